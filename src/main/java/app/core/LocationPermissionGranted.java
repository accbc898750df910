package app.core;

/**
 * Posted once fine location is granted; carries no data.
 */
public class LocationPermissionGranted {
}
