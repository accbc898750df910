/*
 * Adds nothing to RateAppActivity; it only exposes it under this package.
 */
package compat;

import app.core.RateAppActivity;

public class LegacyBase extends RateAppActivity {}
