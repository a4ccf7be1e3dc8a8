package com.talreza.pagf

import android.content.Context
import android.os.Looper
import android.webkit.WebView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import app.ui.AppListAdapter
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowWebView
import java.time.Duration

/** Does the host's part, as a device would: the manifest's two startup providers, then MainActivity. */
fun launch(): ActivityController<MainActivity> {
    // Sends the app's log to the test output.
    ShadowLog.stream = System.out
    // The authorities match the manifest's providers, so the startup initializers run as they
    // would on a device.
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.talreza.pagf.androidx-startup")
    Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "com.talreza.pagf.lifecycle-process")
    val controller = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().visible()
    idle()
    return controller
}

/**
 * Zero runs what is due now; a larger value advances the clock so delayed posts run too.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** The list adapter of the home tab now shown. */
fun homeAdapter(activity: MainActivity): AppListAdapter {
    val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
    val home = host.childFragmentManager.primaryNavigationFragment as HomeFragment
    return home.requireView().findViewById<RecyclerView>(R.id.text_home).adapter as AppListAdapter
}

fun context(): Context = RuntimeEnvironment.getApplication()

fun prefs(name: String) = context().getSharedPreferences(name, Context.MODE_PRIVATE)

/** Robolectric keeps no list of WebViews: this shadow remembers the last one that loaded one of the app's pages, and lets each such load run the client's page callbacks. */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    @field:RealObject lateinit var real: WebView

    @Implementation
    override fun loadUrl(url: String) {
        // Only the app's own pages get the client's page callbacks; other loads behave as plain
        // loads.
        val own = url.startsWith("https://app-data.example/")
        if (own) performSuccessfulPageLoadClientCallbacks()
        super.loadUrl(url)
        // last is set after the load, so a test polling it finds the URL already recorded.
        if (own) last = real
    }

    companion object {
        /**
         * It outlives each test, so tests that read it reset it first.
         */
        var last: WebView? = null
    }
}
