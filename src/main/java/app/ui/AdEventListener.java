package app.ui;

import android.util.Log;

import com.talreza.pagf.MainActivity;
import com.google.android.gms.ads.AdView;

/**
 * Only load failures and completed loads are logged; the other callbacks do nothing.
 */
public final class AdEventListener extends e.c.b.a.a.c_2{

    public final AdView adView;
    public final MainActivity activity;

    public AdEventListener(AdView adView, MainActivity activity){
        this.adView=adView;
        this.activity=activity;
    }

    @Override
    public void G(){
    }

    @Override
    public void b(){
    }

    @Override
    public void c(e.c.b.a.a.j adError) {
        Log.d(activity.tag + "|AD_ERROR", adError.toString());
    }

    @Override
    public void e(){
        // Code to be executed when an ad finishes loading.
        Log.d(activity.tag + "|AD_LOADED", adView.getResponseInfo().toString());
    }

    @Override
    public void g(){
    }
}
