package app.core;

/**
 * Posted on the event bus when a settings row changes; subscribers read the new state from the
 * store, so it carries no data.
 */
public class ShowToolbarChanged {
}
