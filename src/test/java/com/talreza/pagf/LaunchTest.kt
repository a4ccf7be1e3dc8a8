/*
 * Checks that a fresh launch lands on the home tab: the bottom bar has three items with home
 * selected, the navigation controller is at home, and the home list is on screen.
 */
package com.talreza.pagf

import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: launches MainActivity as the host does and shows its log. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launchShowsHomeTabAndBottomNavigation() {
        val activity = launch().get()
        val navView = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        assertEquals(3, navView.menu.size())
        assertEquals(R.id.navigation_home, navView.selectedItemId)
        assertTrue(activity.navController.currentDestination!!.id == R.id.navigation_home)
        assertTrue(activity.findViewById<android.view.View>(R.id.text_home).isShown)
    }
}
