/*
 * Robolectric tests of the free-test list shown inside MultilevelFolderDetailsActivity, for tutors
 * and for students. Each test picks its own backend seed (tutor, student, or a token-less backend
 * signed in from the launcher), opens the list at the top level or inside a folder, and waits
 * until a given number of rows is shown. The tests cover ordering and totals, paging, search,
 * sorting, the options sheet, deleting, retrying a failed delete, attempting tests, locked tests,
 * stats, folders and importing. Results are checked both in the list and in the backend's
 * freeTests records.
 */
package freetest.list

import android.app.Activity
import android.content.ClipboardManager
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.freeresources.freetest.addtests.ImportFreeTestActivity
import co.valmera.app.ui.common.freeresources.freetest.addtests.ImportTestTimelineActivity
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPopupMenu
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.find
import support.launch
import support.restored
import support.open
import support.tapMenu
import support.rows
import support.snackbar
import support.started
import support.tests.awaitStarted
import support.tests.signInFromLauncher
import support.latestDialogView
import support.organisation
import support.tests.student
import support.tests.texts
import support.tests.tutor
import support.tests.withText

@RunWith(RobolectricTestRunner::class)
class TestListFragmentTest {
    /**
     * Set by each test, since the tests start from different seeds.
     */
    private lateinit var backend: TestBackend
    /**
     * Newest first; the top level holds these four entries.
     */
    private val top = listOf("Olympiad mock (opens 2100)", "Algebra warm-up", "Kinematics free test", "Physics practice")

    @After
    fun tearDown() = backend.stop()

    private fun open(folder: String? = null, rows: Int = 4): MultilevelFolderDetailsActivity {
        // A null folder id opens the top level.
        val screen = launch<MultilevelFolderDetailsActivity>(bundleOf("PARAM_FROM" to "TestListFragment", "PARAM_TEST_FOLDER_ID" to folder))
        // The wait needs the exact row count, so a test that adds or removes entries must pass the
        // expected number.
        awaitUi { screen.list.adapter!!.itemCount == rows }
        return screen
    }

    private val Activity.list get() = find<RecyclerView>(R.id.rv_tests)
    private fun Activity.names() = list.texts(R.id.tvName)
    /**
     * An unknown name gives index -1 and throws, which fails the test.
     */
    private fun Activity.row(name: String) = list.rows()[names().indexOf(name)]
    /**
     * Returns null once a record has been deleted from the store.
     */
    private fun freeTest(id: String) = backend.server.store.find("freeTests", id)

    @Test
    fun aTutorSeesTheirTestsAndFoldersNewestFirstWithTheTotal() {
        backend = tutor()
        val screen = open()
        assertEquals(top, screen.names())
        assertEquals("Total: 4", (screen.find<TextView>(R.id.tv_total)).text.toString())
    }

    @Test
    fun aStudentSeesTheSharedTestsWithAnAttemptButton() {
        backend = student()
        val screen = open()
        assertEquals(top, screen.names())
        assertEquals(View.VISIBLE, screen.row("Algebra warm-up").findViewById<View>(R.id.btnAttempt).visibility)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        backend = tutor()
        repeat(20) { n ->
            backend.server.store.add("freeTests", JsonObject().apply {
                addProperty("id", "x$n"); addProperty("name", "Extra $n"); addProperty("type", "test")
                // An empty parentId puts the test at the top level, and createdAt n makes "Extra
                // 0" the oldest of the added tests.
                addProperty("parentId", ""); addProperty("ownerId", 1); addProperty("createdAt", n)
            })
        }
        // The first page shows 20 of the 24 entries (20 added plus 4 seeded).
        val screen = open(rows = 20)
        val scroll = screen.find<NestedScrollView>(R.id.scroll_view)
        scroll.fullScroll(View.FOCUS_DOWN)
        // Calls the hidden dispatchOnScrollChanged through reflection so the scroll view's
        // listeners see the move to the bottom and ask for the next page.
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(scroll.viewTreeObserver)
        // 20 + 4 = 24 rows, with "Extra 0" last because the list runs newest first.
        awaitUi { screen.list.adapter!!.itemCount == 24 }
        assertEquals("Extra 0", screen.names().last())
    }

    @Test
    fun aSearchReloadsTheListWithTheMatches() {
        backend = tutor()
        val screen = open()
        assertEquals(View.VISIBLE, screen.find<View>(R.id.ll_common_search_view).visibility)
        screen.find<SearchView>(R.id.search_view).setQuery("algebra", false)
        awaitUi { screen.list.adapter!!.itemCount == 1 }
        assertEquals(listOf("Algebra warm-up"), screen.names())
    }

    @Test
    fun sortingByNameReloadsInNameOrder() {
        backend = tutor()
        val screen = open()
        screen.find<View>(R.id.ll_sort).performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.sort_option_name, 0)
        // The names must come back in plain string order.
        awaitUi { screen.list.adapter!!.itemCount == 4 && screen.names() == top.sorted() }
    }

    @Test
    fun theOptionsSheetShowsUnlimitedAttemptsAndCopiesTheLink() {
        backend = tutor()
        val screen = open()
        screen.row("Algebra warm-up").findViewById<View>(R.id.btnOptions).performClick()
        val sheet = latestDialogView()
        assertEquals("Unlimited", sheet.findViewById<TextView>(R.id.tv_attempts).text.toString())
        assertEquals("Anytime", sheet.findViewById<TextView>(R.id.tv_duration).text.toString())
        sheet.findViewById<View>(R.id.btn_copy_link).performClick()
        val clipboard = screen.getSystemService(ClipboardManager::class.java)
        assertEquals("https://tests.example.org/free/algebra", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun deletingATestRemovesItAfterConfirming() {
        backend = tutor()
        val screen = open()
        screen.row("Algebra warm-up").findViewById<View>(R.id.btnDelete).performClick()
        latestDialogView().withText("Yes, remove")!!.performClick()
        awaitUi { screen.list.adapter!!.itemCount == 3 }
        // A deleted test stays in the store with isRemoved set, while a deleted folder (below) is
        // removed together with its test t4.
        assertEquals(true, freeTest("t2")!!.get("isRemoved").asBoolean)
        assertEquals(top - "Algebra warm-up", screen.names())
    }

    @Test
    fun deletingAFolderRemovesItWithItsTests() {
        backend = tutor()
        val screen = open()
        screen.row("Physics practice").findViewById<View>(R.id.btnDelete).performClick()
        latestDialogView().withText("Yes, delete")!!.performClick()
        awaitUi { screen.list.adapter!!.itemCount == 3 }
        assertNull(freeTest("f1"))
        assertNull(freeTest("t4"))
    }

    @Test
    fun aFailedDeleteIsRepeatedByItsTag() {
        backend = tutor()
        val screen = open()
        // With no retries the delete fails at once while the server is down; the pause gives it
        // time to fail before the restart.
        ValmeraApplication.apiRetryCount = 0
        backend.server.stop()
        screen.row("Physics practice").findViewById<View>(R.id.btnDelete).performClick()
        latestDialogView().withText("Yes, delete")!!.performClick()
        Thread.sleep(1000)
        backend.restart()
        // The failed delete must be sent again once the server is back, with no further taps.
        awaitUi { freeTest("f1") == null && screen.list.adapter!!.itemCount == 3 }
    }

    @Test
    fun attemptingASharedTestOpensItsPageAndCountsTheAttempt() {
        backend = student()
        val screen = open()
        screen.row("Kinematics free test").findViewById<View>(R.id.btnAttempt).performClick()
        val page = screen.awaitStarted()
        assertEquals(1, backend.server.store.all("freeTestAttempts").size)
        assertEquals(CMSWebviewActivity::class.java.name, page.component!!.className)
        assertEquals("https://tests.example.org/free/kinematics", page.getStringExtra(CMSWebviewActivity.PARAM_CMS_URL))
    }

    @Test
    fun aTutorsTestOpensItsPageAndItsStatsFromTheHome() {
        // Without a token the backend is signed in through the launcher.
        backend = TestBackend(token = null)
        val home = backend.signInFromLauncher("9876500001")
        home.tapMenu(home.getString(R.string.free_tests))
        val screen = open(home.awaitStarted())
        awaitUi { screen.list.adapter?.itemCount == 4 }
        screen.row("Kinematics free test").performClick()
        assertEquals("https://tests.example.org/free/kinematics", screen.awaitStarted().dataString)
        screen.row("Kinematics free test").findViewById<View>(R.id.btnStats).performClick()
        assertEquals("https://tests.example.org/free/kinematics/stats", screen.awaitStarted().dataString)
    }

    @Test
    fun aStudentTappingAnUpcomingTestSeesWhenItOpens() {
        backend = student()
        val screen = open()
        screen.row("Olympiad mock (opens 2100)").performClick()
        awaitUi { true }
        val dialog = latestDialogView()
        assertTrue(dialog.findViewById<TextView>(R.id.lock_time).text.startsWith("This test opens on"))
        // Tapping a locked test starts no activity and only shows the dialog.
        assertNull(screen.started())
        // After the screen is recreated, a new dialog must show the same opening time.
        screen.restored()
        awaitUi { latestDialogView() !== dialog }
        assertTrue(latestDialogView().findViewById<TextView>(R.id.lock_time).text.startsWith("This test opens on"))
    }

    @Test
    fun statsOfATestNotOpenYetSayTheyAreNotAvailable() {
        backend = tutor()
        val screen = open()
        screen.row("Olympiad mock (opens 2100)").findViewById<View>(R.id.btnStats).performClick()
        awaitUi { screen.snackbar() != null }
        assertEquals("Stats are not available for this test yet", screen.snackbar())
    }

    @Test
    fun openingAFolderShowsItsTests() {
        backend = tutor()
        val screen = open()
        screen.row("Physics practice").performClick()
        // Builds the folder screen from the intent the row tap started.
        val folder = Robolectric.buildActivity(MultilevelFolderDetailsActivity::class.java, screen.started()).setup().get()
        awaitUi { folder.list.adapter!!.itemCount == 1 }
        assertEquals(listOf("Laws of motion"), folder.names())
    }

    @Test
    fun aTestImportedFromInsideAFolderIsSharedInIt() {
        backend = tutor().also { organisation("""{"orgId": 1}""") }
        // Folder f1 starts with one test.
        val folder = open("f1", rows = 1)
        folder.find<View>(R.id.btn_import).performClick()
        val import = Robolectric.buildActivity(ImportFreeTestActivity::class.java, folder.started()).setup().get()
        val picks = import.find<RecyclerView>(R.id.recycler_view)
        awaitUi { picks.texts(R.id.tvName).contains("Vectors test") }
        picks.rows()[picks.texts(R.id.tvName).indexOf("Vectors test")].performClick()
        import.find<View>(R.id.select_button).performClick()
        val settings = Robolectric.buildActivity(ImportTestTimelineActivity::class.java, import.awaitStarted()).setup().get()
        settings.find<View>(R.id.btn_save_test).performClick()
        awaitUi { backend.server.store.all("freeTests").any { it.get("name").asString == "Vectors test" } }
        // The imported test must land in folder f1.
        assertEquals("f1", backend.server.store.all("freeTests").single { it.get("name").asString == "Vectors test" }.get("parentId").asString)
        // Reopened, the folder lists the imported test alongside its existing one.
        val shared = open("f1", rows = 2)
        shared.row("Vectors test").performClick()
        val page = shared.awaitStarted().dataString!!
        shared.row("Vectors test").findViewById<View>(R.id.btnStats).performClick()
        // The stats page is the test's page with "/stats" appended.
        assertEquals("$page/stats", shared.awaitStarted().dataString)
    }

    @Test
    fun importOpensTheImportScreen() {
        backend = tutor()
        val screen = open()
        screen.find<View>(R.id.btn_import).performClick()
        assertEquals(ImportFreeTestActivity::class.java.name, screen.started()!!.component!!.className)
    }
}
