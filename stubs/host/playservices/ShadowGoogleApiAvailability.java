// Stand-in for the device's Google Play services, which the Robolectric host lacks: a Robolectric
// shadow of GoogleApiAvailability that answers as a device with Play services installed does
// (ConnectionResult.SUCCESS). src/test/resources/robolectric.properties sets it for the tests and
// the start command; the app's code asks GoogleApiAvailability as it does on a device.
package host.playservices;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

}
