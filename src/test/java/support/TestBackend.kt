package support

import android.os.Looper
import co.valmera.app.data.network.retrofit.ApiClient
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn

/**
 * Starts the backend stand-in on a free port with the records of a test data file
 * (`src/test/resources/backend/<name>.json`), points the app at it and signs in with [token].
 */
class TestBackend(records: String, token: String? = "tutor-token-1") {
    val server = BackendStandIn(TestBackend::class.java.getResource("/backend/$records.json")!!.readText())

    init {
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.start())
        co.valmera.app.ValmeraApplication.getInstance().getDataManager().setAccessToken(token)
    }

    fun stop() {
        server.stop()
        System.clearProperty(ApiClient.BASE_URL_PROPERTY)
    }

    companion object {
        /** Runs the main looper until [done] holds (calls answer on Rx's io threads). */
        fun awaitUi(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                check(System.currentTimeMillis() < end) { "timed out waiting for the screen" }
                Thread.sleep(10)
            }
        }
    }
}
