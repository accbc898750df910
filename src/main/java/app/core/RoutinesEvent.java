package app.core;

/**
 * Posted when a screen's config is ready, to start the background routines. ClassRegistry creates it
 * through its public no-arg constructor.
 */
public class RoutinesEvent {
}
