/*
 * Runnable that logs the arrival of a fresh list and shows a long toast saying the daily list was
 * updated; PreferenceChangeListener posts it two seconds after new data is detected.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.talreza.pagf.MainActivity;
import com.talreza.pagf.R;

public final class DailyListToastTask implements Runnable {

    public final MainActivity activity;

    public DailyListToastTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    final public void run() {
        String tag = activity.tag + "|FRESH_LIST";
        Log.d(tag, "Fresh list arrived.");
        Context context = activity.getApplicationContext();
        String text = activity.getString(R.string.daily_list_updated);
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

}
