/*
 * Reacts to changes of the shared preference key mainData by parsing the stored JSON. When both
 * the new data and the activity's previous data are non-empty and differ as strings, it
 * re-navigates to the home screen if that tab is selected. It then posts a toast two seconds later
 * on the main thread.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.navigation.NavController;

import com.talreza.pagf.MainActivity;
import com.talreza.pagf.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final MainActivity activity;

    public PreferenceChangeListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        try {
            final int home = R.id.navigation_home;
            if ("mainData".equals(key)) {
                // A missing value parses as an empty object, which the names() check below then
                // rejects.
                String defaultValue = "{}";
                String data = sharedPreferences.getString(key, defaultValue);
                JSONObject external = new JSONObject(data);
                Log.d(activity.tag + "|MAIN_DATA_CHANGED", String.valueOf(external));
                // JSONObject.names() is null for an object with no keys, so an empty new or
                // previous object never triggers a refresh; the comparison is on serialized text.
                if (external.names() != null && activity.previousJsonData.names() != null
                        && !external.toString().equals(activity.previousJsonData.toString())) {
                    BottomNavigationView navView1 = activity.navView;
                    if (navView1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("navView");
                        throw null;
                    } else {
                        if (navView1.getSelectedItemId() == home) {
                            NavController navController1 = activity.navController;
                            if (navController1 != null) {
                                // Navigates to home again only when home is already the selected
                                // tab, so a user on another tab is not moved.
                                navController1.navigate(home, null, null);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("navController");
                                throw null;
                            }
                        }
                        Looper mainLooper1 = Looper.getMainLooper();
                        DailyListToastTask dailyToast = new DailyListToastTask(activity);
                        // A 2000 ms delay; the Handler bound to the main looper runs the toast
                        // task on the UI thread.
                        long delay = 2000l;
                        new Handler(mainLooper1).postDelayed(dailyToast, delay);

                    }
                }
            }
        } catch (Throwable throwable) {
            // Any throwable, including a JSONException from parsing, leaves the method unchanged
            // instead of being wrapped.
            throw rethrow(throwable);
        }
    }

    // Passes checked exceptions (like JSONException) on unchanged, as Kotlin does.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
