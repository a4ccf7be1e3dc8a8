/*
 * Loads an ad into the activity's adView with the given request, attaches an AdEventListener to
 * that same view, and logs the view's ad unit id.
 */
package app.ui;

import android.util.Log;

import com.talreza.pagf.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import kotlin.jvm.internal.Intrinsics;

public final class AdRequestTask implements Runnable {

    public final MainActivity activity;
    public final AdRequest adRequest;

    public AdRequestTask(final MainActivity activity, final AdRequest adRequest) {
        this.activity = activity;
        this.adRequest = adRequest;
    }

    @Override
    final public void run() {
        AdView adView1 = activity.adView;
        if (adView1 != null) {
            adView1.loadAd(adRequest);
        } else {
            // The Kotlin helper throws UninitializedPropertyAccessException, so the following
            // throw is never reached; a null adView stops the task before any ad is loaded.
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            throw null;
        }
        AdView adView2 = activity.adView;
        if (adView2 != null) {
            adView2.setAdListener(new AdEventListener(adView2, activity));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            throw null;
        }
        // This is logged only after the load and listener steps, so the log entry means both of
        // them succeeded.
        String tag = activity.tag + "|AD_REQUESTED";
        AdView adView3 = activity.adView;
        if (adView3 != null) {
            Log.d(tag, adView3.getAdUnitId());
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            throw null;
        }
    }

}
