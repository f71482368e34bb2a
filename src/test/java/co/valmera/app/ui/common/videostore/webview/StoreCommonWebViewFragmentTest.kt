/*
 * Tests the store web view screen: the JavaScript bridge the page calls as "Android", what the
 * screen posts back, token substitution in the URL, host checks, the loader and errors, external
 * links, and deep links. The bridge is taken from the WebView's shadow and called directly.
 * Replies are read from the last script the WebView evaluated, which wraps a JSON value in
 * window.postMessage(..., '*'). Download state goes through the app's data manager, so tests set
 * statuses there and read them back through the bridge. The backend starts with the tutor's token
 * unless a test replaces it.
 */
package co.valmera.app.ui.common.videostore.webview

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.media3.exoplayer.offline.Download
import androidx.recyclerview.widget.RecyclerView
import app.util.DeeplinkNavigator
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.events.OfflineDownloadProgressSocketEvent
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import io.reactivex.subjects.PublishSubject
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.find
import support.open
import support.rows
import support.tests.awaitStarted
import support.tests.signInFromLauncher
import support.started
import support.toast

@RunWith(RobolectricTestRunner::class)
class StoreCommonWebViewFragmentTest {
    /**
     * This is a var so a test can stop it and put a backend with no token in its place; tearDown
     * then stops whichever one is current.
     */
    private var backend = TestBackend()
    private val data = ValmeraApplication.getInstance().getDataManager()
    /**
     * A video item in the shape the page passes to enqueueDownload, with id 102 in course 1.
     */
    private val video = """{"id":102,"courseId":1,"type":1,"name":"Course introduction","url":"https://media.valmera.invalid/courses/1/intro.mp4"}"""

    @After
    fun tearDown() = backend.stop()

    /**
     * On the store host, {hash} is replaced with the access token, as the token test checks.
     */
    private fun opened(url: String = "https://store.valmera.invalid/course/1?token={hash}") = Robolectric.buildActivity(StoreCommonWebViewActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), StoreCommonWebViewActivity::class.java).putExtras(bundleOf(StoreCommonWebViewFragment.PARAM_URL to url))).setup()

    /**
     * Returns the activity without the controller; tests that must destroy the screen use opened
     * instead.
     */
    private fun open() = opened().get()

    private fun Activity.webView() = find<WebView>(R.id.web_view)

    private fun Activity.page() = shadowOf(webView()).getJavascriptInterface("Android") as StoreCommonWebViewFragment.PageBridge

    /** What the page was last posted, or null before anything was. */
    private fun Activity.posted(): JsonElement? = shadowOf(webView()).lastEvaluatedJavascript
        ?.let { JsonParser.parseString(it.removePrefix("window.postMessage(").removeSuffix(", '*')")) }

    @Test
    fun aCoursesFinishedDownloadsReachThePage() {
        val screen = open()
        screen.page().enqueueDownload(video, null)
        // The status set here is what fetchCourseContents reports for 102.
        data.updateDownloadStatus("102", 3)
        screen.page().fetchCourseContents("1")
        // Waits specifically for an array, because other posts are objects.
        awaitUi { screen.posted()?.isJsonArray == true }
        val item = screen.posted()!!.asJsonArray.first().asJsonObject
        assertEquals("102", item.get("id").asString)
        assertEquals(AppConstants.DownloadState.FILE_ALREADY_DOWNLOADED.state, item.get("state").asInt)
    }

    @Test
    fun aDownloadThePageAsksForStartsAndIsInThePagesList() {
        // Swaps the tutor backend for one with no token, so the test can sign in from the
        // launcher.
        backend.stop()
        backend = TestBackend(token = null)
        val home = backend.signInFromLauncher("9876500001")
        // Waits until both cards are listed before tapping the second one.
        awaitUi { home.find<RecyclerView>(R.id.rv_cards).rows().size == 2 }
        home.find<RecyclerView>(R.id.rv_cards).rows()[1].performClick()
        val cards = open(home.awaitStarted())
        awaitUi { cards.find<RecyclerView>(R.id.rv_cards).rows().isNotEmpty() }
        cards.find<RecyclerView>(R.id.rv_cards).rows()[0].performClick()
        val screen = open(cards.awaitStarted())
        screen.page().enqueueDownload("""{"id":301,"courseId":101,"type":1,"name":"Algebra basics","url":"https://media.valmera.invalid/courses/101/algebra.mp4"}""", null)
        // fetchCourseContents is called again on each poll, because the enqueued item may not be
        // listed on the first try.
        awaitUi {
            screen.page().fetchCourseContents("101")
            screen.posted()?.takeIf { it.isJsonArray }?.asJsonArray?.any { it.asJsonObject.get("id").asString == "301" } == true
        }
    }

    @Test
    fun downloadProgressOnTheBusReachesThePageTillItCloses() {
        val controller = opened()
        val screen = controller.get()
        val event = JsonParser.parseString("""{"progress":{"id":"102","progress":45.0}}""").asJsonObject
        // A progress event on the app's rx bus is posted to the page unchanged, so the posted JSON
        // equals the event.
        ValmeraApplication.getInstance().rxBus.send(OfflineDownloadProgressSocketEvent(event))
        awaitUi { screen.posted() != null }
        assertEquals(event, screen.posted())
        controller.destroy()
        // Once destroyed, the bus subject has no observers left, so the screen ended its
        // subscription.
        assertFalse((ValmeraApplication.getInstance().rxBus.toObservable() as PublishSubject<*>).hasObservers())
    }

    @Test
    fun aDownloadThePageAsksForIsQueued() {
        val page = open().page()
        page.enqueueDownload(video, null)
        // Right after enqueueing, with no status set, the bridge reports Download.STATE_QUEUED.
        assertEquals(Download.STATE_QUEUED, page.getContentStatus("102"))
    }

    @Test
    fun thePageRecordsReportsAndRemovesADownload() {
        val page = open().page()
        page.enqueueDownload(video, null)
        data.updateDownloadStatus("102", 3)
        assertEquals(3, page.getContentStatus("102"))
        page.reportDeviceDownload(1, 102, 1)
        awaitUi { backend.server.store.all("deviceDownloads").isNotEmpty() }
        // The server stores one deviceDownloads record, whose contentId is 102.
        assertEquals(102, backend.server.store.all("deviceDownloads").single().get("contentId").asInt)
        page.removeContent("102")
        // Once the content is removed, the bridge reports -1 for it.
        assertEquals(-1, page.getContentStatus("102"))
    }

    @Test
    fun thePageOpensWithTheTokenAndARefreshHandsItTheNewOne() {
        // Gives the tutor's session a refresh token both on the server and in the data manager, so
        // refreshToken can obtain a new access token.
        backend.server.store.findBy("sessions", "token", "tutor-token-1")!!.addProperty("refreshToken", "ref-1")
        data.setRefreshToken("ref-1")
        val screen = open()
        // {hash} in the URL has become the tutor's access token.
        assertEquals("https://store.valmera.invalid/course/1?token=tutor-token-1", shadowOf(screen.webView()).lastLoadedUrl)
        screen.page().refreshToken()
        awaitUi { screen.posted() != null }
        assertNotEquals("tutor-token-1", data.getAccessToken())
        // The page receives the renewed token under accessToken.
        assertEquals(data.getAccessToken(), screen.posted()!!.asJsonObject.get("accessToken").asString)
    }

    @Test
    fun aPageOfAnotherSiteGetsNeitherTheTokenNorTheBridge() {
        // For another host, no URL is loaded, no bridge is added, and the loader stays hidden.
        val screen = opened("https://pages.example.org/offer?token={hash}").get()
        assertNull(shadowOf(screen.webView()).lastLoadedUrl)
        assertNull(shadowOf(screen.webView()).getJavascriptInterface("Android"))
        assertEquals(View.GONE, screen.find<View>(R.id.pb_loading).visibility)
    }

    @Test
    fun theLoaderFollowsThePageAnOfflineFailureSaysSoAndOtherLinksLeaveIt() {
        val screen = open()
        val web = screen.webView()
        val client = shadowOf(web).webViewClient
        client.onPageStarted(web, "https://store.valmera.invalid/course/1", null)
        assertEquals(View.VISIBLE, screen.find<View>(R.id.pb_loading).visibility)
        client.onPageFinished(web, "https://store.valmera.invalid/course/1")
        assertEquals(View.GONE, screen.find<View>(R.id.pb_loading).visibility)

        // With no active network, the failure below is reported as no internet.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Builds a WebResourceRequest with a dynamic proxy whose boolean methods return false and
        // all other methods return null.
        val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, m, _ -> if (m.returnType == Boolean::class.javaPrimitiveType) false else null } as WebResourceRequest
        client.onReceivedError(web, request, object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_INTERNET_DISCONNECTED"
        })
        assertEquals("No internet connection", toast())

        // A mailto link is handed to an ACTION_VIEW intent with the same data.
        client.shouldOverrideUrlLoading(web, "mailto:help@valmera.invalid")
        val mail = screen.started()!!
        assertEquals(Intent.ACTION_VIEW, mail.action)
        assertEquals("mailto:help@valmera.invalid", mail.dataString)
    }

    @Test
    fun thePagesDeepLinksOpenTheirScreens() {
        val screen = open()
        // The JSON form carries the screen and paramOne as separate keys.
        screen.page().openDeeplink("""{"screen":"COURSE_DETAILS","paramOne":"7"}""")
        assertEquals("7", screen.started()!!.getStringExtra(DeeplinkNavigator.PARAM_ONE))
        // In the CSV form, 8%2C9 arrives as 8,9, so the fields are split on commas and then
        // URL-decoded.
        screen.page().openDeeplinkCsv("COURSE_DETAILS,8%2C9")
        val csv = screen.started()!!
        assertEquals("COURSE_DETAILS", csv.getStringExtra(DeeplinkNavigator.PARAM_SCREEN))
        assertEquals("8,9", csv.getStringExtra(DeeplinkNavigator.PARAM_ONE))
    }
}
