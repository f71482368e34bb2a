package co.valmera.app.ui.tutor.home.dashboard

import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.tutor.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.launch
import support.result
import support.toast

@RunWith(RobolectricTestRunner::class)
class DashboardFragmentTest {
    private val backend = TestBackend()

    @After
    fun tearDown() = backend.stop()

    private fun open(): DashboardFragment =
        launch<HomeActivity>().supportFragmentManager.findFragmentById(android.R.id.content) as DashboardFragment

    private fun DashboardFragment.cards(): List<String> =
        (view as LinearLayout).let { list -> (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() } }

    @Test
    fun theHomeCardsOfTheUsersTypeAreShown() {
        val dashboard = open()
        awaitUi { dashboard.cards().isNotEmpty() }
        assertEquals(listOf("Your batches"), dashboard.cards())
    }

    @Test
    fun theOrganisationAndTheUserAreFetched() {
        val vm = open().viewModel.apply { fetchOrgDetails(); fetchUserDetails() }
        assertEquals(1, vm.getOrgDetailsLiveData().result().data!!.orgDetailsData!!.organizationDetails!!.orgId)
        assertTrue(vm.getUserDetailsLiveData().result().data!!.contains("Asha Verma"))
    }

    @Test
    fun theBottomTabsResetTheRetryCount() {
        ValmeraApplication.retryCount = 2
        val vm = open().viewModel.apply { fetchBottomTabs() }
        assertEquals(0, vm.getBottomTabsLiveData().result().data!!.data!!.isReviewer)
        assertEquals(0, ValmeraApplication.retryCount)
    }

    @Test
    fun theOrgSettingsKeepTheOrganisationsTimeZone() {
        val dashboard = open()
        dashboard.viewModel.fetchOrgSettings(dashboard.requireContext(), 1, "valmera")
        assertEquals("Asia/Kolkata", dashboard.viewModel.getOrgSettingsLiveData().result().data!!.dateTimeStamp)
        assertEquals("IN", ValmeraApplication.getInstance().getDataManager().getCachedOrgSettings()!!.data.countryISO)
    }

    @Test
    fun homeCardsThatFailToLoadAreRetriedThenReported() {
        val dashboard = open()
        awaitUi { dashboard.cards().isNotEmpty() }
        backend.server.stop()
        ValmeraApplication.apiRetryCount = 0
        dashboard.viewModel.fetchHomeCards(DashboardFragment.HOME_CARDS_QUERY)
        awaitUi { toast() != null }
        assertEquals(3, ValmeraApplication.apiRetryCount)
    }
}
