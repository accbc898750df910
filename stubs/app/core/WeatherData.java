// Stand-in for the weather snapshot of the Play services API, which can't be had here.
// Written from this app's callers (Options), not from the library's source.
package app.core;

/**
 * The current conditions: a temperature and the condition codes that pick the weather icon.
 */
public class WeatherData {

    /** Unit codes for getTemperature. */
    private static final int FAHRENHEIT = 1;
    private static final int CELSIUS = 2;

    public final int[] iconCodes;
    private final float celsius;

    WeatherData(float celsius, int[] iconCodes) {
        this.celsius = celsius;
        this.iconCodes = iconCodes;
    }

    /** The temperature in Celsius for unit 2 and in Fahrenheit for unit 1. */
    public float getTemperature(int unit) {
        switch (unit) {
            case CELSIUS:
                return celsius;
            case FAHRENHEIT:
                return celsius * 9f / 5f + 32f;
            default:
                throw new IllegalArgumentException("Unknown temperature unit: " + unit);
        }
    }
}
