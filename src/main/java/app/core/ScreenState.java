/*
 * Wraps an integer screen state for parcelling. toString maps 1 to SCREEN_OFF, 2 to SCREEN_ON and
 * any other value to UNKNOWN. writeToParcel writes the value as field 2 inside an object header,
 * and ScreenStateCreator serves as CREATOR.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class ScreenState extends SafeParcelableBase {

    public final int screenState;

    public ScreenState(int i) {
        this.screenState = i;
    }

    @Override
    public final String toString() {
        int i = this.screenState;
        if (i == 1) {
            return "ScreenState: SCREEN_OFF";
        }
        if (i != 2) {
            return "ScreenState: UNKNOWN";
        }
        return "ScreenState: SCREEN_ON";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerPosition = AppUtils.beginObjectHeader(parcel);
        AppUtils.writeInt(parcel, 2, this.screenState);
        AppUtils.finishObjectHeader(parcel, headerPosition);
    }

    public static final Parcelable.Creator<ScreenState> CREATOR = new ScreenStateCreator();

}
