/*
 * Follows the launch path end to end. SplashActivity must finish itself and name MainActivity in
 * the intent it starts. That same intent then builds MainActivity against the shared in-memory
 * Firestore filled beforehand.
 */
package com.drateria.sentvv

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's start: the launcher SplashActivity hands over to MainActivity, which lists the videos. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun splashStartsMainActivityWhichListsTheVideos() {
        putVideos("Sunrise over the hills" to 1L, "City at night" to 2L)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // timeSt 2 puts "City at night" before "Sunrise over the hills" (1), so the list is
        // expected newest first.
        assertEquals(listOf("City at night", "Sunrise over the hills"), rows(main).map(::title))
    }
}
