/*
 * Lets WebView fullscreen video take over a pair of host layouts. WebView calls onShowCustomView
 * and onHideCustomView in turn, and the one optional callback is told only after the layouts have
 * changed. Any layout argument may be null, and each step on a null layout is skipped.
 */
package com.drateria.sentvv.macros

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient

/**
 * Shows a page's fullscreen video: onShowCustomView hides nonVideoLayout and shows the video view in
 * videoLayout, onHideCustomView undoes it; the ToggledFullscreenCallback hears of both.
 */
open class VideoEnabledWebChromeClient(
    private val nonVideoLayout: View?,
    private val videoLayout: ViewGroup?,
    private val loadingView: View?,
    webView: VideoEnabledWebView?
) : WebChromeClient() {

    interface ToggledFullscreenCallback {
        fun toggledFullscreen(fullscreen: Boolean)
    }

    /**
     * Null until setOnToggledFullscreen is called, so a switch before then notifies no one.
     */
    private var toggledFullscreenCallback: ToggledFullscreenCallback? = null

    fun setOnToggledFullscreen(callback: ToggledFullscreenCallback) {
        toggledFullscreenCallback = callback
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        nonVideoLayout?.visibility = View.INVISIBLE
        // MATCH_PARENT both ways makes the video fill videoLayout. onHideCustomView removes all
        // children again.
        videoLayout?.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        videoLayout?.visibility = View.VISIBLE
        toggledFullscreenCallback?.toggledFullscreen(true)
    }

    override fun onHideCustomView() {
        // GONE rather than INVISIBLE, so the emptied video layout takes no room.
        videoLayout?.visibility = View.GONE
        videoLayout?.removeAllViews()
        nonVideoLayout?.visibility = View.VISIBLE
        toggledFullscreenCallback?.toggledFullscreen(false)
    }

    override fun getVideoLoadingProgressView(): View? = loadingView
}
