package app.core;

import android.app.Activity;

/**
 * A screen's config, filled field by field by the screen. It holds what it is given and checks
 * nothing.
 */
public class ConfigBuilder {

    public Activity activity;

    public DisplayTarget displayTarget;

    public boolean titleEnabled;

    public String titleText;

    public boolean subtitleEnabled;

    public String subtitleText;

    public int primaryColor;

    public int primaryDarkColor;

    public boolean lightTheme;

    public boolean translucent;

    public boolean navbarEnabled;

    public boolean statusBarEnabled;

    public boolean hasLicense;

    public String license;

    public boolean hasPrivateKey;

    public String privateKey;

    public boolean customFont;

    public boolean lockPrivate;

    public boolean enabled;

    public boolean debug;

    public ConfigBuilder(Activity activity) {
        this.activity = activity;
    }

    public void setDisplayTarget(DisplayTarget displayTarget) {
        this.displayTarget = displayTarget;
    }

    /**
     * Drops the activity reference; called when the screen is destroyed.
     */
    public void release() {
        this.activity = null;
    }

}
