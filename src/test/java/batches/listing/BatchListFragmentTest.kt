/*
 * Robolectric tests of the tutor's batch list inside AllBatchesActivity, backed by signedIn.
 * open() waits for batch names, and fragment() reaches the BatchListFragment in folder_container.
 * The tests cover paging, sorting, search, row navigation, the free-plan and pro create paths,
 * guest behaviour tied to stored preferences and feature flags, the help video and bus reloads.
 * Preferences are written before launch because the screen reads them when it loads.
 */
package batches.listing

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.util.DeeplinkNavigator.PARAM_SCREEN
import support.add
import batches.prefs
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.valmera.app.utils.AppConstants.UserType
import events.BatchUpdateEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import support.TestBackend.Companion.awaitUi
import support.click
import support.launch
import support.tests.openHome
import support.open
import support.rows
import support.started
import support.tests.signedIn
import support.tests.texts
import support.text

@RunWith(RobolectricTestRunner::class)
class BatchListFragmentTest {
    private var backend = signedIn()

    @After
    fun tearDown() = backend.stop()

    private fun AllBatchesActivity.names() = findViewById<RecyclerView>(R.id.batches_recycler_view).texts(R.id.tv_batch_name)

    private fun open() = launch<AllBatchesActivity>().also { s -> awaitUi { s.names().isNotEmpty() } }

    /**
     * The fragment is reached directly so tests can inspect its child fragments and call
     * setUserVisibleHint, which the activity does not do here.
     */
    private fun fragment(s: AllBatchesActivity) = s.supportFragmentManager.findFragmentById(R.id.folder_container) as BatchListFragment

    @Test
    fun theFirstPageListsTheTutorsBatchesNewestFirstWithTheirCount() {
        val screen = open()
        assertEquals(listOf("Chemistry Class 12", "Physics Class 11"), screen.names())
        // With two batches the count text uses the plural form.
        assertEquals("2 batches", screen.text(R.id.batch_count_text))
    }

    @Test
    fun scrollingToTheLastRowAppendsTheNextPage() {
        // This adds 20 batches owned by user 1 on later days than the two seeded ones, for 22 in
        // all.
        repeat(20) { backend.add("batches", """{"batchCode": "b$it", "batchName": "Batch $it", "ownerId": 1, "createdAt": "2025-01-${10 + it}", "isArchive": 0}""") }
        val screen = open()
        val list = screen.findViewById<RecyclerView>(R.id.batches_recycler_view)
        // Position 19 is the last row of a 20-row first page. Showing it requests the next page,
        // and an itemCount of 22 proves the remaining 2 rows were appended.
        list.scrollToPosition(19)
        awaitUi { list.rows().isNotEmpty() && list.adapter!!.itemCount == 22 }
    }

    @Test
    fun searchSortAndEmptyResultsReloadTheFirstPage() {
        val screen = open()
        screen.click(R.id.sort_layout)
        // The popup is reached through ShadowPopupMenu, and its batch-name option is fired. The
        // expected list is the two names sorted alphabetically.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.sort_option_batch_name, 0)
        awaitUi { screen.names() == listOf("Chemistry Class 12", "Physics Class 11").sorted() }
        // A query that matches nothing empties the list and shows the no_batch_found text.
        screen.findViewById<SearchView>(R.id.search_view).setQuery("none such", false)
        awaitUi { screen.names().isEmpty() }
        assertEquals(screen.getString(R.string.no_batch_found), screen.text(R.id.empty_state_text))
    }

    @Test
    fun aRowOpensTheBatchAndItsStudentsActionTheStudentsTab() {
        val screen = open()
        // In newest-first order Chemistry is row 0, so row 1 is Physics, whose code is phy101.
        val row = screen.findViewById<RecyclerView>(R.id.batches_recycler_view).rows()[1]
        row.performClick()
        val details = screen.started()!!
        assertEquals(BatchDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("phy101", details.getStringExtra("PARAM_BATCH_CODE"))
        // The students action on the same row starts the details screen with param_open_tab set to
        // "students".
        row.findViewById<TextView>(R.id.tv_batch_students).performClick()
        assertEquals("students", screen.started()!!.getStringExtra("param_open_tab"))
    }

    @Test
    fun aTutorOnTheFreePlanIsOfferedTheUpgradeInsteadOfANewBatch() {
        val screen = open()
        screen.click(R.id.btn_host_action)
        // On the free plan no activity starts. The idle commits the UpgradeProTutorFragment that
        // the button adds as a child fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotNull(fragment(screen).childFragmentManager.findFragmentByTag(UpgradeProTutorFragment.TAG))
    }

    @Test
    fun aProTutorCreatesABatchAndTheListReloadsWithIt() {
        // Premium status is set before launch so that the host button opens the create form
        // instead of the upgrade offer.
        prefs().setPremiumStatus(1)
        val screen = open()
        screen.click(R.id.btn_host_action)
        val create = screen.started()!!
        // The create screen is given the current number of batches, 2.
        assertEquals(2, create.getIntExtra("TOTAL_BATCH_COUNT", 0))
        val form = create.open<CreateBatchActivity>()
        form.click(R.id.btn_host_action)
        awaitUi { form.isFinishing }
        // RESULT_OK with no data is enough to make the list reload and bring in the batch the form
        // created.
        shadowOf(screen).receiveResult(create, Activity.RESULT_OK, null)
        awaitUi { "Batch 3" in screen.names() }
    }

    @Test
    fun aGuestGetsOnlyTheLoginButtonAndIsSentToLoginWhenMaterialIsOff() {
        prefs().setGuest(true)
        // Both the stored guest flag and the data manager's user type are set, so the screen
        // treats the user as a guest.
        ValmeraApplication.getInstance().getDataManager().setUserType(UserType.GUEST.value)
        // This calls launch, not open(), because a guest's list has no batch names to wait for.
        val screen = launch<AllBatchesActivity>()
        screen.click(R.id.login_button)
        assertEquals("UTIL_LOGIN_REGISTRATION", screen.started()!!.getStringExtra(PARAM_SCREEN))
        // Making the fragment visible with the material feature off starts a deeplink whose
        // PARAM_ONE is "level_0".
        fragment(screen).setUserVisibleHint(true)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("level_0", screen.started()!!.getStringExtra("PARAM_ONE"))
    }

    @Test
    fun aGuestOpensTheFreeMaterialWhenTheOrganisationOffersIt() {
        prefs().setGuest(true)
        // With FEATURE_GUEST_STUDY_MATERIAL on, visibility does not redirect, and feature_card
        // opens the material screen instead.
        prefs().setFeatureFlags(mapOf(BatchListViewModel.FEATURE_GUEST_STUDY_MATERIAL to true))
        val screen = launch<AllBatchesActivity>()
        fragment(screen).setUserVisibleHint(true)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        screen.click(R.id.feature_card)
        assertEquals("SCREEN_MATERIAL", screen.started()!!.getStringExtra(PARAM_SCREEN))
    }

    @Test
    fun theOrganisationsHomeHelpVideoPlaysItsLink() {
        // openHome runs before the list is opened. The help_video_bottom card then shows the title
        // and link checked below, and clicking it starts an intent whose data is that link.
        openHome()
        val screen = open()
        assertEquals("How batches work", screen.findViewById<android.view.View>(R.id.help_video_bottom).findViewById<TextView>(R.id.help_text).text)
        screen.click(R.id.help_video_bottom)
        assertEquals("https://videos.example.org/batches", screen.started()!!.dataString)
    }

    @Test
    fun aBatchUpdateOnTheBusReloadsTheList() {
        val screen = open()
        // The new batch is added after the first load. Only the bus reload can put it at the top
        // of the newest-first list.
        backend.add("batches", """{"batchCode": "geo8", "batchName": "Geography Class 8", "ownerId": 1, "createdAt": "2025-01-01", "isArchive": 0}""")
        ValmeraApplication.getInstance().getRxBus().send(BatchUpdateEvent())
        awaitUi { screen.names().firstOrNull() == "Geography Class 8" }
    }
}
