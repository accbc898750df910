/*
 * Parcelable creator that rebuilds a cr from a parcel of id-tagged fields. It reads int fields 2
 * and 4 and a typed list of wx in field 3, and skips every other field.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ResponseCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new cr[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel position where this object's fields stop; the loop reads headers until
        // it gets there.
        int end = Utils.readHeader(parcel);
        int code = 0;
        ArrayList items = null;
        // Fields absent from the parcel keep these defaults: 0, null and 0.
        int flags = 0;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id
            switch (65535 & header) {
                case 2:
                    code = Utils.readInt(parcel, header);
                    break;
                case 3:
                    items = Utils.createTypedList(parcel, header, wx.CREATOR);
                    break;
                case 4:
                    flags = Utils.readInt(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so newer fields do not break reading.
                    Utils.skipField(parcel, header);
            }
        }

        // Checked after the loop, so a read that ran past the object's end is detected here.
        Utils.ensureAtEnd(parcel, end);
        return new cr(code, items, flags);
    }
}
