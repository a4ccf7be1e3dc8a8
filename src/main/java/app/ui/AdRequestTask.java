package app.ui;

import android.util.Log;

import com.talreza.pagf.MainActivity;
import com.google.android.gms.ads.AdView;

public final class AdRequestTask implements Runnable {

    public final MainActivity activity;
    public final e.c.b.a.a.e_2 adListener;

    public AdRequestTask(final MainActivity activity, final e.c.b.a.a.e_2 adListener) {
        this.activity = activity;
        this.adListener = adListener;
    }

    @Override
    final public void run() {
        final MainActivity this0 = this.activity;
        final e.c.b.a.a.e_2 adListener1 = this.adListener;
        f.h.b.d_2.e(this0, "this$0");
        e.c.b.a.a.i adView1 = this0.adView;
        if (adView1 != null) {
            // The ad request must be set up before the listener is attached.
            adView1.a(adListener1);
        } else {
            f.h.b.d_2.j("adView");
            // Reports that adView is not yet initialized; the throw statement is never reached
            // because that call throws first.
            throw null;
        }
        AdView adView2 = this0.adView;
        if (adView2 != null) {
            adView2.setAdListener(new AdEventListener(adView2, this0));
        } else {
            f.h.b.d_2.j("adView");
            throw null;
        }
        String tag = f.h.b.d_2.i(this0.tag, "|AD_REQUESTED");
        e.c.b.a.a.i adView3 = this0.adView;
        if (adView3 != null) {
            Log.d(tag, adView3.getAdUnitId());
        } else {
            f.h.b.d_2.j("adView");
            throw null;
        }
    }

}
