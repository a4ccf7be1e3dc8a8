/*
 * Runs the app's single activity. On each launch it settles the dark-theme state, schedules a
 * periodic notification worker, and decides from the stored launch time and a forceRefresh flag
 * whether to fetch fresh data. It also wires bottom navigation and a banner ad. Data is fetched by
 * loading a page in an off-screen WebView whose client yields a result string; the handler stores
 * a numeric pagfDataId cookie, rebuilds the JSON with its top-level keys sorted, and writes it to
 * MAIN_DATA_FILE under mainData. The activity also observes the whole process lifecycle to record
 * in default preferences whether the app is in the foreground.
 */
package com.talreza.pagf

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.Transformations
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView

import app.ui.NavDestinationListener
import app.ui.PreferenceChangeListener
import app.ui.AdRequestTask
import app.ui.WorkStatusObserver
import app.ui.NoInternetToastTask
import app.ui.StringComparator
import app.ui.DataWebViewClient
import app.ui.EmptyCallback

import java.net.HttpCookie
import java.util.Collections
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONObject

/**
 * Observes the process lifecycle, not just its own, so the ON_START and ON_STOP handlers at the
 * end fire when the app as a whole enters or leaves the foreground.
 */
class MainActivity : AppCompatActivity(), LifecycleObserver{

    lateinit var navView: BottomNavigationView
    private lateinit var navHostFragment: NavHostFragment
    lateinit var navController: NavController
    lateinit var adView: AdView
    private lateinit var appWideSharedPreferences: SharedPreferences
    lateinit var mainFileSharedPrefs: SharedPreferences
    private lateinit var settingsFileSharedPrefs: SharedPreferences
    /**
     * At most one of the three theme flags is true; when the setting is off but night mode is
     * already YES, all three stay false.
     */
    private var lightThemeEnabled = false
    private var darkThemeEnabled = false
    private var togglingDarkTheme = false
    /**
     * True when more than 360 minutes passed since the stored launch time; it decides whether a
     * fetch needs forceRefresh.
     */
    private var enoughTimeElapsed = false
    /**
     * Set true only when onCreate shows the no-internet toast.
     */
    var offlineNotified = false
    /**
     * Cached data as it stood at launch; it stays an empty object when nothing is stored, and then
     * names() returns null.
     */
    @JvmField var previousJsonData: JSONObject = JSONObject("{}")
    private val logTag: String = MainActivity::class.java.simpleName
    @JvmField val tag: String = logTag
    /**
     * Registered on MAIN_DATA_FILE in onCreate, so writes of mainData by fetchRemoteData reach it.
     */
    private val preferenceChangeListener = PreferenceChangeListener(this)

    companion object {
        // Compared with the home list's item count after a fetch to detect an empty screen.
        const val zero = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Holds previousAppLaunchTime, forceRefresh, mainDataPreviousTimestamp and
        // isAppInForeground; the two named files hold the cached data and the dark-mode switch.
        appWideSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        mainFileSharedPrefs = getSharedPreferences("MAIN_DATA_FILE", MODE_PRIVATE)
        mainFileSharedPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
        settingsFileSharedPrefs = getSharedPreferences("SETTINGS_FILE", MODE_PRIVATE)
        val darkModeEnabledInSharedPrefs = settingsFileSharedPrefs.getBoolean("enableDarkMode", false)
        Log.d("$logTag|THEME_STATUS", "DARK_MODE_ENABLED_IN_SHARED_PREFS|$darkModeEnabledInSharedPrefs")
        val currentThemeIsNightTheme: Boolean
        // Any default mode other than YES, including follow-system and unspecified, is treated as
        // not night here.
        val currentNightMode = AppCompatDelegate.getDefaultNightMode()
        when(currentNightMode){
            AppCompatDelegate.MODE_NIGHT_NO -> currentThemeIsNightTheme = false
            AppCompatDelegate.MODE_NIGHT_YES -> currentThemeIsNightTheme = true
            else -> currentThemeIsNightTheme = false
        }

        Log.d("$logTag|THEME_STATUS", "CURRENT_THEME_IS_NIGHT_THEME|$currentThemeIsNightTheme")
        // Example: setting on and mode YES gives dark; setting on and mode NO gives toggling;
        // setting off and mode NO gives light.
        lightThemeEnabled = !darkModeEnabledInSharedPrefs && !currentThemeIsNightTheme
        darkThemeEnabled = darkModeEnabledInSharedPrefs && currentThemeIsNightTheme
        togglingDarkTheme = darkModeEnabledInSharedPrefs && !currentThemeIsNightTheme
        Log.d("$logTag|THEME_STATUS", "LIGHT_THEME_ENABLED|$lightThemeEnabled")
        Log.d("$logTag|THEME_STATUS", "DARK_THEME_ENABLED|$darkThemeEnabled")
        Log.d("$logTag|THEME_STATUS", "TOGGLING_DARK_THEME|$togglingDarkTheme")

        // Before API 23 the status bar icons cannot be made dark, so both system bars are forced
        // black.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            window.statusBarColor = Color.BLACK
            window.navigationBarColor = Color.BLACK
        }

        // This is the toggling case: dark mode is requested but not yet applied, so the default
        // night mode is switched to YES.
        if(settingsFileSharedPrefs.getBoolean("enableDarkMode", false) && AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES){
            Log.d("$logTag|THEME_STATUS", "Restarting activity on toggling dark mode.")
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.notification_channel_name)
            val descriptionText = getString(R.string.notification_channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // Recreating a channel with an existing id leaves it unchanged, so running this on
            // every launch is harmless.
            val channel = NotificationChannel("PAGF_NOTIFICATION_CHANNEL", name, importance).apply {
                description = descriptionText
            }

            val notificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        Log.d("$logTag|NOTIFICATION_WORKER", "Invoking notification worker.")
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Runs about every 360 minutes, first after 90, only with a connection, retrying with a
        // linear 180-minute backoff.
        val notificationWorker = PeriodicWorkRequestBuilder<NotificationWorker>(360, TimeUnit.MINUTES)
            .setInitialDelay(90, TimeUnit.MINUTES)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 180, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .build()

        val workManager = WorkManager.getInstance(this)
        // KEEP leaves an already scheduled worker untouched, so each launch does not restart its
        // timer.
        workManager.enqueueUniquePeriodicWork("pagfPeriodicNotificationWorker", ExistingPeriodicWorkPolicy.KEEP, notificationWorker)

        // Observe the notification worker's status. KEEP may discard this request, so the work is
        // looked up by its unique name.
        Transformations.map(workManager.getWorkInfosForUniqueWorkLiveData("pagfPeriodicNotificationWorker")) { it.firstOrNull() }.observe(this, WorkStatusObserver(this))

        // Track the time elapsed since the previous launch.
        val launchTimeCurrent = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis())
        // A value stored under this key with another type reads as 0, the same as a first launch.
        val launchTimePrevious = try { appWideSharedPreferences.getLong("previousAppLaunchTime", 0) } catch (e: ClassCastException){ 0L }
        Log.d("$logTag|APP_LAUNCH_TIME", launchTimeCurrent.toString())
        Log.d("$logTag|PREVIOUS_LAUNCH_TIME", launchTimePrevious.toString())

        // Both times are minutes since the epoch; for example 1400 minus 1000 gives 400, which
        // exceeds 360. A stored 0 always gives a huge gap.
        val currentElapsedTime = launchTimeCurrent - launchTimePrevious
        val requiredElapsedTime = 360
        Log.d("$logTag|CURRENT_ELAPSED_TIME", currentElapsedTime.toString())
        Log.d("$logTag|REQUIRED_ELAPSED_TIME", requiredElapsedTime.toString())

        enoughTimeElapsed = currentElapsedTime > requiredElapsedTime
        Log.d("$logTag|ENOUGH_TIME_ELAPSED", enoughTimeElapsed.toString())

        // The stored time advances only after a long enough gap, so the window is measured from
        // the last refreshing launch, not the last open.
        if(launchTimePrevious == 0L || enoughTimeElapsed) {
            Log.d("$logTag|SAVING_PREVIOUS_TIME", launchTimeCurrent.toString())
            appWideSharedPreferences.edit().putLong("previousAppLaunchTime", launchTimeCurrent).apply()
        }

        // The default "{}" means the non-null assertion cannot fail.
        val previousData = mainFileSharedPrefs.getString("mainData", "{}")!!
        previousJsonData = JSONObject(previousData)
        Log.d("$logTag|PREVIOUS_JSON_DATA", previousJsonData.toString())

        setContentView(R.layout.activity_main)
        navView = findViewById(R.id.nav_view)
        // The cast fails if the layout's host fragment is not a NavHostFragment.
        navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        navController = navHostFragment.navController

        navView.setupWithNavController(navController)

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, EmptyCallback.INSTANCE)
        adView = findViewById(R.id.ad_view)
        val adRequest = AdRequest.Builder().build()
        // Skip the ad request while the dark theme is being toggled.
        // Delaying AD Request for 500 milliseconds.
        if(lightThemeEnabled || darkThemeEnabled) {
            // The ad loads after 500 ms only in the light or dark cases, so it is skipped both
            // while toggling and when the setting is off but night mode is on.
            Handler(Looper.getMainLooper()).postDelayed(AdRequestTask(this, adRequest), 500)
        }

        // Check for Network Connectivity
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var isNetworkAvailable: Boolean
        // On API 23 and up, the network counts as usable when it has internet capability and is
        // validated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val n = cm.activeNetwork
            val nc = cm.getNetworkCapabilities(n)
            isNetworkAvailable = nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

            // Any cellular, Wi-Fi, Ethernet or VPN transport then sets availability to true even
            // when the network is not validated.
            if(nc != null){
                if(nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    || nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                )
                    isNetworkAvailable = true
            }
        } else {
            // Before API 23 the deprecated NetworkInfo connected state is used instead.
            val activeNetwork = cm.activeNetworkInfo
            isNetworkAvailable = activeNetwork?.isConnected == true
        }

        // Checking for network connectivity
        if(!isNetworkAvailable){
            Log.d("$logTag|NETWORK_UNAVAILABLE", "Check internet connectivity.")
            // Show toast only if there is no data available from previous requests.
            val mainJsonData = mainFileSharedPrefs.getString("mainData", "{}")!!
            val mainJsonDataObject = JSONObject(mainJsonData)
            // names() returns null for an empty object, so the toast appears only when no data is
            // stored at all.
            if(mainJsonDataObject.names() == null && previousJsonData.names() == null) {
                Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_LONG)
                    .show()
                offlineNotified = true
            }
        }

        // Fetching data if returning after enough time has elapsed.
        if(isNetworkAvailable) {
            // With recent launch data already cached, a fetch happens only when forceRefresh is
            // set. Otherwise, after a long gap or with no cached data, it always fetches.
            if (!enoughTimeElapsed && previousJsonData.names() != null) {
                val forceRefresh = appWideSharedPreferences.getBoolean("forceRefresh", false)
                Log.d("$logTag|FORCE_REFRESH", forceRefresh.toString())

                if (forceRefresh) {
                    fetchRemoteData()
                    appWideSharedPreferences.edit().putBoolean("forceRefresh", false).apply()
                    // A forced refresh also resets the launch-time window, so the next six hours
                    // count from now.
                    val launchTimeCurrent3 = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis())
                    appWideSharedPreferences.edit().putLong("previousAppLaunchTime", launchTimeCurrent3).apply()
                }
            } else {
                fetchRemoteData()
                appWideSharedPreferences.edit().putBoolean("forceRefresh", false).apply()
            }
        } else {
            // Offline with a pending forceRefresh, a no-internet toast is posted after 2 seconds;
            // the flag stays set for a later launch.
            val forceRefresh = appWideSharedPreferences.getBoolean("forceRefresh", false)
            Log.d("$logTag|FORCE_REFRESH", forceRefresh.toString())

            if (forceRefresh) {
                Handler(Looper.getMainLooper()).postDelayed(NoInternetToastTask(this), 2000)
            }
        }

        // Added last, after the navigation graph is bound to the bottom bar.
        navController.addOnDestinationChangedListener(NavDestinationListener(this))
    }

    override fun onDestroy() {
        adView.destroy()
        // A recreated activity registers itself again, so this instance leaves the process lifecycle.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        super.onDestroy()
    }

    override fun onPause() {
        adView.pause()
        super.onPause()
    }

    override fun onResume() {
        adView.resume()
        super.onResume()
    }

    /**
     * Each call builds a fresh WebView that is never attached to the layout; its result arrives
     * asynchronously through onPageResult on the client set below.
     */
    private fun fetchRemoteData(){
        val webView = WebView(this)
        webView.settings.domStorageEnabled = true;
        webView.settings.useWideViewPort = true;
        webView.settings.setSupportZoom(true);
        webView.settings.builtInZoomControls = true;
        webView.settings.loadWithOverviewMode = true;
        // Clearing the cache and history makes each fetch load the page from the network.
        webView.clearCache(true)
        webView.clearHistory()
        webView.settings.javaScriptEnabled = true
        val cookieManager = CookieManager.getInstance()

        cookieManager.setAcceptCookie(true)
        // Third-party cookies are enabled so that cookies set during the load are stored and can
        // be read back after it.
        cookieManager.setAcceptThirdPartyCookies(webView, true)

        val url = "https://app-data.example/data"
        webView.loadUrl(url)

        webView.webViewClient = object : DataWebViewClient(){
            override fun onPageResult(view: WebView, url: String) {

                // With a null result nothing is stored and this WebView is not destroyed.
                if(jsResult != null) {
                    var pagfDataIdFromCookie: String = ""
                    if(CookieManager.getInstance().hasCookies()){
                        try {
                            // The cookie string holds every cookie as "name=value; name=value", so each is parsed alone.
                            val cookies: List<HttpCookie> = CookieManager.getInstance().getCookie(url).split(";").flatMap { HttpCookie.parse(it.trim()) }
                            val filteredCookies: List<HttpCookie> = cookies.filter{
                                it.name == "pagfDataId"
                            }
                            // When no pagfDataId cookie exists, this index throws, the catch below
                            // leaves the id empty, and it is stored as 0.
                            val cookie: HttpCookie = filteredCookies[0]
                            Log.d("$logTag|GOT_COOKIE", "${cookie.name}|${cookie.value}")
                            pagfDataIdFromCookie = cookie.value
                        } catch (e: Exception){
                            Log.d("$logTag|COOKIES_ERROR", e.stackTraceToString())
                            pagfDataIdFromCookie = ""
                        }
                    }
                    // Parsing as a double first accepts forms like "42.9" or "1.7E12"; "42.9"
                    // becomes 42, while an empty or non-numeric value becomes 0.
                    val pagfDataIdCurrent = try{ pagfDataIdFromCookie.toDouble().toLong() } catch (e: NumberFormatException){ 0L }
                    Log.d("$logTag|PAGF_DATA_ID_COOKIE", pagfDataIdCurrent.toString())
                    // Save the cookie in shared prefs
                    Log.d("$logTag|PAGF_DATA_ID_COOKIE", "Saving to Shared Preferences.")
                    // This value is written on every result, including 0 when the cookie is
                    // missing or unreadable.
                    appWideSharedPreferences.edit().putLong("mainDataPreviousTimestamp", pagfDataIdCurrent).apply()

                    Log.d("$logTag|PROCESSING_RESULT", jsResult!!)
                    // The result must be a JSON object string; anything else throws JSONException
                    // here.
                    var sortedUnsorted = JSONObject(jsResult!!)
                    if (sortedUnsorted.names() != null) {
                        // Top-level keys are copied out so they can be reordered with
                        // StringComparator.
                        val jsonKeys: JSONArray = sortedUnsorted.names()!!
                        val keysList: MutableList<String> = mutableListOf<String>()
                        for (i in 0 until jsonKeys.length()) {
                            val key = jsonKeys.getString(i)
                            keysList.add(key)
                        }
                        val dataSorted = JSONObject("{}")
                        val comparator = StringComparator<String>()
                        // Sorting is skipped for one key, where the order cannot change.
                        if (keysList.size > 1) {
                            Collections.sort(keysList, comparator)
                        }

                        for (key in keysList) {
                            // Keys are inserted in sorted order so the stored string lists them
                            // that way. Each top-level value must itself be a JSON object, or
                            // getJSONObject throws.
                            dataSorted.put(key, sortedUnsorted.getJSONObject(key))
                        }
                        sortedUnsorted = dataSorted
                        Log.d("$logTag|ALPHABETICALLY_SORTED", sortedUnsorted.toString())
                    }
                    val data = sortedUnsorted.toString()
                    // This write notifies the registered preference listener.
                    mainFileSharedPrefs.edit().putString("mainData", data).apply()
                    Log.d("$logTag|CURRENT_JSON_DATA", data)
                    // The view may be absent or have no adapter, in which case the count is null
                    // and no navigation happens.
                    val cardView: RecyclerView? = findViewById(R.id.text_home)
                    val cardCount: Int? = cardView?.adapter?.itemCount
                    Log.d("$logTag|CARD_COUNT_AFTER_FETCH", cardCount.toString())
                    // When home is showing but its list is still empty, navigating to home again
                    // rebuilds it from the newly stored data.
                    if(navView.selectedItemId == R.id.navigation_home && cardCount != null && cardCount == zero){
                        navController.navigate(R.id.navigation_home)
                        Log.d("$logTag|EXTRA_NAVIGATION", "Extra navigation on empty fragment.")
                    }
                    // The result is stored, so this fetch's WebView is released.
                    view.destroy()
                }
            }
        }

        webView.webChromeClient = object : WebChromeClient(){
            // Only logs load progress; it has no effect on the data handling.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                Log.d("$logTag|WEB_VIEW_PROGRESS", newProgress.toString())

            }
        }
    }

    // Save that the app went to the background.
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP) fun onAppBackgrounded(){
        Log.d("$logTag|APP_IN_BACKGROUND", "App is currently in background.")
        // Written whenever the process moves to the background, for any activity, since this
        // observer sits on the process lifecycle.
        appWideSharedPreferences.edit().putBoolean("isAppInForeground", false).apply()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START) fun onAppForegrounded(){
        Log.d("$logTag|APP_IN_FOREGROUND", "App in currently in foreground.")
        // Set when the first activity of the app starts, so the flag tracks the whole app rather
        // than this screen.
        appWideSharedPreferences.edit().putBoolean("isAppInForeground", true).apply()
    }
}
