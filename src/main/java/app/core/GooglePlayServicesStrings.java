/*
 * Exposes one resource id constant, assigned in a static initializer.
 */
package app.core;

public final class GooglePlayServicesStrings {
    public static final int common_google_play_services_unknown_issue;

    static {
        common_google_play_services_unknown_issue = 2131689549;
    }
}
