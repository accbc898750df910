/*
 * Builds a settings page from R.xml.support, kept in the "support" store, and opens
 * RateAppActivity when its "rate_app" row is clicked; the page itself is the click listener.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.cynetor.agenda.free.R;

/**
 * Settings page with one row that opens the rate screen.
 */
public class SupportPrefs extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The store name is set before the rows are inflated, so their values are read from and
        // written to "support" rather than the default store.
        getPreferenceManager().setSharedPreferencesName("support");
        addPreferencesFromResource(R.xml.support);

        findPreference("rate_app").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if ("rate_app".equals(preference.getKey())) {
            startActivity(new Intent(requireContext(), RateAppActivity.class));
            return true;
        }
        // Any other key returns false, leaving that click unhandled.
        return false;
    }

}
