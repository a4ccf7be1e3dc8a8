/*
 * LiveData observer that logs each WorkInfo update under the NOTIFICATION_WORKER tag: whether its
 * state is finished, the state itself, and the whole WorkInfo. A null update logs nothing.
 */
package app.ui;

import android.util.Log;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.talreza.pagf.MainActivity;

public final class WorkStatusObserver implements Observer {

    public final MainActivity activity;

    public WorkStatusObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(final Object obj) {
        WorkInfo workInfo = (WorkInfo) obj;
        if (workInfo != null) {
            Log.d(activity.tag + "|NOTIFICATION_WORKER", "Is worker finished?|" + workInfo.getState().isFinished());
            Log.d(activity.tag + "|NOTIFICATION_WORKER", "Current status|" + workInfo.getState());
            Log.d(activity.tag + "|NOTIFICATION_WORKER", "All data|" + workInfo + ".state.toString()");
        }
    }
}
