package app.ui;

import android.util.Log;

import com.talreza.pagf.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import kotlin.jvm.internal.Intrinsics;

public final class AdRequestTask implements Runnable {

    public final MainActivity activity;
    public final AdRequest adListener;

    public AdRequestTask(final MainActivity activity, final AdRequest adListener) {
        this.activity = activity;
        this.adListener = adListener;
    }

    @Override
    final public void run() {
        final MainActivity this0 = this.activity;
        final AdRequest adListener1 = this.adListener;
        Intrinsics.checkNotNullParameter(this0, "this$0");
        AdView adView1 = this0.adView;
        if (adView1 != null) {
            // The ad request must be set up before the listener is attached.
            adView1.loadAd(adListener1);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            // Reports that adView is not yet initialized; the throw statement is never reached
            // because that call throws first.
            throw null;
        }
        AdView adView2 = this0.adView;
        if (adView2 != null) {
            adView2.setAdListener(new AdEventListener(adView2, this0));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            throw null;
        }
        String tag = Intrinsics.stringPlus(this0.tag, "|AD_REQUESTED");
        AdView adView3 = this0.adView;
        if (adView3 != null) {
            Log.d(tag, adView3.getAdUnitId());
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            throw null;
        }
    }

}
