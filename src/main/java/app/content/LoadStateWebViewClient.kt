/*
 * Reports a WebView's load state to an optional listener. Page start makes the view visible and
 * signals loading; page finish clears loading and calls ViewUtils.onWebPageLoaded. Errors count as
 * failures only while the device has no network. Every navigation request is handled here instead
 * of by the WebView.
 */
package app.content

import android.graphics.Bitmap
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import utils.ViewUtils
import app.util.NetworkUtils

class LoadStateWebViewClient(private val listener: LoadStateListener?) : WebViewClient() {

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        super.onReceivedError(view, request, error)
        // An error that happens while a network is available reports nothing. The loading flag
        // then clears only when onPageFinished runs.
        if (!NetworkUtils.isNetworkAvailable(view.context)) {
            listener?.onLoadingChanged(false)
            listener?.onLoadFailed()
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        view.visibility = View.VISIBLE
        listener?.onLoadingChanged(true)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        listener?.onLoadingChanged(false)
        ViewUtils.onWebPageLoaded(view)
    }

    /**
     * Always returns true, so the WebView never handles a navigation itself. http and https URLs
     * are loaded again through loadUrl, and every other scheme goes to the listener.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (URLUtil.isNetworkUrl(url)) {
            //web view loads the new url in case of network url
            view.loadUrl(url)
        } else {
            //other schemes, like mailto, are handed to the listener
            listener?.onExternalUrl(url)
        }
        return true
    }

    interface LoadStateListener {
        fun onLoadingChanged(loading: Boolean)
        fun onLoadFailed()
        fun onExternalUrl(url: String)
    }
}
