package app.ui;

import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import kotlin.jvm.internal.Intrinsics;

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
        DataWebViewClient this0 = this.owner;
        WebView webView1 = this.webView;
        String url1 = this.url;
        String result = (String) value;
        Intrinsics.checkNotNullParameter(this0, "this$0");
        Log.d(Intrinsics.stringPlus(this0.tag, "|EVALUATED_RESULT"), result);
        // The JavaScript values null and undefined, and empty text, count as no result, so
        // JavaScript stays enabled for another evaluation.
        if (result == null || Intrinsics.areEqual(result, "null")
                || Intrinsics.areEqual(result, "undefined") || Intrinsics.areEqual(result, "")) {
            return;
        }
        this0.jsResult = result;
        // A usable result arrived, so JavaScript is no longer needed.
        WebSettings settings = webView1.getSettings();
        // JavaScript is turned off before the result is handed on to onPageResult.
        settings.setJavaScriptEnabled(false);
        this0.onPageResult(webView1, url1);
    }

}
