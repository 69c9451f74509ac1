/*
 * Robolectric tests of SampleActivity, whose VideoEnabledWebView loads a fixed preview page with a
 * desktop user agent. The first test drives the VideoEnabledWebChromeClient by hand. Showing a
 * custom view must swap the layouts and set the fullscreen and keep-screen-on window flags, and
 * hiding it must undo both. The second test checks that a followed link loads in the same view.
 */
package com.drateria.sentvv

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.widget.ProgressBar
import com.drateria.sentvv.macros.VideoEnabledWebChromeClient
import com.drateria.sentvv.macros.VideoEnabledWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class SampleActivityTest {
    /**
     * Both flags are checked through this mask, so other window flags do not affect the result.
     */
    private val fullscreenFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON

    @Test
    fun pageVideoGoesFullscreenAndBack() {
        val sample = Robolectric.buildActivity(SampleActivity::class.java).setup().get()
        val web = sample.findViewById<VideoEnabledWebView>(R.id.webView)
        assertEquals("https://drive.google.com/file/d/10DApofi2TLUPLq0qQpy7NbBvYGPsWVUL/preview", shadowOf(web).lastLoadedUrl)
        // Only the start of the user-agent string is checked.
        assertTrue(web.settings.userAgentString.startsWith("Mozilla/5.0 (Windows NT 6.1)"))
        assertTrue(shadowOf(web).webViewClient is InsideWebViewClient)
        val chrome = shadowOf(web).webChromeClient as VideoEnabledWebChromeClient
        assertTrue(chrome.videoLoadingProgressView is ProgressBar)

        val nonVideoLayout = sample.findViewById<View>(R.id.nonVideoLayout)
        val videoLayout = sample.findViewById<ViewGroup>(R.id.videoLayout)
        val video = View(sample)
        // Robolectric plays no video, so the test calls the client as WebView would, with a plain
        // View and a callback that does nothing.
        chrome.onShowCustomView(video, WebChromeClient.CustomViewCallback { })
        assertTrue(nonVideoLayout.visibility != View.VISIBLE && videoLayout.visibility == View.VISIBLE)
        assertSame(video, videoLayout.getChildAt(0))
        // The client itself never touches window flags, so these flags come from what the activity
        // does when it is told of the switch.
        assertEquals(fullscreenFlags, sample.window.attributes.flags and fullscreenFlags)

        chrome.onHideCustomView()
        assertTrue(nonVideoLayout.visibility == View.VISIBLE && videoLayout.visibility != View.VISIBLE)
        // onHideCustomView removes all children, so the layout is empty again.
        assertEquals(0, videoLayout.childCount)
        assertEquals(0, sample.window.attributes.flags and fullscreenFlags)
    }

    @Test
    fun followedLinksStayInTheView() {
        val sample = Robolectric.buildActivity(SampleActivity::class.java).setup().get()
        val web = sample.findViewById<VideoEnabledWebView>(R.id.webView)
        val link = "https://drive.example/next"
        // WebResourceRequest is an interface, so a dynamic proxy fakes it. getUrl gives the link,
        // and every other method returns null.
        val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, method, _ ->
            if (method.name == "getUrl") Uri.parse(link) else null
        } as WebResourceRequest
        // Returning true means WebView does not load the link itself. The client is expected to
        // load it into the same view, as lastLoadedUrl shows.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request))
        assertEquals(link, shadowOf(web).lastLoadedUrl)
    }
}
