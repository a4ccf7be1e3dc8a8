/*
 * Tests how MainActivity fetches and caches listings through the WebView that RecordingWebView
 * records. A launch fetches when there is no cache, when forceRefresh is set, or when the last
 * launch is old enough; the fetched JSON is stored sorted by name, the data id comes from a
 * cookie, and the home tab and toasts follow the stored data.
 */
package com.talreza.pagf

import android.net.ConnectivityManager
import android.webkit.CookieManager
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.DataWebViewClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class ListingsTest {
    /**
     * Two listings, b.app before a.app, so sorting on store can be seen.
     */
    private val entries = """{"b.app":{"i":"com.b","t":"Game","r":"4.1","s":"Bee","c":"Arcade","p":"0","d":"1500","a":"1","m":"0","f":"n"},"a.app":{"i":"com.a","t":"App","r":"3.9","s":"Ant","c":"Tools","p":"2","d":"20","a":"false","m":"true","f":"o"}}"""

    @Before
    fun reset() { RecordingWebView.last = null }

    @Test
    fun fetchStoresSortedDataAndIdThenShowsCards() {
        val activity = launch().get()
        val webView = RecordingWebView.last!!
        val url = "https://app-data.example/data"
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // A second cookie on the same address checks that pagfDataId is picked out among others.
        CookieManager.getInstance().setCookie(url, "other=1")
        CookieManager.getInstance().setCookie(url, "pagfDataId=1700000000000")
        shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue("null")
        // A null result stores no data.
        assertFalse(prefs("MAIN_DATA_FILE").contains("mainData"))

        shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue(entries)
        idle()
        assertEquals(listOf("a.app", "b.app"), JSONObject(prefs("MAIN_DATA_FILE").getString("mainData", "")!!).keys().asSequence().toList())
        assertEquals(1700000000000L, PreferenceManager.getDefaultSharedPreferences(context()).getLong("mainDataPreviousTimestamp", 0))
        assertEquals(2, homeAdapter(activity).itemCount)

        // The loading pages are reloaded after their delay.
        val client = shadowOf(webView).webViewClient as DataWebViewClient
        // Loading this address makes the client schedule a reload, which the five-second idle lets
        // run.
        client.onLoadResource(webView, "https://data-server.example/check")
        idle(5000)
        assertEquals("https://data-server.example/check", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun launchFetchesPastTheWindowOrWhenForcedOnly() {
        // Ten minutes since the last launch and no force: no WebView is made.
        cache(minutesAgo = 10)
        launch()
        assertNull(RecordingWebView.last)
        cache(minutesAgo = 10, force = true)
        launch()
        assertNotNull(RecordingWebView.last)
        // The forced fetch clears the flag.
        assertFalse(appPrefs().getBoolean("forceRefresh", true))
        RecordingWebView.last = null
        cache(minutesAgo = 400)
        launch()
        assertNotNull(RecordingWebView.last)
    }

    @Test
    fun offlineLaunchesTellTheUser() {
        // No active network, so launch shows the no-internet text both as a toast and in the empty
        // view.
        shadowOf(context().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val activity = launch().get()
        val text = activity.getString(R.string.internet_not_available)
        assertEquals(text, ShadowToast.getTextOfLatestToast())
        val emptyView = activity.findViewById<TextView>(R.id.empty_view)
        assertEquals(text, emptyView.text.toString())
        assertTrue(emptyView.height > 0)
        // Offline again with a cached list and forceRefresh set, a second notice follows within
        // two seconds.
        cache(minutesAgo = 10, force = true)
        launch()
        idle(2000)
        assertEquals(activity.getString(R.string.new_list_but_no_internet), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun newDataRefreshesHomeAndToasts() {
        cache(minutesAgo = 10)
        val activity = launch().get()
        // A two-entry list written over the one-entry cache while running must refresh home
        // without a new launch.
        prefs("MAIN_DATA_FILE").edit().putString("mainData", entries).commit()
        idle(2000)
        assertEquals(2, homeAdapter(activity).itemCount)
        assertEquals(activity.getString(R.string.daily_list_updated), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loadWithoutResultIsRetriedWithinTheAttemptLimit() {
        launch()
        val webView = RecordingWebView.last!!
        val client = shadowOf(webView).webViewClient as DataWebViewClient
        // With no result ever returned, one retry has happened by ten seconds and a second by
        // seventy.
        idle(10000)
        assertEquals(2, client.attempt)
        idle(60000)
        assertEquals(3, client.attempt)
    }

    private fun cache(minutesAgo: Long, force: Boolean = false) {
        // Caches only a.app, so a later count of two shows new data replaced it.
        prefs("MAIN_DATA_FILE").edit().putString("mainData", JSONObject(entries).apply { remove("b.app") }.toString()).commit()
        // The launch time is kept in whole minutes since the epoch.
        appPrefs().edit().putBoolean("forceRefresh", force)
            .putLong("previousAppLaunchTime", TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()) - minutesAgo).commit()
    }

    private fun appPrefs() = PreferenceManager.getDefaultSharedPreferences(context())
}
