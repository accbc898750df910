// Stand-in for the result of the Play services weather snapshot API, which can't be had here.
// Written from this app's callers (Options), not from the library's source.
package app.core;

/**
 * The answer to one weather request: a {@link WeatherData}, or null when no weather is known.
 */
public class WeatherResult {

    private final WeatherData data;

    WeatherResult(WeatherData data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
