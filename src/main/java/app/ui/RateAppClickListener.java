package app.ui;

import android.content.Context;
import android.util.Log;

import androidx.preference.Preference;

import com.talreza.pagf.SettingsFragment;

public final class RateAppClickListener implements Preference.d_2 {

    public final SettingsFragment settingsFragment;

    public RateAppClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean a(final Preference preference) {
        SettingsFragment this0 = this.settingsFragment;
        f.h.b.d_2.e(this0, "this$0");
        String key = preference.p_3;
        Log.d(f.h.b.d_2.i(this0.tag, "|RATE_APP_CLICKED"), key);
        Context context = this0.k();
        // A null context leaves the package name null, and null is what gets passed on.
        Context context2 = this0.k();
        String str = null;
        if (context2 != null) {
            str = context2.getPackageName();
        }
        d.q.m.l(context, str);
        // Always reports the click as handled.
        return true;
    }
}
