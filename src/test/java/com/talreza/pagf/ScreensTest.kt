/*
 * Drives the two preference tabs and the banner ad through the bottom navigation. The sort and
 * filter tab writes SORT_AND_FILTER_FILE, which narrows home, and its reset clears it; the
 * settings tab opens the about dialog and the store and policy pages and switches dark mode, which
 * a later launch reads back; the banner is hidden on home and requested only once the theme has
 * settled.
 */
package com.talreza.pagf

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.ui.AdEventListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * Every sort and filter key the home list reads; the tab must show each.
     */
    private val homeKeys = listOf("hidePersonalizationListings", "hideIconPackListings", "hideListingsWithIap", "hideListingsWithAds",
        "hideListingDescription", "listingTypeFilter", "arrivalTypeFilter", "sortByMetadata", "showSearchPopup")

    @After
    fun resetNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    @Test
    fun sortAndFilterTabStoresFiltersThatNarrowHomeAndResets() {
        prefs("MAIN_DATA_FILE").edit().putString("mainData", """{
            "a":{"i":"a","t":"App","r":"1","s":"s","c":"c","p":"1","d":"1","a":"1","m":"0","f":"n"},
            "b":{"i":"b","t":"Game","r":"1","s":"s","c":"c","p":"1","d":"1","a":"0","m":"0","f":"n"},
            "bc":{"i":"bc","t":"Game","r":"1","s":"s","c":"c","p":"1","d":"1","a":"0","m":"0","f":"o"}}""").commit()
        val activity = launch().get()
        var screen = tab(activity, R.id.navigation_sort_and_filter) as PreferenceFragmentCompat
        // The key is the failure message, naming any entry that is missing.
        homeKeys.forEach { assertNotNull(it, screen.findPreference<Preference>(it)) }
        // A click turns the switch from off to on, and it stores true.
        screen.findPreference<SwitchPreferenceCompat>("hideListingsWithAds")!!.performClick()
        screen.findPreference<ListPreference>("listingTypeFilter")!!.value = "games"
        screen.findPreference<EditTextPreference>("showSearchPopup")!!.text = "c"
        val store = prefs("SORT_AND_FILTER_FILE")
        assertEquals(listOf(true, "games", "c"), listOf(store.getBoolean("hideListingsWithAds", false), store.getString("listingTypeFilter", ""), store.getString("showSearchPopup", "")))
        tab(activity, R.id.navigation_home)
        // Only bc is a game without ads that has c in its name.
        assertEquals(listOf("bc"), homeAdapter(activity).jsonData.keys().asSequence().toList())

        screen = tab(activity, R.id.navigation_sort_and_filter) as PreferenceFragmentCompat
        screen.findPreference<Preference>("resetFilters")!!.performClick()
        // Reset is given a second to settle before the screen is read again.
        idle(1000)
        // Looked up afresh, so the checks read the screen now shown.
        screen = current(activity) as PreferenceFragmentCompat
        assertFalse(screen.findPreference<SwitchPreferenceCompat>("hideListingsWithAds")!!.isChecked)
        assertEquals("all", screen.findPreference<ListPreference>("listingTypeFilter")!!.value)
        // The search text is reset to empty rather than removed, so the null default is not
        // returned.
        assertEquals("", store.getString("showSearchPopup", null))
    }

    @Test
    fun settingsTabSwitchesDarkModeAndOpensAboutRateAndPolicy() {
        val activity = launch().get()
        val screen = tab(activity, R.id.navigation_settings) as PreferenceFragmentCompat
        screen.findPreference<Preference>("aboutApp")!!.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(activity.getString(R.string.about_this_app_title), shadowOf(dialog).title)
        assertEquals(activity.getString(R.string.about_this_app_summary), shadowOf(dialog).message)
        // The positive button closes the dialog once the looper runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)

        screen.findPreference<Preference>("rateApp")!!.performClick()
        // Rate opens the store listing of this app's own package.
        assertEquals("market://details?id=com.talreza.pagf", shadowOf(activity).nextStartedActivity.data.toString())
        screen.findPreference<Preference>("privacyPolicy")!!.performClick()
        val policy = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://policy.example/privacy-policy", policy.action to policy.data.toString())

        screen.findPreference<SwitchPreferenceCompat>("enableDarkMode")!!.performClick()
        idle()
        // The switch saved its value in SETTINGS_FILE and applied night mode at once.
        assertTrue(prefs("SETTINGS_FILE").getBoolean("enableDarkMode", false))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        ShadowLog.clear()
        launch()
        // A new launch reads the stored switch and logs that the dark theme is on.
        assertTrue(ShadowLog.getLogsForTag("MainActivity|THEME_STATUS").any { it.msg == "DARK_THEME_ENABLED|true" })
    }

    @Test
    fun bannerIsRequestedOnSettledThemeAndShownOffHome() {
        val activity = launch().get()
        // No ad listener right after launch; it is set only after half a second.
        assertNull(activity.adView.adListener)
        idle(500)
        assertTrue(activity.adView.adListener is AdEventListener)
        assertEquals(View.GONE, activity.adView.visibility)
        tab(activity, R.id.navigation_sort_and_filter)
        assertEquals(View.VISIBLE, activity.adView.visibility)
        tab(activity, R.id.navigation_home)
        tab(activity, R.id.navigation_settings)
        assertEquals(View.VISIBLE, activity.adView.visibility)

        // A stored dark mode with a day theme is the toggling pass: it requests no ad.
        prefs("SETTINGS_FILE").edit().putBoolean("enableDarkMode", true).commit()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        ShadowLog.clear()
        launch()
        idle(500)
        // Counts ad requests and settled dark-theme passes since the log was cleared; they must
        // match, so the day-theme pass adds no request.
        val requests = ShadowLog.getLogsForTag("MainActivity|AD_REQUESTED").size
        val settled = ShadowLog.getLogsForTag("MainActivity|THEME_STATUS").count { it.msg == "DARK_THEME_ENABLED|true" }
        assertEquals(settled, requests)
    }

    private fun tab(activity: MainActivity, id: Int): Fragment {
        // Selecting the bottom-bar item navigates to that tab, and a second of idling lets the new
        // fragment appear.
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
        idle(1000)
        return current(activity)
    }

    /**
     * The nav host's primary navigation fragment is the tab now on screen.
     */
    private fun current(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!.childFragmentManager.primaryNavigationFragment!!
}
