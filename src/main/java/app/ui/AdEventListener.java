/*
 * Logs the outcome of each banner ad load: a failed load logs its error code and a completed load
 * logs the ad view's response info, both under the activity's tag with a suffix. The click, close
 * and open events do nothing.
 */
package app.ui;

import android.util.Log;

import com.talreza.pagf.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public final class AdEventListener extends AdListener{

    public final AdView adView;
    public final MainActivity activity;

    public AdEventListener(AdView adView, MainActivity activity){
        this.adView=adView;
        this.activity=activity;
    }

    @Override
    public void onAdClicked(){
    }

    @Override
    public void onAdClosed(){
    }

    @Override
    public void onAdFailedToLoad(int adError) {
        Log.d(activity.tag + "|AD_ERROR", String.valueOf(adError));
    }

    @Override
    public void onAdLoaded(){
        // Code to be executed when an ad finishes loading.
        Log.d(activity.tag + "|AD_LOADED", adView.getResponseInfo().toString());
    }

    @Override
    public void onAdOpened(){
    }
}
