package com.drateria.sentvv.macros

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView of activity_sample whose page's video can go fullscreen through a
 * VideoEnabledWebChromeClient.
 */
class VideoEnabledWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs)
