/*
 * Reads a ResultCollection from a parcel of tagged fields. It walks field headers until the
 * object's end position, decodes ids 2 to 12 as nested parcelables with their own creators and
 * skips any other id. A slot stays null when its field is absent, and if an id repeats, the later
 * value wins. The eleven values reach the constructor in id order, so any reordering of cases or
 * arguments must keep that mapping.
 */
package app.core;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.location.ActivityRecognitionResult;

public final class ResultCollectionCreator implements Parcelable.Creator<ResultCollection> {

    @Override
    public final ResultCollection createFromParcel(Parcel parcel) {
        // The position where this object's data ends. The loop stops once dataPosition reaches it.
        int startPos = Preconditions.readObjectEnd(parcel);
        ActivityRecognitionResult activity = null;
        ActivityResultInfo activityResult = null;
        AddressInfo address = null;
        Location location = null;
        FallbackResult fallbackResult = null;
        DataHolder geocoded = null;
        AlarmPreview alarmPreview = null;
        DailyForecast forecastDaily = null;
        HourlyForecast forecastHourly = null;
        TimezoneInfo timezone = null;
        ForecastInfo forecast = null;

        while (parcel.dataPosition() < startPos) {
            int param = parcel.readInt();
            // Masking with 65535 keeps the header's low 16 bits as the field id. A low half of 5
            // routes to Location, while id 1 has no case and goes to default.
            switch (65535 & param) {
                case 2:
                    activity = Preconditions.readParcelable(parcel, param, ActivityRecognitionResult.CREATOR);
                    break;
                case 3:
                    activityResult = Preconditions.readParcelable(parcel, param, ActivityResultInfo.CREATOR);
                    break;
                case 4:
                    address = Preconditions.readParcelable(parcel, param, AddressInfo.CREATOR);
                    break;
                case 5:
                    location = Preconditions.readParcelable(parcel, param, Location.CREATOR);
                    break;
                case 6:
                    fallbackResult = Preconditions.readParcelable(parcel, param, FallbackResult.CREATOR);
                    break;
                case 7:
                    geocoded = Preconditions.readParcelable(parcel, param, DataHolder.CREATOR);
                    break;
                case 8:
                    alarmPreview = Preconditions.readParcelable(parcel, param, AlarmPreview.CREATOR);
                    break;
                case 9:
                    forecastDaily = Preconditions.readParcelable(parcel, param, DailyForecast.CREATOR);
                    break;
                case 10:
                    forecastHourly = Preconditions.readParcelable(parcel, param, HourlyForecast.CREATOR);
                    break;
                case 11:
                    timezone = Preconditions.readParcelable(parcel, param, TimezoneInfo.CREATOR);
                    break;
                case 12:
                    forecast = Preconditions.readParcelable(parcel, param, ForecastInfo.CREATOR);
                    break;
                default:
                    // As the last case it needs no break, since control leaves the switch here.
                    Preconditions.skipField(parcel, param);
            }
        }
        Preconditions.ensureAtEnd(parcel, startPos);
        return new ResultCollection(activity, activityResult, address, location, fallbackResult, geocoded, alarmPreview, forecastDaily, forecastHourly, timezone, forecast);
    }

    @Override
    public final ResultCollection[] newArray(int size) {
        return new ResultCollection[size];
    }
}
