/*
 * Plays a video link passed in the launching intent inside a full-screen WebView and shows
 * interstitial ads while the screen is visible. onCreate reads the link, enables cookies and
 * JavaScript, rewrites youtu.be short links to the YouTube embed player through getYoutubeVideoId,
 * and loads the result. onStart loads an ad and starts a single-thread scheduler whose task moves
 * to the UI thread to show a loaded ad and request a new one. onStop shuts that scheduler down and
 * clears isVisible. isVisible, mInterstitialAd and the scheduler field are the state these
 * lifecycle callbacks share.
 */
package com.drateria.sentvv

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class DriveViewerActivity : AppCompatActivity() {
    private var pbar: ProgressBar? = null
    private var scheduler: ScheduledExecutorService? =  null
    lateinit var webViewLoader : WebView
    lateinit var mInterstitialAd: InterstitialAd
    /**
     * Null until the first onStart sets it true; onStop sets it false, which makes the scheduled
     * task skip showing an ad.
     */
    var isVisible: Boolean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drive_viewer)
        val bundle = intent.extras
        var videoUrl: String ?=  null
        if (bundle != null) {
            // The link travels under the "commentId" extra; with no extras, videoUrl stays null.
            videoUrl = bundle.getString("commentId")
        }
        webViewLoader = findViewById(R.id.webViewLoader)
        pbar = findViewById(R.id.hamropbar)
        pbar?.visibility = View.VISIBLE
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The third-party cookie setting exists only from Lollipop on, hence the version
            // check.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webViewLoader, true)
        }
        val webSettings = webViewLoader.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // Lets the embedded player start playback without a tap.
        webSettings.mediaPlaybackRequiresUserGesture = false
        webViewLoader.webChromeClient = WebChromeClient()
        webViewLoader.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                Log.d("hsmhsmsjs", error.toString())
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
               // Runs after every finished page load, so each navigation hides the action bar and
               // the spinner again.
               switchTitleBar(false)
                pbar?.visibility = View.GONE
            }
        }
        var playerUrl = videoUrl
        if(videoUrl.toString().contains("youtu.be")){
            playerUrl =  "https://www.youtube.com/embed/"+ getYoutubeVideoId(videoUrl.toString().trim())+"?rel=0"
        }
        webViewLoader.loadUrl(playerUrl.toString())
    }
    /**
     * Returns the 11-character video ID, or an empty string when the input is null, blank, doesn't
     * start with "http", doesn't match, or yields an ID of any other length.
     */
    fun getYoutubeVideoId(youtubeUrl: String?): String {
        var video_id = ""
        if (youtubeUrl != null && youtubeUrl.trim { it <= ' ' }.isNotEmpty() && youtubeUrl.startsWith(
                "http"
            )
        ) {
            val expression = "^.*((youtu.be/)|(v/)|(/u/w/)|(embed/)|(watch\\?))\\??v?=?([^#&\\?]*).*"
            val pattern = Pattern.compile(
                expression,
                Pattern.CASE_INSENSITIVE
            ) //make expression not case sensitive
            val matcher = pattern.matcher(youtubeUrl) //start searching the video code
            if (matcher.matches()) {
                video_id = matcher.group(7) ?: "" // group 7 is the videoId
                if (video_id.isEmpty() || video_id.length != 11) {
                    video_id = ""
                }
            }
        }
        return video_id
    }

    override fun onStart() {
        super.onStart()
        // Each prepareAd call builds a new InterstitialAd and starts its load, replacing the
        // instance previously held in mInterstitialAd.
        prepareAd()
        if (mInterstitialAd.isLoaded) {
            if(isVisible!!)
                mInterstitialAd.show()
        }
        prepareAd()
        isVisible = true
        // The null check keeps one scheduler per visible period; onStop nulls the field so the
        // next onStart creates a fresh one.
        if(scheduler == null) {
            // The first run comes with no initial delay, right after onStart.
            scheduler = Executors.newSingleThreadScheduledExecutor()
            // Shows a loaded interstitial every four minutes while the activity is visible
            scheduler?.scheduleAtFixedRate({
                Log.i("hello", "world")
                // The task runs on the executor's thread, so the ad work is posted to the main
                // thread.
                runOnUiThread {
                    if (mInterstitialAd.isLoaded) {
                        if(isVisible!!)
                            mInterstitialAd.show()
                        else
                            Log.d(
                                "TAG",
                                " Interstitial not loaded"
                            )
                    } else {
                        Log.d(
                            "TAG",
                            " Interstitial not loaded"
                        )
                    }
                    // Starts loading the next ad so one may be ready by the following tick, four
                    // minutes later.
                    prepareAd()
                }
            }, 0, 4, TimeUnit.MINUTES)
        }
    }
    fun prepareAd(){
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }
    override fun onStop() {
        super.onStop()
        // shutdownNow cancels the repeating task; a run already posted to the UI thread can still
        // execute, but isVisible being false then keeps the ad hidden.
        scheduler?.shutdownNow()
        scheduler = null
        isVisible = false
    }
    /**
     * Hides or shows the support action bar, and does nothing when the activity has none.
     */
    private  fun switchTitleBar(show: Boolean) {
        val supportActionBar: ActionBar? = supportActionBar
        if (supportActionBar != null) {
            if (show) {
                supportActionBar.show()
            } else {
                supportActionBar.hide()
            }
        }
    }
}
