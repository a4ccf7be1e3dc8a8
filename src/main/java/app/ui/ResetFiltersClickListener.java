package app.ui;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;

import com.talreza.pagf.R;
import com.talreza.pagf.SortAndFilterFragment;

public final class ResetFiltersClickListener implements Preference.d_2 {

    public final SortAndFilterFragment sortFragment;

    public ResetFiltersClickListener(SortAndFilterFragment sortFragment) {
        this.sortFragment = sortFragment;
    }

    @Override
    public final boolean a(final Preference preference) {
        SortAndFilterFragment this0 = this.sortFragment;
        f.h.b.d_2.e(this0, "this$0");
        String key = preference.p_3;
        Log.d(f.h.b.d_2.i(this0.tag, "|RESET_FILTERS_CLICKED"), key);
        // Removes every key in that store, not only filter keys, applying each removal on its own.
        for (String filterKey : this0.a0.c().getAll().keySet()) {
            Log.d(f.h.b.d_2.i(this0.tag, "|RESETTING_THESE_KEYS"), filterKey);
            SharedPreferences.Editor reset = this0.a0.c().edit();
            reset.remove(filterKey).apply();
        }
        f.h.b.d_2.f(this0, "$this$findNavController");
        NavController navController = NavHostFragment.B0(this0);
        f.h.b.d_2.b(navController, "NavHostFragment.findNavController(this)");
        Integer currentDestination = null;
        d.p.j dest = navController.d();
        if (dest != null) {
            currentDestination = dest.h;
        }
        // When the sort-and-filter screen is showing, navigates to it again so it redraws with the
        // reset values.
        if (currentDestination != null && currentDestination == R.id.navigation_sort_and_filter) {
            f.h.b.d_2.f(this0, "$this$findNavController");
            NavController controller = NavHostFragment.B0(this0);
            f.h.b.d_2.b(controller, "NavHostFragment.findNavController(this)");
            controller.e(R.id.navigation_sort_and_filter, null, null);
            return true;
        }
        // The click counts as handled whether or not the screen was refreshed.
        return true;
    }
}
