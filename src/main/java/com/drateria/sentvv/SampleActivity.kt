/*
 * Plays one fixed preview page in a VideoEnabledWebView and lets its video go fullscreen. onCreate
 * first finds the views, then builds a VideoEnabledWebChromeClient over the normal layout, the
 * video layout and a loading view. Next it registers a callback that changes window flags when
 * fullscreen toggles, installs both clients, replaces the user agent and loads the page. The
 * clients and user agent are set before loadUrl, so they apply from the first request.
 */
package com.drateria.sentvv

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.drateria.sentvv.macros.VideoEnabledWebChromeClient
import com.drateria.sentvv.macros.VideoEnabledWebView

class SampleActivity : AppCompatActivity() {
    private var webView: VideoEnabledWebView? = null
    private var webChromeClient: VideoEnabledWebChromeClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sample)

        webView = findViewById(R.id.webView)

        // Initialize the VideoEnabledWebChromeClient and set event handlers
        val nonVideoLayout = findViewById<View>(R.id.nonVideoLayout)
        val videoLayout = findViewById<ViewGroup>(R.id.videoLayout)
        //noinspection all
        @SuppressLint("InflateParams")
        val loadingView = layoutInflater.inflate(R.layout.view_loading_video, null)
        // The anonymous subclass overrides onProgressChanged with an empty body, so progress
        // updates are ignored. The client receives the web view found just above.
        webChromeClient = object : VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView)
        {
            // Progress updates are ignored
            override fun onProgressChanged(view: WebView, progress: Int) {
            }
        }
        // On entering fullscreen, FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON are OR-ed into the
        // window flags. On leaving, each is cleared by AND with its inverse, so other flags stay
        // as they were. Assigning attributes back is what makes the window apply the change.
        webChromeClient!!.setOnToggledFullscreen(object : VideoEnabledWebChromeClient.ToggledFullscreenCallback {
            override fun toggledFullscreen(fullscreen: Boolean) {
                // Toggle the fullscreen and keep-screen-on window flags and the system UI visibility
                if (fullscreen) {
                    window.apply {
                        attributes = attributes.apply {
                            flags = flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                            flags = flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // Low-profile mode dims the system bars while video is fullscreen;
                        // SYSTEM_UI_FLAG_VISIBLE restores them on exit.
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    }
                } else {
                    window.apply {
                        attributes = attributes.apply { flags = flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                            flags = flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()}
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                    }
                }
            }
        })
        webView?.webChromeClient = webChromeClient
        webView?.webViewClient = InsideWebViewClient()

        // Replaces the WebView's default user agent with a fixed desktop-browser string. The next
        // line logs the value actually in effect under the tag "UA".
        webView?.settings?.userAgentString = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36"


        webView?.settings?.userAgentString?.let { Log.v("UA", it) }

        webView?.loadUrl("https://drive.google.com/file/d/10DApofi2TLUPLq0qQpy7NbBvYGPsWVUL/preview")
    }
}
