/*
 * Keeps every link inside the same WebView: each navigation request is loaded into the view and
 * reported as handled.
 */
package com.drateria.sentvv

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class InsideWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
            view?.loadUrl(request?.url.toString())
            return true
    }
}
