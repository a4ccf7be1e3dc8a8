package app.ui;

import android.app.AlertDialog;
import android.util.Log;

import androidx.preference.Preference;

import com.talreza.pagf.R;
import com.talreza.pagf.SettingsFragment;

public final class AboutAppClickListener implements Preference.d_2 {

    public final SettingsFragment settingsFragment;

    public AboutAppClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean a(final Preference preference) {
        SettingsFragment this0 = this.settingsFragment;
        f.h.b.d_2.e(this0, "this$0");
        String key = preference.p_3;
        Log.d(f.h.b.d_2.i(this0.tag, "|ABOUT_APP_CLICKED"), key);
        String title = this0.D(R.string.about_this_app_title);
        f.h.b.d_2.d(title, "getString(R.string.about_this_app_title)");
        String text = this0.D(R.string.about_this_app_summary);
        f.h.b.d_2.d(text, "getString(R.string.about_this_app_summary)");
        AlertDialog.Builder builder = null;
        // With no activity the builder stays null, every later step is skipped, and no dialog
        // shows.
        d.l.b.p activity = this0.h();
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
            // The OK button does nothing beyond closing the dialog.
            builder.setPositiveButton(android.R.string.ok, DismissClickListener.INSTANCE);
        }
        AlertDialog dialogue3 = builder != null ? builder.create() : null;
        if (dialogue3 != null) {
            dialogue3.show();
        }
        // Reports the click as handled even when no dialog was shown.
        return true;
    }
}
