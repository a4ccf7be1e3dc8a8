package app.ui;

import android.content.Context;
import android.util.Log;

import androidx.preference.Preference;

import com.talreza.pagf.SettingsFragment;
import kotlin.jvm.internal.Intrinsics;

public final class RateAppClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment settingsFragment;

    public RateAppClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        SettingsFragment this0 = this.settingsFragment;
        Intrinsics.checkNotNullParameter(this0, "this$0");
        String key = preference.getKey();
        Log.d(Intrinsics.stringPlus(this0.tag, "|RATE_APP_CLICKED"), key);
        Context context = this0.getContext();
        // A null context leaves the package name null, and null is what gets passed on.
        Context context2 = this0.getContext();
        String str = null;
        if (context2 != null) {
            str = context2.getPackageName();
        }
        StoreListing.open(context, str);
        // Always reports the click as handled.
        return true;
    }
}
