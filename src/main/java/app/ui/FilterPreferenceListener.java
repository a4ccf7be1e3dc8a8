/*
 * Keeps the sort-and-filter fragment it was created for and, when the preference's EditText is
 * bound, leaves that EditText as the preference configured it.
 */
package app.ui;

import android.widget.EditText;

import androidx.preference.EditTextPreference;

import com.talreza.pagf.SortAndFilterFragment;

public final class FilterPreferenceListener implements EditTextPreference.OnBindEditTextListener {

    public final SortAndFilterFragment sortFragment;

    public FilterPreferenceListener(SortAndFilterFragment sortFragment) {
        this.sortFragment = sortFragment;
    }

    @Override
    public void onBindEditText(EditText editText) {
    }
}
