package app.ui;

import android.util.Log;

import com.talreza.pagf.MainActivity;

public final class WorkStatusObserver implements d.n.r {

    public final MainActivity activity;

    public WorkStatusObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(final Object obj) {
        MainActivity this0 = this.activity;
        // The cast throws if the observed value is not this type; a null value is skipped.
        d.y.r workInfo = (d.y.r) obj;
        f.h.b.d_2.e(this0, "this$0");
        if (workInfo != null) {
            Log.d(f.h.b.d_2.i(this0.tag, "|NOTIFICATION_WORKER"), f.h.b.d_2.i("Is worker finished?|", workInfo.b.b()));
            Log.d(f.h.b.d_2.i(this0.tag, "|NOTIFICATION_WORKER"), f.h.b.d_2.i("Current status|", workInfo.b));
            // The quoted ".state.toString()" is literal log text appended after the object.
            Log.d(f.h.b.d_2.i(this0.tag, "|NOTIFICATION_WORKER"), "All data|" + workInfo + ".state.toString()");
        }
    }
}
