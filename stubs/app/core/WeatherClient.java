// Stand-in for the Play services weather snapshot API (Awareness), which can't be had here: no
// network and no Play services. Written from this app's callers (Options), not from the
// library's source. The weather comes from a setting on this machine, the Java system properties
// agenda.weather.celsius (e.g. "21.6") and agenda.weather.conditions (e.g. "1,2"); see README.
package app.core;

import android.content.Context;
import android.util.Log;

/**
 * Hands out the current weather as the system properties give it, read at each request.
 */
public class WeatherClient {

    public static final String CELSIUS_PROPERTY = "agenda.weather.celsius";
    public static final String CONDITIONS_PROPERTY = "agenda.weather.conditions";

    private static WeatherClient instance;

    private WeatherClient() {
    }

    public static synchronized WeatherClient getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherClient();
        }
        return instance;
    }

    /** A call whose data is null when agenda.weather.celsius is unset or either setting is bad. */
    public WeatherCall getWeather() {
        String celsius = System.getProperty(CELSIUS_PROPERTY);
        if (celsius == null || celsius.trim().isEmpty()) {
            return new WeatherCall(new WeatherResult(null));
        }
        try {
            float temperature = Float.parseFloat(celsius.trim());
            String conditions = System.getProperty(CONDITIONS_PROPERTY, "").trim();
            String[] parts = conditions.isEmpty() ? new String[0] : conditions.split(",");
            int[] codes = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                codes[i] = Integer.parseInt(parts[i].trim());
            }
            return new WeatherCall(new WeatherResult(new WeatherData(temperature, codes)));
        } catch (NumberFormatException ex) {
            Log.w("WeatherClient", "Bad " + CELSIUS_PROPERTY + "/" + CONDITIONS_PROPERTY + " setting: " + ex.getMessage());
            return new WeatherCall(new WeatherResult(null));
        }
    }
}
