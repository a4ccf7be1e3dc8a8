package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.preference.Preference;

import com.talreza.pagf.SettingsFragment;

import d.l.b.y;

public final class PrivacyPolicyClickListener implements Preference.d_2 {

    public final SettingsFragment settingsFragment;

    public PrivacyPolicyClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean a(final Preference preference) {
        SettingsFragment this0 = this.settingsFragment;
        f.h.b.d_2.e(this0, "this$0");
        String key = preference.p_3;
        Log.d(f.h.b.d_2.i(this0.tag, "|PRIVACY_POLICY_CLICKED"), key);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the policy page in whichever app handles ACTION_VIEW for this link.
        Uri uri = Uri.parse("https://policy.example/privacy-policy");
        intent.setData(uri);
        y host = this0.y;
        // Needs the fragment to be attached to its host; a detached fragment throws
        // IllegalStateException instead.
        if (host != null) {
            Context hostContext = host.g;
            Object obj = d.i.c.a.a;
            hostContext.startActivity(intent, null);
            // True marks the click as handled.
            return true;
        } else {
            throw new IllegalStateException("Fragment " + this0 + " not attached to Activity");
        }
    }
}
