/*
 * Clears every entry in the sort-and-filter fragment's shared preferences. When that screen is the
 * current destination, it navigates to it again so the screen shows the reset values; the click is
 * reported as handled either way.
 */
package app.ui;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;

import com.talreza.pagf.R;
import com.talreza.pagf.SortAndFilterFragment;

public final class ResetFiltersClickListener implements Preference.OnPreferenceClickListener {

    public final SortAndFilterFragment sortFragment;

    public ResetFiltersClickListener(SortAndFilterFragment sortFragment) {
        this.sortFragment = sortFragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        String key = preference.getKey();
        Log.d(sortFragment.tag + "|RESET_FILTERS_CLICKED", key);
        for (String filterKey : sortFragment.getPreferenceManager().getSharedPreferences().getAll().keySet()) {
            Log.d(sortFragment.tag + "|RESETTING_THESE_KEYS", filterKey);
            // Each key gets its own editor and apply, so the removals are queued one by one rather
            // than committed as a single batch.
            SharedPreferences.Editor reset = sortFragment.getPreferenceManager().getSharedPreferences().edit();
            reset.remove(filterKey).apply();
        }
        NavController navController = NavHostFragment.findNavController(sortFragment);
        Integer currentDestination = null;
        NavDestination dest = navController.getCurrentDestination();
        if (dest != null) {
            currentDestination = dest.getId();
        }
        // Checking the current destination avoids navigating when the click arrives while another
        // screen is showing; a null destination skips the re-navigation.
        if (currentDestination != null && currentDestination == R.id.navigation_sort_and_filter) {
            NavController controller = NavHostFragment.findNavController(sortFragment);
            controller.navigate(R.id.navigation_sort_and_filter, null, null);
            return true;
        }
        return true;
    }
}
