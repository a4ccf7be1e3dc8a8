/*
 * Logs the clicked preference key and passes the fragment's context, together with this app's own
 * package name, to StoreListing.open. It always reports the click as handled.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import androidx.preference.Preference;

import com.talreza.pagf.SettingsFragment;

public final class RateAppClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment settingsFragment;

    public RateAppClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        String key = preference.getKey();
        Log.d(settingsFragment.tag + "|RATE_APP_CLICKED", key);
        // A detached fragment yields a null context, and then both arguments passed on are null.
        Context context = settingsFragment.getContext();
        String packageName = null;
        if (context != null) {
            packageName = context.getPackageName();
        }
        StoreListing.open(context, packageName);
        return true;
    }
}
