/*
 * Shows the sort and filter screen over the SORT_AND_FILTER_FILE store, which it names before
 * inflating so every entry reads and writes there; the search entry gets a listener for its edit
 * box and the reset entry a click listener.
 */
package com.talreza.pagf

import android.os.Bundle

import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import app.ui.FilterPreferenceListener
import app.ui.ResetFiltersClickListener

class SortAndFilterFragment : PreferenceFragmentCompat() {

    @JvmField val tag: String = SortAndFilterFragment::class.java.simpleName

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // HomeFragment and AppListAdapter read the filters from this store.
        preferenceManager.sharedPreferencesName = "SORT_AND_FILTER_FILE"
        setPreferencesFromResource(R.xml.sort_and_filter_preferences, rootKey)

        findPreference<EditTextPreference>("showSearchPopup")?.setOnBindEditTextListener(FilterPreferenceListener(this))
        findPreference<Preference>("resetFilters")?.onPreferenceClickListener = ResetFiltersClickListener(this)
    }
}
