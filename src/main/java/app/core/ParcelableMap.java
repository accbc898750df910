/*
 * Parcelable map from string keys to ParcelableEntry values. Each entry travels as its own
 * marshalled byte array stored under its key in a Bundle. The constructor unpacks such a Bundle,
 * and writeToParcel packs one and writes it as field 2.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public final class ParcelableMap extends ParcelableBase implements ApiResult {
    public static final Parcelable.Creator<ParcelableMap> CREATOR = new ParcelableMapCreator();
    public final Map<String, ParcelableEntry> entries;

    /**
     * A null bundle gives an empty map. Every value in a non-null bundle must be a byte array
     * holding a marshalled ParcelableEntry.
     */
    public ParcelableMap(Bundle bundle) {
        this.entries = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                byte[] byteArray = bundle.getByteArray(key);
                Parcelable.Creator<ParcelableEntry> creator = ParcelableEntry.CREATOR;
                Preconditions.checkNotNull(creator);
                Parcel obtain = Parcel.obtain();
                obtain.unmarshall(byteArray, 0, byteArray.length);
                // unmarshall leaves the read position at the end of the data, so it is moved back
                // to 0 before the entry is read.
                obtain.setDataPosition(0);
                Object createFromParcel = creator.createFromParcel(obtain);
                // The entry is read before recycle, so the pooled parcel can be released here.
                obtain.recycle();
                this.entries.put(key, (ParcelableEntry) createFromParcel);
            }
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        Bundle bundle;
        int beginHeader = Preconditions.beginHeader(parcel);
        Map<String, ParcelableEntry> map = this.entries;
        if (map == null) {
            bundle = null;
        } else {
            bundle = new Bundle();
            // Each entry gets its own pooled parcel, and its bytes are taken before recycling.
            // This is the reverse of the constructor's unmarshalling.
            for (Map.Entry<String, ParcelableEntry> entry : map.entrySet()) {
                String key = entry.getKey();
                ParcelableEntry value = entry.getValue();
                Parcel obtain = Parcel.obtain();
                value.writeToParcel(obtain, 0);
                byte[] marshall = obtain.marshall();
                obtain.recycle();
                bundle.putByteArray(key, marshall);
            }
        }
        Preconditions.writeBundle(parcel, 2, bundle, false);
        Preconditions.finishWrite(parcel, beginHeader);
    }
}
