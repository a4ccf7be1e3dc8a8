/*
 * Checks the periodic data check from both ends. Launching schedules one unique periodic
 * NotificationWorker, creates the notification channel and tracks the foreground flag, adding no
 * duplicates on relaunch. Running the worker loads the id page: the first id is only stored, while
 * a later, greater id is stored, sets forceRefresh and posts a notification that opens
 * MainActivity; an equal, older or non-numeric result changes nothing.
 */
package com.talreza.pagf

import android.app.Notification
import android.app.NotificationManager
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.preference.PreferenceManager
import androidx.startup.InitializationProvider
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.ui.DataWebViewClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class WorkerTest {
    /**
     * A getter, so each use fetches the default store afresh.
     */
    private val appPrefs get() = PreferenceManager.getDefaultSharedPreferences(context())

    @Test
    fun launchSchedulesTheWorkOnceAndTracksTheForeground() {
        val first = launch()
        val workManager = WorkManager.getInstance(context())
        val id = workManager.getWorkInfosForUniqueWork("pagfPeriodicNotificationWorker").get().single().id
        // Room rejects database reads on the main thread, so the spec is read on another thread.
        val spec = Executors.newSingleThreadExecutor().submit<androidx.work.impl.model.WorkSpec> {
            WorkManagerImpl.getInstance(context()).workDatabase.workSpecDao().getWorkSpec(id.toString())
        }.get()
        // Runs every six hours, first after ninety minutes, and only with a connected network.
        assertEquals(listOf(TimeUnit.HOURS.toMillis(6), TimeUnit.MINUTES.toMillis(90)), listOf(spec.intervalDuration, spec.initialDelay))
        assertEquals(NetworkType.CONNECTED, spec.constraints.requiredNetworkType)
        assertNotNull(context().getSystemService(NotificationManager::class.java).getNotificationChannel("PAGF_NOTIFICATION_CHANNEL"))
        assertTrue(ShadowLog.getLogsForTag("MainActivity|NOTIFICATION_WORKER").any { it.msg == "Current status|ENQUEUED" })
        // A resumed activity marks the app as in the foreground.
        assertTrue(appPrefs.getBoolean("isAppInForeground", false))

        val second = launch()
        val observers = (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).observerCount
        second.recreate()
        // Relaunching and recreating add no lifecycle observer and keep the same unique work id.
        assertEquals(observers, (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).observerCount)
        assertEquals(id, workManager.getWorkInfosForUniqueWork("pagfPeriodicNotificationWorker").get().single().id)
        listOf(first, second).forEach { it.pause().stop() }
        // The idle covers ProcessLifecycleOwner's delay before it reports the app stopped.
        idle(1000)
        assertFalse(appPrefs.getBoolean("isAppInForeground", true))
    }

    @Test
    fun workerNotifiesOnlyForANewerDataId() {
        // On a device the app's process carries its package name; WorkManager runs work only there.
        ShadowApplication.setProcessName("com.talreza.pagf")
        context().applicationInfo.processName = "com.talreza.pagf"
        // Starts WorkManager as the app's startup provider would, so enqueued work actually runs.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.talreza.pagf.androidx-startup")
        WorkManager.getInstance(context()).enqueue(OneTimeWorkRequestBuilder<NotificationWorker>().build())
        // The worker runs off the main thread and then posts the WebView; each of up to 500 passes
        // waits 20 ms and drains the main looper, about ten seconds at most.
        repeat(500) { if (RecordingWebView.last == null) { Thread.sleep(20); idle() } }
        val webView = RecordingWebView.last!!
        assertEquals("https://app-data.example/id", shadowOf(webView).lastLoadedUrl)
        val notifications = shadowOf(context().getSystemService(NotificationManager::class.java))

        // The first id is only stored, with no notification.
        result(webView, "1700000000000")
        assertEquals(1700000000000L, appPrefs.getLong("mainDataPreviousTimestamp", 0))
        assertEquals(0, notifications.allNotifications.size)

        // A greater id is stored, sets forceRefresh and posts one notification.
        result(webView, "1700000000500")
        assertEquals(1700000000500L, appPrefs.getLong("mainDataPreviousTimestamp", 0))
        assertTrue(appPrefs.getBoolean("forceRefresh", false))
        val notification = notifications.allNotifications.single()
        assertEquals(context().getString(R.string.notification_arrived_title), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(context().getString(R.string.notification_arrived_description), notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(R.drawable.ic_baseline_offline_bolt_24, notification.smallIcon.resId)
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        // Clears the flag and the notifications, so the next checks see only what the remaining
        // results do.
        appPrefs.edit().putBoolean("forceRefresh", false).commit()
        context().getSystemService(NotificationManager::class.java).cancelAll()
        // The same id, an older one and a non-numeric string each leave the stored id at its last
        // value.
        listOf("1700000000500", "1600000000000", "\"soon\"").forEach { result(webView, it) }
        assertEquals(1700000000500L, appPrefs.getLong("mainDataPreviousTimestamp", 0))
        assertFalse(appPrefs.getBoolean("forceRefresh", false))
        assertEquals(0, notifications.allNotifications.size)
    }

    /** Hands the page's result to the worker's client as a finished page load does. */
    private fun result(webView: android.webkit.WebView, value: String) {
        (shadowOf(webView).webViewClient as DataWebViewClient).onPageFinished(webView, "https://app-data.example/id")
        // The evaluated script's value is fed in by hand; idling runs whatever the client posts.
        shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue(value)
        idle()
    }
}
