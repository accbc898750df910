// Stand-in for the pending call of the Play services weather snapshot API, which can't be had
// here. Written from this app's callers (Options), not from the library's source.
package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * A weather request whose result is already known; enqueue hands it over later on the main
 * thread, as the asynchronous API does.
 */
public class WeatherCall {

    private final WeatherResult result;

    WeatherCall(WeatherResult result) {
        this.result = result;
    }

    public void enqueue(ResultCallback<WeatherResult> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
