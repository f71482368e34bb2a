/*
 * Hosts an online test's page in a WebView with JavaScript and DOM storage turned on. With no
 * address, onCreate shows a message and finishes at once. Otherwise RESULT_OK is set before
 * loading, so the result is OK however the user leaves. Subclasses supply the address by writing
 * PARAM_CMS_URL into the intent before calling super.onCreate.
 */
package co.valmera.app.ui.student.cms.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import co.andrea.gmffe.R
import co.valmera.app.ui.base.BaseActivity

/**
 * An online test's web page, loaded from the URL the intent hands it (PARAM_CMS_URL). Leaving it
 * reports RESULT_OK, so the screen that opened it reloads what the attempt changed.
 */
open class CMSWebviewActivity : BaseActivity() {

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cms_webview)
        val progress: ProgressBar = findViewById(R.id.pb_loading)
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // The spinner is hidden after the first page finishes and is never shown again for
                // later pages.
                progress.visibility = View.GONE
            }
        }
        webView.webChromeClient = WebChromeClient()
        val url = intent.getStringExtra(PARAM_CMS_URL)
        if (url.isNullOrEmpty()) {
            showToastRes(R.string.tests_test_link_missing)
            finish()
            return
        }
        setResult(RESULT_OK)
        webView.loadUrl(url)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back steps through the page's history first and leaves the screen only when there is no
        // earlier page.
        if (::webView.isInitialized && webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    companion object {
        const val PARAM_CMS_URL = "PARAM_CMS_URL"
    }
}
