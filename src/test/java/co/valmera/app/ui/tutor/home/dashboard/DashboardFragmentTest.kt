/*
 * Robolectric tests for the dashboard inside the home screen. Its cards load from the TestBackend,
 * the load stores the organisation's time zone and a reviewer flag in preferences, and tapping a
 * card starts the batch screen with that batch's code. The second test stops the server and calls
 * the dashboard's card fetch directly, then checks the retry count kept on the application class
 * once the failure is reported.
 */
package co.valmera.app.ui.tutor.home.dashboard

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import batches.prefs
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.find
import support.launch
import support.rows
import support.tests.awaitStarted
import support.toast

@RunWith(RobolectricTestRunner::class)
class DashboardFragmentTest {
    private val backend = TestBackend()

    @After
    fun tearDown() = backend.stop()

    /**
     * Each row is read as title: body from its two standard text views.
     */
    private fun HomeActivity.cards(): List<String> = find<RecyclerView>(R.id.rv_cards).rows().map {
        it.findViewById<TextView>(android.R.id.text1).text.toString() + ": " + it.findViewById<TextView>(android.R.id.text2).text
    }

    @Test
    fun theUsersCardsShowWithTheirContentAndACardsTapOpensItsScreen() {
        val home = launch<HomeActivity>()
        awaitUi { home.cards() == listOf("This month: 18 new students · 42 course sales", "Grow your classes: Share your store link to reach more students") }
        // the organisation's settings and the reviewer flag came with them
        assertEquals("Asia/Kolkata", prefs().getOrgTimeZone())
        // Read from the app's shared preferences with a default of -1, so a value of 0 shows that
        // the flag was written.
        awaitUi { RuntimeEnvironment.getApplication().getSharedPreferences("valmera_pref_app", 0).getInt("PREF_KEY_IS_REVIEWER", -1) == 0 }

        home.find<RecyclerView>(R.id.rv_cards).rows()[0].performClick()
        val batch = home.awaitStarted()
        assertEquals(BatchDetailsActivity::class.java.name, batch.component!!.className)
        assertEquals("bio9", batch.getStringExtra(BatchDetailsActivity.PARAM_BATCH_CODE))
    }

    @Test
    fun homeCardsThatFailToLoadAreRetriedThenReported() {
        val home = launch<HomeActivity>()
        awaitUi { home.cards().isNotEmpty() }
        backend.server.stop()
        // The shared counter is reset first, so the later count covers only this fetch.
        ValmeraApplication.apiRetryCount = 0
        (home.supportFragmentManager.findFragmentById(R.id.fl_home) as DashboardFragment).viewModel.fetchHomeCards(DashboardFragment.HOME_CARDS_QUERY)
        awaitUi { toast() != null }
        // The counter stands at 3 when the failure is reported.
        assertEquals(3, ValmeraApplication.apiRetryCount)
    }
}
