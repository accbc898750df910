/*
 * Parcelable result carrying an int code, a ConnectionResultInfo and optional ExtraInfo. It writes
 * them as fields 1, 2 and 3 inside one header.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class PayloadHolder extends ParcelableBase {
    public final static Parcelable.Creator<PayloadHolder> CREATOR = new PayloadHolderCreator();
    public final int code;
    public final ConnectionResultInfo connectionResult;
    public final ExtraInfo extras;

    public PayloadHolder(int code, ConnectionResultInfo connectionResult, ExtraInfo extras) {
        this.code = code;
        this.connectionResult = connectionResult;
        this.extras = extras;
    }

    /**
     * Defaults to code 1 with a ConnectionResultInfo of code 8 and no other data, and no extras.
     */
    public PayloadHolder() {
        this(1, new ConnectionResultInfo(8, null, null), null);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // beginHeader returns a position that finishWrite needs in order to close the header after
        // all three fields.
        int beginHeader = Preconditions.beginHeader(parcel);
        Preconditions.writeInt(parcel, 1, this.code);
        Preconditions.writeParcelable(parcel, 2, this.connectionResult, i, false);
        Preconditions.writeParcelable(parcel, 3, this.extras, i, false);
        Preconditions.finishWrite(parcel, beginHeader);
    }
}
