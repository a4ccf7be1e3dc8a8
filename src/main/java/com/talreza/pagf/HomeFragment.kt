/*
 * Reads listing data from the activity's shared preferences as a JSON object keyed by package
 * name. It narrows and orders those keys using the saved sort-and-filter preferences, then hands
 * the result to a RecyclerView adapter. onCreateView runs the whole path: it parses the data, runs
 * each enabled filter through the helper methods, and builds the final object, with
 * fallbackToAllIfNoFilter giving each step either the full key list or the previous step's output.
 * The fields mainJson, filteredJson and filtersApplied carry state between that pipeline, the
 * choice of adapter data and the empty-state check that runs after the list's first layout.
 */
package com.talreza.pagf

import android.content.Context
import android.os.Bundle
import android.transition.Fade
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.AppListAdapter

import java.util.Locale

import org.json.JSONObject

class HomeFragment : Fragment() {

    /**
     * Prefix for every log tag in this class, joined to an event name as "HomeFragment|EVENT".
     */
    val TAG = HomeFragment::class.java.simpleName
    /**
     * Full parsed data, replaced on each onCreateView; it starts as an empty object so it is never
     * null.
     */
    var mainJson = JSONObject("{}")
    /**
     * Result of the filter pipeline; it is read both when choosing the adapter data and by the
     * empty-message check.
     */
    var filteredJson = JSONObject("{}")
    /**
     * Set true as soon as any filter or sort runs. It tells "no filters, show everything" apart
     * from "filters matched nothing", since both can leave the filtered list empty.
     */
    var filtersApplied = false

    //Sorts by highest values first
    fun sortByValueDescending(key: String, unsortedList: List<String>, supplied: JSONObject, fieldToSortWith: String): List<String> {
        // Sorts keys ascending by the numeric value of fieldToSortWith, then reverses them.
        // Example with "d" values 10, 500 and 50: ascending gives 10, 50, 500 and the result is
        // 500, 50, 10. Keys with equal values also come out in reversed relative order.
        val sortedList = unsortedList.sortedWith(ValueComparator(supplied, fieldToSortWith))
        val sortedAndReversedList = sortedList.reversed()
        Log.d("$TAG|LIST_BEFORE_SORTING", "$key|${unsortedList}")
        Log.d("$TAG|LIST_AFTER_SORTING", "$key|${sortedAndReversedList}")
        return sortedAndReversedList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fadeLess = Fade()
        // Exit fade of 50 milliseconds.
        fadeLess.duration = 50
        exitTransition = fadeLess

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Throws if the fragment is not hosted by MainActivity or is detached; a missing
        // "mainData" entry falls back to "{}", an empty object.
        val facts = (activity as? MainActivity)!!.mainFileSharedPrefs.getString("mainData", "{}")!!
        val mainData = JSONObject(facts)

        // names() returns null for an object with no keys, which is how emptiness is tested
        // throughout this class.
        if (mainData.names() == null) {
            Log.d("$TAG|MAIN_DATA", "Main data is empty")
        } else {
            Log.d("$TAG|USING_MAIN_DATA", mainData.toString())
        }

        mainJson = mainData

        // Filtering runs only when there is data; otherwise filteredJson and filtersApplied keep
        // their previous values.
        if (mainJson.names() != null) {
            var filteredList = listOf<String>()
            filtersApplied = false
            // Copies the object's keys (package names) into a list that the filters narrow step by
            // step.
            var mainList = mainJson.names()!!.run { List(length()) { getString(it) } }

            // Filter required content
            val applicableFilters = requireActivity().getSharedPreferences("SORT_AND_FILTER_FILE", Context.MODE_PRIVATE)

            Log.d("$TAG|NOW_APPLYING_FILTERS", "Sorting and filtering started.")
            Log.d("$TAG|MAIN_LIST_LENGTH", "${mainList.size}")

            // Walks every stored preference, and each branch below checks for one key. Steps
            // therefore apply in whatever order the map yields them, each narrowing the previous
            // step's result. Every filter keeps list order, so a sort done earlier survives later
            // filters.
            for ((key, value) in applicableFilters.all) {

                if (key == "hidePersonalizationListings") {

                    Log.d("$TAG|USING_FILTER_FOR_KEY", "$key|$value")

                    if (value == true) {

                        // Drops entries whose "c" field equals "Personalization" exactly.
                        filteredList = filterByFieldValue(key, fallbackToAllIfNoFilter(mainList, filteredList), mainJson, "c", "Personalization", false)
                        filtersApplied = true

                    }

                }

                if (key == "hideIconPackListings") {

                    Log.d("$TAG|USING_FILTER_FOR_KEY", "$key|$value")

                    if (value == true) {

                        // Runs two passes: the first removes entries whose "s" field contains
                        // "icon pack" in any case, then filterByTextContains also removes entries
                        // whose key contains it.
                        val unfilteredList = fallbackToAllIfNoFilter(mainList, filteredList)
                        val withoutIconPacks = unfilteredList.filter { appPackageName ->
                            val fieldValue = mainJson.getJSONObject(appPackageName).getString("s")
                            // The comparison is true exactly when the keep condition holds, so
                            // only entries without "icon pack" in "s" stay.
                            appPackageName == if (!fieldValue.lowercase(Locale.getDefault()).contains("icon pack")) appPackageName else ""
                        }
                        Log.d("$TAG|SUPPLIED_LIST_LENGTH", "$key|${unfilteredList.size}")
                        Log.d("$TAG|LIST_FILTERED", "$key|${withoutIconPacks}")
                        Log.d("$TAG|FILTERED_LIST_LENGTH", "$key|${withoutIconPacks.size}")
                        filteredList = filterByTextContains(key, withoutIconPacks, "icon pack", false)
                        filtersApplied = true

                    }

                }

                if (key == "hideListingsWithIap") {

                    Log.d("$TAG|USING_FILTER_FOR_KEY", "$key|$value")

                    if (value == true) {

                        // Drops entries whose "m" field is "true" or "1"; see filterByBooleanField
                        // for how values are read.
                        filteredList = filterByBooleanField(key, fallbackToAllIfNoFilter(mainList, filteredList), mainJson, "m", false)
                        filtersApplied = true

                    }

                }

                if (key == "hideListingsWithAds") {

                    Log.d("$TAG|USING_FILTER_FOR_KEY", "$key|$value")

                    if (value == true) {

                        // Same as the previous filter but on field "a".
                        filteredList = filterByBooleanField(key, fallbackToAllIfNoFilter(mainList, filteredList), mainJson, "a", false)
                        filtersApplied = true

                    }

                }

                if (key == "listingTypeFilter") {

                    Log.d("$TAG|USING_FILTER_FOR_KEY", "$key|$value")

                    if (value == "apps") {

                        // Keeps only entries whose "t" field equals "App"; the "games" branch
                        // below keeps "Game" instead.
                        filteredList = filterByFieldValue(key, fallbackToAllIfNoFilter(mainList, filteredList), mainJson, "t", "App", true)
                        filtersApplied = true

                    }

                    if (value == "games") {

                        filteredList = filterByFieldValue(key, fallbackToAllIfNoFilter(mainList, filteredList), mainJson, "t", "Game", true)
                        filtersApplied = true

                    }

                }

                if (key == "arrivalTypeFilter") {

                    Log.d("$TAG|USING_FILTER_FOR_KEY", "$key|$value")

                    if (value == "ongoing") {
                        // Each single arrival value keeps entries whose "f" field equals one code:
                        // "o", "r" or "n".
                        filteredList = filterByFieldValue(key, fallbackToAllIfNoFilter(mainList, filteredList), mainJson, "f", "o", true)
                        filtersApplied = true
                    }

                    if (value == "re_arrival") {
                        filteredList = filterByFieldValue(key, fallbackToAllIfNoFilter(mainList, filteredList), mainJson, "f", "r", true)
                        filtersApplied = true
                    }

                    if (value == "new_arrival") {
                        filteredList = filterByFieldValue(key, fallbackToAllIfNoFilter(mainList, filteredList), mainJson, "f", "n", true)
                        filtersApplied = true
                    }

                    if (value == "new_and_re_arrival") {

                        val unfilteredList = fallbackToAllIfNoFilter(mainList, filteredList)
                        // Keeps entries whose "f" field is either "n" or "r", combining two of the
                        // single-code filters above.
                        val newOrReArrivals = unfilteredList.filter { appPackageName ->
                            val fieldValue = mainJson.getJSONObject(appPackageName).getString("f")
                            appPackageName == if (fieldValue == "n" || fieldValue == "r") appPackageName else ""
                        }
                        Log.d("$TAG|SUPPLIED_LIST_LENGTH", "$key|${unfilteredList.size}")
                        Log.d("$TAG|LIST_FILTERED", "$key|${newOrReArrivals}")
                        Log.d("$TAG|FILTERED_LIST_LENGTH", "$key|${newOrReArrivals.size}")
                        filtersApplied = true
                        filteredList = newOrReArrivals

                    }

                }

                if (key == "showSearchPopup") {

                    Log.d("$TAG|USING_FILTER_FOR_KEY", "$key|$value")

                    // An empty search string is skipped; a value that is not a String would fail
                    // at the cast.
                    if(value != "") {
                        // Search matches against keys only, ignoring case, and not against any
                        // field in the entry.
                        filteredList = filterByTextContains(key, fallbackToAllIfNoFilter(mainList, filteredList), value as String, true)
                        filtersApplied = true
                    }

                }

                if (key == "sortByMetadata") {

                    Log.d("$TAG|USING_FILTER_FOR_KEY", "$key|$value")

                    if(value == "downloads") {
                        // Orders by field "d", highest first; "ratings" and "price" below use "r"
                        // and "p". A non-numeric value throws inside ValueComparator.
                        filteredList = sortByValueDescending(key, fallbackToAllIfNoFilter(mainList, filteredList), mainJson, "d")
                        filtersApplied = true
                    }

                    if(value == "ratings") {
                        filteredList = sortByValueDescending(key, fallbackToAllIfNoFilter(mainList, filteredList), mainJson, "r")
                        filtersApplied = true
                    }

                    if(value == "price") {
                        filteredList = sortByValueDescending(key, fallbackToAllIfNoFilter(mainList, filteredList), mainJson, "p")
                        filtersApplied = true
                    }

                }

            }

            Log.d("$TAG|FILTERS_APPLIED", "$filtersApplied")

            // Picks one of three outcomes: if no filter ran, all data is used; if filters ran and
            // nothing matched, an empty object; otherwise a new object holding only the remaining
            // keys.
            val finalJson: JSONObject = if (filteredList.isEmpty() && !filtersApplied) {

                Log.d("$TAG|FINAL_FILTERED_JSON", "Filtered list is empty. You may be using default filters.")
                mainJson

            } else {

                if (filteredList.isEmpty() && filtersApplied) {

                    Log.d("$TAG|0_ITEMS_FILTERED_JSON", "Applied filters, but no results found.")
                    JSONObject("{}")

                } else {

                    // Entries are put in filteredList order, so any sort is applied to the object
                    // passed on.
                    val objectToReturn = JSONObject()
                    filteredList.forEach {
                        objectToReturn.put(it, mainJson.getJSONObject(it))
                    }
                    Log.d("$TAG|FINAL_FILTERED_JSON", objectToReturn.toString())
                    Log.d("$TAG|FILTERED_JSON_SIZE", objectToReturn.length().toString())
                    objectToReturn

                }

            }

            filteredJson = finalJson

        }

        val fragmentHome = inflater.inflate(R.layout.fragment_home, container, false)
        val textHome: RecyclerView = fragmentHome.findViewById(R.id.text_home)
        textHome.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        // Uses filteredJson when it has entries, or when it is empty because filters matched
        // nothing, so the list shows no rows instead of falling back to all data; otherwise
        // mainJson.
        textHome.adapter = AppListAdapter(
            if(filteredJson.names() != null || (filteredJson.names() == null && filtersApplied)) filteredJson
            else mainJson,
            requireContext()
        )

        Log.d("$TAG|CURRENT_ADAPTER_COUNT", textHome.adapter!!.itemCount.toString())

        // Called once after the first layout. Views are looked up through the activity, so the
        // fragment must be attached by then or requireActivity throws.
        fun showEmptyMessage() {

            Log.d("$TAG|SHOWING_EMPTY_MESSAGE", "Processing empty message view.")
            // Requireactivity will throw an exception if fragment is not attached to activity.
            val emptyView : TextView = requireActivity().findViewById(R.id.empty_view)
            val textHome : RecyclerView = requireActivity().findViewById(R.id.text_home)
            val offlineNotified = (activity as? MainActivity)!!.offlineNotified

            // Show RecyclerView if hidden already when showing content.
            textHome.visibility = View.VISIBLE
            // Resets to the list-visible state before deciding which message, if any, replaces it.
            emptyView.visibility = View.GONE

            if (filteredJson.names() == null && filtersApplied) {

                Log.d("$TAG|SHOWING_EMPTY_MESSAGE", "Showing no results found message.")
                textHome.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
                emptyView.text = getString(R.string.no_results_found_with_current_filters)

            }

            // Checked after the no-results case, so the offline message overrides it when both
            // apply.
            if (offlineNotified) {

                Log.d("$TAG|SHOWING_EMPTY_MESSAGE", "Showing no internet available message.")
                textHome.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
                emptyView.text = getString(R.string.internet_not_available)

            }
        }

        textHome.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Removes itself first so the check runs only on the first layout pass.
                view.removeOnLayoutChangeListener(this)
                Log.d("$TAG|RECYCLER_VIEW_READY","true")
                showEmptyMessage()
            }
        })

        return fragmentHome
    }

    /**
     * Before any filter has run, an empty filteredList means "not filtered yet" and the whole list
     * is returned. After one has run, an empty list is a real empty result and is passed on, so
     * later filters keep it empty.
     */
    fun fallbackToAllIfNoFilter(originalList: List<String>, filteredList: List<String>): List<String> {
        if ((filteredList.isEmpty() && !filtersApplied)) {
            return originalList
        }
        return filteredList
    }

    /**
     * Reads fieldToFilter as text, maps "0" and "1" to "false" and "true", then parses with
     * toBoolean, so anything other than "true" in any case counts as false. Keeps keys whose value
     * equals mustBeTrue. A missing entry or field throws JSONException.
     */
    fun filterByBooleanField(key: String, unfilteredList: List<String>, supplied: JSONObject, fieldToFilter: String, mustBeTrue: Boolean) : List<String> {

        val filteredList = unfilteredList.filter { appPackageName ->

            val fieldValue = supplied.getJSONObject(appPackageName).getString(fieldToFilter).run {
                when (this) {
                    "0" -> "false"
                    "1" -> "true"
                    else -> this
                }
            }.toBoolean()

            appPackageName == fieldValue.let { elements ->
                if (elements == mustBeTrue) appPackageName else ""
            }

        }

        Log.d("$TAG|SUPPLIED_LIST_LENGTH", "$key|${unfilteredList.size}")
        Log.d("$TAG|LIST_FILTERED", "$key|${filteredList}")
        Log.d("$TAG|FILTERED_LIST_LENGTH", "$key|${filteredList.size}")
        return filteredList
    }

    /**
     * Keeps keys whose fieldToFilter value equals matches exactly when mustMatch is true, or
     * differs from it when mustMatch is false. Example: an entry with field "c" =
     * "Personalization" and mustMatch false is dropped.
     */
    fun filterByFieldValue(key: String, unfilteredList: List<String>, supplied: JSONObject, fieldToFilter: String, matches: String, mustMatch: Boolean) : List<String> {

        val filteredList = unfilteredList.filter { appPackageName ->

            val fieldValue = supplied.getJSONObject(appPackageName).getString(fieldToFilter)
            val matchValue = fieldValue == matches

            appPackageName == matchValue.let { elements ->
                if (elements == mustMatch) appPackageName else ""
            }

        }

        Log.d("$TAG|SUPPLIED_LIST_LENGTH", "$key|${unfilteredList.size}")
        Log.d("$TAG|LIST_FILTERED", "$key|${filteredList}")
        Log.d("$TAG|FILTERED_LIST_LENGTH", "$key|${filteredList.size}")
        return filteredList
    }

    /**
     * Compares the key itself, lowercased with Locale.ROOT, against the lowercased text.
     * elementsToReturn true keeps keys that contain the text, and false keeps those that don't.
     */
    fun filterByTextContains(key: String, unfilteredList: List<String>, text: String, elementsToReturn: Boolean): List<String> {

        val filteredList = unfilteredList.filter { appPackageName ->
            appPackageName == appPackageName.lowercase(Locale.ROOT).contains(text.lowercase(Locale.ROOT)).let { elements ->
                if (elements == elementsToReturn) appPackageName else ""
            }
        }

        Log.d("$TAG|SUPPLIED_LIST_LENGTH", "$key|${unfilteredList.size}")
        Log.d("$TAG|LIST_FILTERED", "$key|${filteredList}")
        Log.d("$TAG|FILTERED_LIST_LENGTH", "$key|${filteredList.size}")
        return filteredList
    }

}
