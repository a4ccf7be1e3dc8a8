/*
 * Opens the privacy policy page in whatever app handles a view intent, after logging the clicked
 * preference key.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.preference.Preference;

import com.talreza.pagf.SettingsFragment;

public final class PrivacyPolicyClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment settingsFragment;

    public PrivacyPolicyClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        String key = preference.getKey();
        Log.d(settingsFragment.tag + "|PRIVACY_POLICY_CLICKED", key);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("https://policy.example/privacy-policy");
        intent.setData(uri);
        // getHost() is null once the fragment is detached, and getContext() would then be null
        // too, so the click throws IllegalStateException instead of starting the activity.
        Object host = settingsFragment.getHost();
        if (host != null) {
            Context hostContext = settingsFragment.getContext();
            hostContext.startActivity(intent, null);
            // True marks the click as handled.
            return true;
        } else {
            throw new IllegalStateException("Fragment " + settingsFragment + " not attached to Activity");
        }
    }
}
