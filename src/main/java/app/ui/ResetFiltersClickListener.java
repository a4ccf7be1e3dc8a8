package app.ui;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;

import com.talreza.pagf.R;
import com.talreza.pagf.SortAndFilterFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ResetFiltersClickListener implements Preference.OnPreferenceClickListener {

    public final SortAndFilterFragment sortFragment;

    public ResetFiltersClickListener(SortAndFilterFragment sortFragment) {
        this.sortFragment = sortFragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        SortAndFilterFragment this0 = this.sortFragment;
        Intrinsics.checkNotNullParameter(this0, "this$0");
        String key = preference.getKey();
        Log.d(Intrinsics.stringPlus(this0.tag, "|RESET_FILTERS_CLICKED"), key);
        // Removes every key in that store, not only filter keys, applying each removal on its own.
        for (String filterKey : this0.getPreferenceManager().getSharedPreferences().getAll().keySet()) {
            Log.d(Intrinsics.stringPlus(this0.tag, "|RESETTING_THESE_KEYS"), filterKey);
            SharedPreferences.Editor reset = this0.getPreferenceManager().getSharedPreferences().edit();
            reset.remove(filterKey).apply();
        }
        Intrinsics.checkNotNullParameter(this0, "$this$findNavController");
        NavController navController = NavHostFragment.findNavController(this0);
        Intrinsics.checkNotNullExpressionValue(navController, "NavHostFragment.findNavController(this)");
        Integer currentDestination = null;
        NavDestination dest = navController.getCurrentDestination();
        if (dest != null) {
            currentDestination = dest.getId();
        }
        // When the sort-and-filter screen is showing, navigates to it again so it redraws with the
        // reset values.
        if (currentDestination != null && currentDestination == R.id.navigation_sort_and_filter) {
            Intrinsics.checkNotNullParameter(this0, "$this$findNavController");
            NavController controller = NavHostFragment.findNavController(this0);
            Intrinsics.checkNotNullExpressionValue(controller, "NavHostFragment.findNavController(this)");
            controller.navigate(R.id.navigation_sort_and_filter, null, null);
            return true;
        }
        // The click counts as handled whether or not the screen was refreshed.
        return true;
    }
}
