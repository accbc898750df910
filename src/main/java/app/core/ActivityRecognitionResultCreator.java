/*
 * Rebuilds an ActivityRecognitionResult from a parcel of tagged fields. The first read gives the
 * position where the object ends, and the loop decodes one field per header until it reaches that
 * position. It then hands the collected values to the constructor. Fields that never appear keep
 * their defaults of 0 or null, unknown ids are skipped, and a repeated id keeps its last value.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityRecognitionResult;

import java.util.ArrayList;

public final class ActivityRecognitionResultCreator implements Parcelable.Creator<ActivityRecognitionResult> {

    @Override
    public final ActivityRecognitionResult createFromParcel(Parcel parcel) {
        int startPos = Preconditions.readObjectEnd(parcel);
        long time = 0;
        long elapsedRealtimeMillis = 0;
        // Despite its name, this holds the field 1 list of ActivityEntry items, and it is passed
        // as the constructor's first argument.
        ArrayList clientId = null;
        Bundle bundle = null;
        int flags = 0;
        
        while (parcel.dataPosition() < startPos) {
            int param = parcel.readInt();
            // The low 16 bits of each header are the field id, so a header whose low half is 3
            // fills elapsedRealtimeMillis. The full header still goes to each reader.
            switch (param & 65535) {
                case 1:
                    clientId = Preconditions.readTypedList(parcel, param, ActivityEntry.CREATOR);
                    break;
                case 2:
                    time = Preconditions.readLong(parcel, param);
                    break;
                case 3:
                    elapsedRealtimeMillis = Preconditions.readLong(parcel, param);
                    break;
                case 4:
                    flags = Preconditions.readInt(parcel, param);
                    break;
                case 5:
                    bundle = Preconditions.readBundle(parcel, param);
                    break;
                default:
                    // Ids other than 1 to 5 are passed over, so a parcel with extra fields still
                    // decodes.
                    Preconditions.skipField(parcel, param);
                    break;
            }
        }
        Preconditions.ensureAtEnd(parcel, startPos);
        return new ActivityRecognitionResult(clientId, time, elapsedRealtimeMillis, flags, bundle);
    }

    @Override
    public final ActivityRecognitionResult[] newArray(int size) {
        return new ActivityRecognitionResult[size];
    }
}
