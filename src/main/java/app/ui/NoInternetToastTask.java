/*
 * Runnable that shows a long toast telling the user a new list exists but there is no internet
 * connection. It logs under the same FRESH_LIST tag and message as DailyListToastTask.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.talreza.pagf.MainActivity;
import com.talreza.pagf.R;

public final class NoInternetToastTask implements Runnable {

    public final MainActivity activity;

    public NoInternetToastTask(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    final public void run() {
        String logTag = activity.tag + "|FRESH_LIST";
        Log.d(logTag, "Fresh list arrived.");
        Context context = activity.getApplicationContext();
        String text = activity.getString(R.string.new_list_but_no_internet);
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
