/*
 * Handles a click on the about-app preference. It logs the preference key, then shows an alert
 * dialog built from two string resources with a single OK button. When the fragment has no
 * activity, nothing is shown, but the click is still reported as handled.
 */
package app.ui;

import android.app.AlertDialog;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.talreza.pagf.R;
import com.talreza.pagf.SettingsFragment;

public final class AboutAppClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment settingsFragment;

    public AboutAppClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        String key = preference.getKey();
        Log.d(settingsFragment.tag + "|ABOUT_APP_CLICKED", key);
        String title = settingsFragment.getString(R.string.about_this_app_title);
        String text = settingsFragment.getString(R.string.about_this_app_summary);
        AlertDialog.Builder builder = null;
        // getActivity() is null when the fragment is detached; builder then stays null and every
        // later step is skipped.
        FragmentActivity activity = settingsFragment.getActivity();
        if (activity != null) {
            builder = new AlertDialog.Builder(activity);
        }
        if (builder != null) {
            AlertDialog.Builder dialogue1 = builder.setMessage(text);
            if (dialogue1 != null) {
                dialogue1.setTitle(title);
            }
        }
        if (builder != null) {
            builder.setPositiveButton(android.R.string.ok, DismissClickListener.INSTANCE);
        }
        AlertDialog dialogue3 = builder != null ? builder.create() : null;
        if (dialogue3 != null) {
            dialogue3.show();
        }
        // Returning true tells the preference framework the click was consumed.
        return true;
    }
}
