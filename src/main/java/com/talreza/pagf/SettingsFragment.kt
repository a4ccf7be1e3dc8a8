/*
 * Binds the settings screen to the SETTINGS_FILE store and wires its entries: switching dark mode
 * applies the new night mode at once, and the about, rate and privacy entries each get their own
 * click listener.
 */
package com.talreza.pagf

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import app.ui.AboutAppClickListener
import app.ui.PrivacyPolicyClickListener
import app.ui.RateAppClickListener

class SettingsFragment : PreferenceFragmentCompat() {

    @JvmField val tag: String = SettingsFragment::class.java.simpleName

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // MainActivity reads enableDarkMode from this store at launch.
        preferenceManager.sharedPreferencesName = "SETTINGS_FILE"
        // Comes after the store name is set, so the inflated preferences read and write
        // SETTINGS_FILE rather than the default store.
        setPreferencesFromResource(R.xml.settings_preferences, rootKey)

        findPreference<Preference>("enableDarkMode")?.setOnPreferenceChangeListener { _, newValue ->
            Log.d("$tag|DARK_MODE_SWITCHED", newValue.toString())
            // Only a Boolean true turns night mode on; false or any other value turns it off.
            AppCompatDelegate.setDefaultNightMode(if (newValue == true) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
            // Returning true lets the switch save its new value.
            true
        }
        findPreference<Preference>("aboutApp")?.onPreferenceClickListener = AboutAppClickListener(this)
        findPreference<Preference>("rateApp")?.onPreferenceClickListener = RateAppClickListener(this)
        findPreference<Preference>("privacyPolicy")?.onPreferenceClickListener = PrivacyPolicyClickListener(this)
    }
}
