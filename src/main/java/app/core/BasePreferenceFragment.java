package app.core;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the settings pages. Each page names its store and loads its rows in onCreate, and
 * listens to its own rows through the two listener methods.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Empty: the pages add their rows in onCreate, after setting the store name.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /**
     * Rejects the change; pages override it for the rows they listen to.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    /**
     * Leaves the click unhandled; pages override it for the rows they listen to.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

}
