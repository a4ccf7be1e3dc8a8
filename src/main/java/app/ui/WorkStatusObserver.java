package app.ui;

import android.util.Log;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.talreza.pagf.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class WorkStatusObserver implements Observer {

    public final MainActivity activity;

    public WorkStatusObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(final Object obj) {
        MainActivity this0 = this.activity;
        // The cast throws if the observed value is not this type; a null value is skipped.
        WorkInfo workInfo = (WorkInfo) obj;
        Intrinsics.checkNotNullParameter(this0, "this$0");
        if (workInfo != null) {
            Log.d(Intrinsics.stringPlus(this0.tag, "|NOTIFICATION_WORKER"), Intrinsics.stringPlus("Is worker finished?|", workInfo.getState().isFinished()));
            Log.d(Intrinsics.stringPlus(this0.tag, "|NOTIFICATION_WORKER"), Intrinsics.stringPlus("Current status|", workInfo.getState()));
            // The quoted ".state.toString()" is literal log text appended after the object.
            Log.d(Intrinsics.stringPlus(this0.tag, "|NOTIFICATION_WORKER"), "All data|" + workInfo + ".state.toString()");
        }
    }
}
