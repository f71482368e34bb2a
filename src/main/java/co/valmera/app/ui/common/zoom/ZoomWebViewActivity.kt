package co.valmera.app.ui.common.zoom

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import app.util.DeeplinkNavigator
import co.valmera.app.ui.base.BaseActivity

/**
 * Zoom's sign-in page (the link PARAM_ONE). The page it ends on carries the authorisation code, or
 * an error: the opener gets the code as PARAM_CODE.
 */
class ZoomWebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            @Suppress("OVERRIDE_DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = onPageLink(Uri.parse(url))
        }
        intent.getStringExtra(DeeplinkNavigator.PARAM_ONE)?.let { webView.loadUrl(it) }
    }

    private fun onPageLink(uri: Uri): Boolean {
        if (!uri.isHierarchical || (uri.getQueryParameter("code") == null && uri.getQueryParameter("error") == null)) return false
        setResult(RESULT_OK, Intent().putExtra("PARAM_CODE", uri.getQueryParameter("code")))
        finish()
        return true
    }
}
