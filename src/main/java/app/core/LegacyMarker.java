/*
 * Empty interface marked deprecated.
 */
package app.core;

@Deprecated
public interface LegacyMarker {}
