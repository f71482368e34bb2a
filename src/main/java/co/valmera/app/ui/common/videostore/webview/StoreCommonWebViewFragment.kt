/*
 * Loads one store page into a WebView and links it with ActivityRoomViewModel in both directions.
 * onCreateView injects, builds the view model and loads the page only if its URL is https on the
 * configured store host. Only then is PageBridge added, whose methods the page calls to reach the
 * view model or open deep links. onViewCreated observes three view-model streams and posts each
 * value into the page. LoadStateWebViewClient reports loading, failures and outside links back
 * through the listener methods.
 */
package co.valmera.app.ui.common.videostore.webview

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import app.base.mvp.BaseFragment
import app.content.ActivityRoomViewModel
import app.content.LoadStateWebViewClient
import app.content.parseContent
import app.content.parseDeeplink
import app.content.parseDeeplinkCsv
import app.util.DeeplinkNavigator
import co.andrea.gmffe.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * A store web page (PARAM_URL, or a deep link's PARAM_ONE), its "{hash}" replaced by the access
 * token; a page of another host is not loaded. The page calls the app through the JavaScript object
 * "Android"; what the view model posts (the downloads array, a {"progress": ..} event, the
 * {"accessToken": ..} message) reaches the page as window.postMessage.
 */
class StoreCommonWebViewFragment : BaseFragment(), LoadStateWebViewClient.LoadStateListener {

    private lateinit var viewModel: ActivityRoomViewModel
    private lateinit var webView: WebView
    private lateinit var progress: ProgressBar

    companion object {
        const val PARAM_URL = "PARAM_URL"
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.activity_cms_webview, container, false)
        // Injection must come before the ViewModelProvider call, which uses the injected
        // viewModelFactory.
        getFragmentComponent().injectStoreCommonWebViewFragment(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[ActivityRoomViewModel::class.java]
        progress = view.findViewById(R.id.pb_loading)
        webView = view.findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = LoadStateWebViewClient(this)
        // PARAM_URL wins; PARAM_ONE is the value a deep link brings.
        val url = arguments?.getString(PARAM_URL) ?: arguments?.getString(DeeplinkNavigator.PARAM_ONE)
        // Only the store's own pages (https, the store_web_host setting) get the bridge and the token; others do not load.
        if (Uri.parse(url.orEmpty()).let { it.scheme == "https" && it.host == getString(R.string.store_web_host) }) {
            // The interface is added before loadUrl, so the page has the "Android" object from its
            // first load.
            webView.addJavascriptInterface(PageBridge(), "Android")
            webView.loadUrl(viewModel.replaceHashWithToken(url))
        } else onLoadingChanged(false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed,
        // even if the fragment lives on; null values are skipped.
        viewModel.downloads.observe(viewLifecycleOwner) { it?.let { post(it.toString()) } }
        viewModel.progress.observe(viewLifecycleOwner) { it?.let { post(it.toString()) } }
        viewModel.currentMessage.observe(viewLifecycleOwner) { it?.let { post(it) } }
    }

    /**
     * The value is inserted into the script as a literal, so it must be a valid JavaScript
     * expression such as a JSON object or array. The "*" target lets any origin receive it.
     */
    private fun post(json: String) = webView.evaluateJavascript("window.postMessage($json, '*')", null)

    override fun onLoadingChanged(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * A page that fails to load produces only a toast.
     */
    override fun onLoadFailed() = showToast(R.string.no_internet_error)

    /**
     * A link the client reports as external is opened as a deep link whose screen is the URL
     * itself.
     */
    override fun onExternalUrl(url: String) = DeeplinkNavigator.openDeeplink(activity, DeeplinkModel().apply { screen = url })

    /**
     * WebView calls these methods on a background thread, not the main thread, so whatever they
     * reach in the view model runs there.
     */
    inner class PageBridge {
        @JavascriptInterface
        fun fetchCourseContents(courseId: String) = viewModel.fetchCourseContents(courseId)

        @JavascriptInterface
        fun enqueueDownload(content: String?, fileName: String?) {
            // When parseContent returns null, nothing is queued and the page gets no answer.
            parseContent(content)?.let { viewModel.enqueueDownload(it, fileName) }
        }

        @JavascriptInterface
        fun removeContent(id: String) = viewModel.removeContent(id)

        @JavascriptInterface
        fun getContentStatus(id: String) = viewModel.getContentStatus(id)

        // JavaScript numbers arrive here converted to Ints.
        @JavascriptInterface
        fun reportDeviceDownload(courseId: Int, contentId: Int, contentType: Int) =
            viewModel.reportDeviceDownload(courseId, contentId, contentType)

        @JavascriptInterface
        fun refreshToken() = viewModel.refreshToken()

        @JavascriptInterface
        fun openDeeplink(json: String?) = DeeplinkNavigator.openDeeplink(activity, parseDeeplink(json))

        @JavascriptInterface
        fun openDeeplinkCsv(csv: String?) = DeeplinkNavigator.openDeeplink(activity, parseDeeplinkCsv(csv))
    }
}
