package app.core;

/**
 * Posted by a seek-bar row on a user change; the inherited value holds the new position.
 */
public class EventColorOpacityChanged extends Counter {
}
