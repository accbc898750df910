package com.cynetor.agenda.providers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's preference stores.
 */
public final class PrefsProvider {

    private PrefsProvider() {
    }

    /**
     * The default store (for example "dialog_closed").
     */
    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The store a settings page writes after getPreferenceManager().setSharedPreferencesName(name).
     */
    public static SharedPreferences getNamedPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

}
