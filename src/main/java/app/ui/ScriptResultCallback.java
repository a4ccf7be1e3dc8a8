/*
 * Receives the string result of JavaScript evaluated in a WebView. Once a real value arrives, it
 * stores the value on the owning DataWebViewClient and hands the page to that client's
 * onPageResult.
 */
package app.ui;

import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class ScriptResultCallback implements ValueCallback {

    public final DataWebViewClient owner;
    public final WebView webView;
    public final String url;

    public ScriptResultCallback(DataWebViewClient owner, WebView webView, String url) {
        this.owner = owner;
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final void onReceiveValue(final Object value) {
        String result = (String) value;
        Log.d(owner.tag + "|EVALUATED_RESULT", result);
        // Null, the text null or undefined, and the empty string all count as no result, so
        // jsResult stays null and ReloadTask may still retry.
        if (result == null || "null".equals(result)
                || "undefined".equals(result) || "".equals(result)) {
            return;
        }
        owner.jsResult = result;
        // A usable result arrived, so JavaScript is no longer needed.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(false);
        owner.onPageResult(webView, url);
    }

}
