package app.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;

import com.cynetor.agenda.free.R;

/**
 * Settings page about the upgrade: what the starred rows are, and a row that opens the app's store
 * page. It sells and unlocks nothing itself.
 */
public class UpgradePrefs extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getPreferenceManager().setSharedPreferencesName("upgrade");
        addPreferencesFromResource(R.xml.upgrade);

        findPreference("upgrade_store_page").setOnPreferenceClickListener(this);
    }

    /**
     * Opens the store app through the market scheme, as RateAppActivity does, and falls back to
     * the store's web page when no activity handles that scheme.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (!"upgrade_store_page".equals(preference.getKey())) {
            return false;
        }
        String packageName = requireContext().getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(web);
        }
        return true;
    }

}
