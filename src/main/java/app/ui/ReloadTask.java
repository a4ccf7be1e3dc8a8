/*
 * Timeout check for a page load in DataWebViewClient. If no script result has arrived yet, it
 * counts an attempt and reloads the URL, and it logs once the count passes two.
 */
package app.ui;

import android.util.Log;
import android.webkit.WebView;

public final class ReloadTask implements Runnable {

    public final DataWebViewClient owner;
    public final WebView webView;
    public final String url;

    public ReloadTask(final DataWebViewClient owner, final WebView webView, final String url) {
        this.owner = owner;
        this.webView = webView;
        this.url = url;
    }

    @Override
    final public void run() {
        DataWebViewClient this0 = this.owner;
        WebView webView1 = this.webView;
        String url1 = this.url;
        if (this0.jsResult == null) {
            // Reloads while attempt is at most 2. For example, attempt 2 becomes 3, the page
            // reloads once more, and the check below logs the maximum in the same run.
            if (this0.attempt <= 2) {
                //bump up the attempt count and reload the WebView
                this0.attempt += 1;
                Integer progress = webView1 == null ? null : webView1.getProgress();
                Log.d(this0.tag + "|TIMEOUT_PROGRESS", String.valueOf(progress));
                Log.d(this0.tag + "|ATTEMPT_" + this0.attempt + "_TO_RELOAD", "Trying to reload URL after timeout.");
                if (webView1 != null) {
                    webView1.stopLoading();
                }
                if (webView1 != null) {
                    // String.valueOf turns a null url into the text null.
                    webView1.loadUrl(String.valueOf(url1));
                }
            }
        }
        if (this0.attempt > 2) {
            Log.d(this0.tag + "|MAX_ATTEMPTS_REACHED", "Maximum allowed reload attempts reached.");
        }
    }

}
