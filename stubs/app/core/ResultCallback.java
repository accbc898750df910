// Stand-in for the callback of the Play services weather snapshot API, which can't be had here.
// Written from this app's callers (Options), not from the library's source.
package app.core;

/**
 * Receives the result of a {@link WeatherCall}, on the main thread.
 */
public interface ResultCallback<R> {

    void onResult(R result);
}
