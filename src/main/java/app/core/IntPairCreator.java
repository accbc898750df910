/*
 * Rebuilds an IntPair from a parcel. The header read gives the end position of the object, then
 * field headers are read until that position. The low 16 bits of each header select the field: ids
 * 2 and 3 fill the first and second int, any other id is skipped, and absent fields stay 0.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class IntPairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {

        int i = Preconditions.readHeader(parcel);
        int i2 = 0;
        int i3 = 0;
        while (parcel.dataPosition() < i) {
            int i4 = parcel.readInt();
            switch ((i4 & 65535)) {
                case 2:
                    i2 = Preconditions.readIntField(parcel, i4);
                    break;
                case 3:
                    i3 = Preconditions.readIntField(parcel, i4);
                    break;
                default:
                    Preconditions.skipUnknownField(parcel, i4);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end position from the header.
        Preconditions.finishHeader(parcel, i);
        return new IntPair(i2, i3);
    }

    @Override
    public final Object[] newArray(int i) {
        return new IntPair[i];
    }
}
