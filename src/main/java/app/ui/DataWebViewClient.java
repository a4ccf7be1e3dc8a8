package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DataWebViewClient extends WebViewClient {
    public final String tag = this.getClass().getSuperclass().getSimpleName();

    /**
     * The load attempt, raised by ReloadTask on each retry.
     */
    public int attempt = 1;

    public String jsResult;

    public void onPageResult(WebView view,String url){
        // Throws NullPointerException unless a subclass overrides it.
        throw null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Retries the load if no script result has arrived by then.
        new Handler(Looper.getMainLooper()).postDelayed(new ReloadTask(this, view, url), 10000);  //10 seconds
    }

    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        //最初はonLoadResourceが発火し、その後onPageFinished
        Log.d(tag+"|NOW_LOADING_RESOURCE", String.valueOf(url));

        //Reload if on the reloading page
        if ("https://data-server.example/check".equals(url) || "https://data-server.example/data".equals(url)){

            final WebView fview = view;
            final String currentURL = url;

            // Posted on the main looper because WebView calls must happen on the UI thread.
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable(){
                public void run(){
                    fview.loadUrl(currentURL);
                }
            }, 5000);  //5 seconds
        }
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        Log.d(tag+"|PAGE_LOADING_DONE", "Page loading finished.");

        //最初はonLoadResourceが発火し、その後onPageFinished

        if(view!=null){

            // The body text is parsed as JSON; invalid JSON makes the script throw, and the
            // callback then gets its error result.
            view.evaluateJavascript("(function(){return JSON.parse(document.body.innerText);})();",new ScriptResultCallback(this,view,url));


        }
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String lastPath = null;
        if (request != null && request.getUrl() != null) {
            lastPath = request.getUrl().getLastPathSegment();
        }

        //suppress favicon loading
        if("favicon.ico".equals(lastPath)) {
            //When the returned WebResourceResponse is null, it is decided
            // later on that the favicon will be requested from the Web
            Log.d(tag+"|INTERCEPTED_FAVICON", "Suppress favicon loading.");
            // A response with null stream stops the network request for the favicon.
            return new WebResourceResponse("image/png", null, null);
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }


}
