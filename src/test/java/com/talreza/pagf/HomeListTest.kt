/*
 * Launches MainActivity over a cached list of three listings and checks the home tab: how each
 * card formats its fields and opens its store page, and how each stored sort or filter key changes
 * which names are shown and in what order. shown() writes a filter set, navigates home again and
 * reads the adapter's keys.
 */
package com.talreza.pagf

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.AppListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2000dp")
class HomeListTest {
    private lateinit var activity: MainActivity

    @Before
    fun launchWithCachedList() {
        prefs("MAIN_DATA_FILE").edit().putString("mainData", """{
            "alpha":{"i":"com.alpha","t":"App","r":"4.5","s":"Handy tool","c":"Tools","p":"9","d":"1500000","a":"0","m":"1","f":"n"},
            "beta icon pack":{"i":"com.beta","t":"App","r":"3.0","s":"Icons","c":"Personalization","p":"0","d":"2000000000","a":"1","m":"0","f":"r"},
            "gamma":{"i":"com.gamma","t":"Game","r":"4.9","s":"Great ICON PACK inside","c":"Arcade","p":"3","d":"2500","a":"false","m":"false","f":"o"}}""").commit()
        // Stamps the last launch at the current minute, inside the window that ListingsTest shows
        // skips a fetch, so the cached list is what appears.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context()).edit()
            .putLong("previousAppLaunchTime", System.currentTimeMillis() / 60000).commit()
        activity = launch().get()
    }

    @Test
    fun cardsShowEachFieldAndOpenTheirStoreListing() {
        val cards = (0..2).map { recycler().findViewHolderForAdapterPosition(it) as AppListAdapter.AppViewHolder }
        val alpha = cards[0]
        // Alpha's "a" of "0" reads as No ads and its "m" of "1" as Yes for purchases; price 9
        // gains a dollar sign and 1500000 downloads round to 2M.
        assertEquals(listOf("alpha", "App", "4.5", "Handy tool", "Tools", "$9", "2M", "No", "Yes"),
            listOf(alpha.appName, alpha.type, alpha.rating, alpha.summary, alpha.category, alpha.price, alpha.downloads, alpha.containsAds, alpha.containsIap).map { it.text.toString() })
        // 2000000000 shows as 2B and 2500 rounds up to 3K.
        assertEquals(listOf("2B", "3K"), cards.drop(1).map { it.downloads.text.toString() })
        // The "f" codes n, r and o map to these three labels and to the chip colors below.
        assertEquals(listOf("New-arrival", "Re-arrival", "Ongoing"), cards.map { it.arrivalType.text.toString() })
        assertEquals(listOf(R.color.new_arrival_light, R.color.re_arrival_light, R.color.ongoing_arrival_light).map { activity.getColor(it) },
            cards.map { it.arrivalType.chipBackgroundColor!!.defaultColor })

        alpha.itemView.performClick()
        // The click opens the market link built from the card's "i" id.
        assertEquals("market://details?id=com.alpha", shadowOf(activity).nextStartedActivity.data.toString())

        shown(mapOf("hideListingDescription" to true))
        assertEquals(View.GONE, (recycler().findViewHolderForAdapterPosition(0) as AppListAdapter.AppViewHolder).summary.visibility)
    }

    @Test
    fun eachFilterNarrowsOrOrdersTheList() {
        assertEquals(listOf("alpha", "gamma"), shown(mapOf("hidePersonalizationListings" to true)))
        // Gamma's "false" counts as no purchases, so only alpha, with "m" of "1", is dropped.
        assertEquals(listOf("beta icon pack", "gamma"), shown(mapOf("hideListingsWithIap" to true)))
        // The description and then the name must both be free of "icon pack".
        assertEquals(listOf("alpha"), shown(mapOf("hideIconPackListings" to true)))
        assertEquals(listOf("gamma"), shown(mapOf("listingTypeFilter" to "games")))
        assertEquals(listOf("alpha", "beta icon pack"), shown(mapOf("arrivalTypeFilter" to "new_and_re_arrival")))
        // The search matches the name without regard to case.
        assertEquals(listOf("alpha"), shown(mapOf("showSearchPopup" to "ALP")))
        // Downloads, ratings and price each sort highest first: 2B, 1.5M, 2500; 4.9, 4.5, 3.0; 9,
        // 3, 0.
        assertEquals(listOf("beta icon pack", "alpha", "gamma"), shown(mapOf("sortByMetadata" to "downloads")))
        assertEquals(listOf("gamma", "alpha", "beta icon pack"), shown(mapOf("sortByMetadata" to "ratings")))
        assertEquals(listOf("alpha", "gamma", "beta icon pack"), shown(mapOf("sortByMetadata" to "price")))

        assertEquals(emptyList<String>(), shown(mapOf("showSearchPopup" to "zzz")))
        val emptyView = activity.findViewById<TextView>(R.id.empty_view)
        assertEquals(activity.getString(R.string.no_results_found_with_current_filters), emptyView.text.toString())
        assertEquals(View.VISIBLE, emptyView.visibility)
        // A nonzero height shows the empty view is laid out, not just marked visible.
        assertTrue(emptyView.height > 0)
    }

    private fun recycler(): RecyclerView = activity.findViewById(R.id.text_home)

    /** Stores the filters and shows the home tab again, returning the names it lists in order. */
    private fun shown(filters: Map<String, Any>): List<String> {
        // Cleared first, so each call sees only the filters it passes.
        val editor = prefs("SORT_AND_FILTER_FILE").edit().clear()
        filters.forEach { (key, value) -> if (value is Boolean) editor.putBoolean(key, value) else editor.putString(key, value as String) }
        editor.commit()
        // Navigating again rebuilds the home tab so it reads the new filters; the idle lets that
        // settle.
        activity.navController.navigate(R.id.navigation_home)
        idle(1000)
        return homeAdapter(activity).jsonData.keys().asSequence().toList()
    }
}
