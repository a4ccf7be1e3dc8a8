/*
 * Shows or hides the activity's ad view each time navigation reaches a new destination. The home
 * screen hides it, the settings and sort-and-filter screens show it, and any other destination
 * leaves its visibility as it was.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.talreza.pagf.MainActivity;
import com.talreza.pagf.R;
import kotlin.jvm.internal.Intrinsics;

public final class NavDestinationListener implements NavController.OnDestinationChangedListener {

    public final MainActivity activity;

    public NavDestinationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDestinationChanged(final NavController navController, final NavDestination destination, final Bundle bundle) {
        int visibility;
        // Matching is by destination id, so each case depends on the ids defined in the navigation
        // graph resources.
        switch (destination.getId()) {
            case R.id.navigation_home:
                ViewGroup adView = activity.adView;
                if (adView != null) {
                    // GONE rather than INVISIBLE, so the ad view also gives up its layout space on
                    // the home screen.
                    visibility = View.GONE;
                    adView.setVisibility(visibility);
                    return;
                } else {
                    // Throws UninitializedPropertyAccessException when the activity has not set
                    // adView yet; the throw null line only satisfies the compiler.
                    Intrinsics.throwUninitializedPropertyAccessException("adView");
                    throw null;
                }
            case R.id.navigation_settings:
                ViewGroup adView2 = activity.adView;
                if (adView2 != null) {
                    visibility = View.VISIBLE;
                    adView2.setVisibility(visibility);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adView");
                    throw null;
                }
            case R.id.navigation_sort_and_filter:
                ViewGroup adView3 = activity.adView;
                if (adView3 != null) {
                    visibility = View.VISIBLE;
                    adView3.setVisibility(visibility);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adView");
                    throw null;
                }
            default:
                return;
        }
    }
}
