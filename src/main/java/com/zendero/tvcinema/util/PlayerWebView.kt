/*
 * Creates and configures the WebView that hosts the player pages, then loads HTML into it.
 * createPlayerWebViewInstance returns a full-size, non-focusable view with JavaScript, DOM
 * storage, autoplay, mixed content, cookies (third-party included) and a desktop browser user
 * agent. loadPlayerHtml gives it a page string under a fixed https base URL, so relative
 * references and origin checks resolve against that site.
 */
package com.zendero.tvcinema.util

import android.content.Context
import android.os.Message
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

fun createPlayerWebViewInstance(context: Context): WebView {
    return WebView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The view never takes focus, so D-pad focus stays with the surrounding UI; taps can be
        // delivered with dispatchClickToWebView instead.
        isFocusable = false
        isFocusableInTouchMode = false

        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Lets embedded players start media without a user gesture.
        settings.mediaPlaybackRequiresUserGesture = false

        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

        settings.allowContentAccess = true
        settings.allowFileAccess = true
        // Multiple windows are enabled, but onCreateWindow returns false, so script requests for a
        // new window are declined and nothing opens.
        settings.setSupportMultipleWindows(true)
        settings.javaScriptCanOpenWindowsAutomatically = true

        settings.databaseEnabled = true
        settings.userAgentString =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/125.0.0.0 Safari/537.36"

        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

        // A plain WebViewClient keeps navigation inside this view instead of handing links to an
        // external browser.
        webViewClient = WebViewClient()

        webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean = false
        }
    }
}

fun WebView.loadPlayerHtml(html: String) {
    loadDataWithBaseURL("https://site.example/", html, "text/html", "utf-8", null)
}
