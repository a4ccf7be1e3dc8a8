/*
 * When WorkManager runs this work, it creates a WebView on the main thread, loads the id page and
 * leaves the page's result to WorkerWebViewClient, which is handed the worker itself. doWork only
 * posts that load and returns at once, so the work is reported done before the page is fetched.
 */
package com.talreza.pagf

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView

import androidx.preference.PreferenceManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import app.ui.WorkerWebViewClient

class NotificationWorker(@JvmField val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    @JvmField val tag: String = NotificationWorker::class.java.simpleName
    // The app-wide store, where MainActivity keeps mainDataPreviousTimestamp and forceRefresh.
    @JvmField val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    override fun doWork(): Result {
        Log.d("$tag|NOTIFICATION_WORKER", "Checking the current data id.")
        // WebView calls must happen on the main thread; WorkerWebViewClient handles the page's result.
        Handler(Looper.getMainLooper()).post {
            val webView = WebView(context)
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = WorkerWebViewClient(this)
            webView.loadUrl("https://app-data.example/id")
        }
        // Returned before the posted load runs, so the load's outcome never changes this result.
        return Result.success()
    }
}
