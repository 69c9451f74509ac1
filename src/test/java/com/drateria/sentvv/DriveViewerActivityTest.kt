/*
 * Robolectric tests of DriveViewerActivity, which gets its link in the "commentId" extra and its
 * title in "videottl". A YouTube link is expected to be rewritten to its embed form, and any other
 * link is expected to load unchanged. The page is expected to get scripts, DOM storage, cookies
 * and autoplay without a gesture. The spinner and the action bar should go once the page finishes.
 * The interstitial check is expected to log once at start and again after a restart.
 */
package com.drateria.sentvv

import android.content.Intent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DriveViewerActivityTest {
    /**
     * Only builds the controller. Each test calls setup() to take the activity through create,
     * start and resume.
     */
    private fun play(url: String) = Robolectric.buildActivity(DriveViewerActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DriveViewerActivity::class.java).putExtra("commentId", url).putExtra("videottl", "A video"))

    @Test
    fun loadsTheLinkAndHidesSpinnerAndActionBarOnceThePageHasFinished() {
        val player = play("https://youtu.be/abcdefghijk").setup().get()
        val web = player.findViewById<WebView>(R.id.webViewLoader)
        assertEquals("https://www.youtube.com/embed/abcdefghijk?rel=0", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled && web.settings.domStorageEnabled && CookieManager.getInstance().acceptCookie())
        assertFalse(web.settings.mediaPlaybackRequiresUserGesture)
        val spinner = player.findViewById<View>(R.id.hamropbar)
        assertEquals(View.VISIBLE, spinner.visibility)
        // Robolectric never finishes loading a page by itself, so the test calls the installed
        // WebViewClient directly to mark the end of loading.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, spinner.visibility)
        assertFalse(player.supportActionBar!!.isShowing)

        val plain = play("https://drive.example/file/1/preview").setup().get()
        assertEquals("https://drive.example/file/1/preview", shadowOf(plain.findViewById<WebView>(R.id.webViewLoader)).lastLoadedUrl)
    }

    @Test
    fun youtubeVideoIdRules() {
        val player = play("https://drive.example/file").setup().get()
        assertEquals("abcdefghijk", player.getYoutubeVideoId("https://youtu.be/abcdefghijk"))
        assertEquals("abcdefghijk", player.getYoutubeVideoId("https://www.youtube.com/watch?v=abcdefghijk&t=5"))
        assertEquals("abcdefghijk", player.getYoutubeVideoId("https://www.youtube.com/embed/abcdefghijk"))
        // Without a scheme, or with a ten-character id instead of eleven, no id is found and the
        // result is the empty string, as it is for null.
        assertEquals("", player.getYoutubeVideoId("youtu.be/abcdefghijk"))
        assertEquals("", player.getYoutubeVideoId("https://youtu.be/abcdefghij"))
        assertEquals("", player.getYoutubeVideoId(null))
    }

    @Test
    fun interstitialTickRunsAtStartAndAgainAfterARestart() {
        // InterstitialAd.isLoaded is always false here, so each check is expected to log "
        // Interstitial not loaded" under tag TAG.
        val controller = play("https://drive.example/file").setup()
        // ShadowLog keeps every line logged during the test, so this count should grow by one per
        // check.
        val notLoaded = { ShadowLog.getLogsForTag("TAG").count { it.msg == " Interstitial not loaded" } }
        // idleUntil is needed because the log line may come from work posted to the main thread
        // later.
        assertTrue(idleUntil { notLoaded() == 1 })
        // After pause and stop, a second log line is expected only once start() runs again.
        controller.pause().stop()
        controller.start()
        assertTrue(idleUntil { notLoaded() == 2 })
    }
}
