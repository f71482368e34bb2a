package support

import android.os.Looper
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.network.retrofit.ApiClient
import java.io.File
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn

/**
 * Starts the backend stand-in on a free port, points the app at it and signs in with [token]. Its
 * records are the run's (`stubs/backend/records`), or a test data file
 * (`src/test/resources/backend/<records>.json`) as [edit] makes it.
 */
class TestBackend(records: String? = null, token: String? = "tutor-token-1", edit: (String) -> String = { it }) {
    val server = if (records == null) BackendStandIn(File(System.getProperty("stubs.dir"), "backend/records"))
        else BackendStandIn(edit(TestBackend::class.java.getResource("/backend/$records.json")!!.readText()))

    /** The port the stand-in first started on, where the app's base URL points. */
    private val port: Int

    init {
        // Robolectric keeps Material's statics between tests: the snackbar a former test left showing
        // would stand before this test's first one, which a garbage collection then loses.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        val url = server.start()
        port = url.substringAfterLast(':').trimEnd('/').toInt()
        System.setProperty(ApiClient.BASE_URL_PROPERTY, url)
        ValmeraApplication.getInstance().getDataManager().setAccessToken(token)
    }

    /** Starts the stopped stand-in (`server.stop()`) again on its first port, so the app's base URL still reaches it. */
    fun restart() {
        server.start(port)
    }

    fun stop() {
        server.stop()
        System.clearProperty(ApiClient.BASE_URL_PROPERTY)
    }

    companion object {
        /** Runs the main looper until [done] holds (calls answer on Rx's io threads). */
        fun awaitUi(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 30_000
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                check(System.currentTimeMillis() < end) { "timed out waiting for the screen" }
                Thread.sleep(10)
            }
        }
    }
}
