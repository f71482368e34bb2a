/*
 * Robolectric tests for a batch's tests tab, as the tutor's BatchDetailsActivity and the student's
 * StudentBatchDetailsActivity show it, run against the backend that signedIn builds. tutorTab and
 * studentTab launch a screen and return only once the rv_tests list shows names. Each test then
 * taps rows or buttons and checks the started intent, a toast or the backend store. studentTab and
 * signInAsCoowner stop the shared backend and replace it, so they must run before a screen is
 * launched. tearDown stops whichever backend is current at the end.
 */
package batchdetails

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.DeeplinkNavigator.PARAM_SCREEN
import support.add
import batches.prefs
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.appSharability.data.ElmeRaData
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.createtest.CreateTestActivity
import co.valmera.app.utils.AppConstants.UserType
import com.google.gson.JsonParser
import elmera.ElmeRaDialog
import events.BatchUpdateEvent2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.TestBackend.Companion.awaitUi
import support.click
import support.launch
import support.open
import support.rows
import support.started
import support.tests.awaitStarted
import support.tests.signedIn
import support.tests.texts
import support.toast

@RunWith(RobolectricTestRunner::class)
class BatchTestsFragmentTest {
    /**
     * This is a var because studentTab and signInAsCoowner swap in a backend for another user. The
     * default signedIn() user is the tutor whose batch is shown.
     */
    private var backend = signedIn()

    @After
    fun tearDown() = backend.stop()

    private fun BaseActivity.list() = findViewById<RecyclerView>(R.id.rv_tests)

    /**
     * The ?. and orEmpty make a screen without the rv_tests list yield an empty list, so awaitUi
     * conditions keep waiting instead of throwing.
     */
    private fun BaseActivity.names() = list()?.texts(R.id.tv_test_name).orEmpty()

    /**
     * The tab is chosen by the param_open_tab extra. The call returns only after at least one test
     * name is bound, so callers never read a half-loaded list.
     */
    private fun tutorTab() =
        launch<BatchDetailsActivity>(bundleOf("PARAM_BATCH_CODE" to "phy101", "param_open_tab" to "tests")).also { s -> awaitUi { s.names().isNotEmpty() } }

    /** The student's tab on a fresh stand-in, after [records] changed its records. */
    private fun studentTab(records: support.TestBackend.() -> Unit = {}): StudentBatchDetailsActivity {
        // The current backend is stopped before the student's one replaces it. The records block
        // runs on the new backend before launch, so the first load already sees the changed data.
        backend.stop()
        backend = signedIn(11, UserType.STUDENT).apply(records)
        // The student screen takes no tab extra, so the tests tab is selected by clicking
        // tab_tests before waiting for names.
        return launch<StudentBatchDetailsActivity>(bundleOf("PARAM_BATCH_CODE" to "phy101")).apply { click(R.id.tab_tests) }.also { s -> awaitUi { s.names().isNotEmpty() } }
    }

    /**
     * first throws when no bound row has exactly that name, which fails the test at the lookup
     * rather than at a later assertion.
     */
    private fun BaseActivity.row(name: String) = list().rows().first { it.findViewById<TextView>(R.id.tv_test_name).text == name }

    /**
     * This signs in as user 2 and stores the settings JSON under key "2" in batch 101's
     * coownerSettings object, so the screen reads that user's permissions. It needs that batch and
     * that object to exist in the store.
     */
    private fun signInAsCoowner(settings: String) {
        backend.stop()
        backend = signedIn(2)
        backend.server.store.find("batches", 101)!!.getAsJsonObject("coownerSettings").add("2", JsonParser.parseString(settings))
    }

    @Test
    fun theTabListsTheBatchsTestsNewestFirst() {
        // The assertion checks the order of the three seeded tests as well as the set, so any
        // change in sorting fails here.
        assertEquals(listOf("Laws of motion practice", "Kinematics quiz", "Optics unit test"), tutorTab().names())
    }

    @Test
    fun searchingFiltersTheTestsAndClearingRestoresThemAlsoAfterAReload() {
        val screen = tutorTab()
        // The bus event reloads the list while tests are already shown, which is the case the
        // comment below describes.
        ValmeraApplication.getInstance().getRxBus().send(BatchUpdateEvent2())
        // with tests listed, the reload shows on the co-owner layout's indicator until its answer is in
        awaitUi { !screen.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_coowner).isRefreshing && screen.names().size == 3 }
        // The query is set only after the reload has finished, so a late reload answer cannot
        // overwrite the filtered list.
        val search = screen.findViewById<SearchView>(R.id.search_view)
        search.setQuery("optics", false)
        awaitUi { screen.names() == listOf("Optics unit test") }
        search.setQuery("", false)
        // This is checked without awaitUi, so clearing the query must restore all three tests at
        // once, even after the reload.
        assertEquals(3, screen.names().size)
    }

    @Test
    fun theOwnerOpensATestsPerformance() {
        val screen = tutorTab()
        screen.row("Kinematics quiz").performClick()
        // started() gives the intent the click started; !! fails the test if the row click started
        // nothing.
        val performance = screen.started()!!
        // 301 is the batchTestId of the seeded Kinematics quiz. The owner's performance screen is
        // told it is ongoing.
        assertEquals(301, performance.getParcelableExtra<TestBaseModel>("param_test")!!.batchTestId)
        assertTrue(performance.getBooleanExtra("param_is_ongoing", false))
    }

    @Test
    fun aCoownerWithoutTestPermissionIsRefused() {
        // Both permissions are 0 for this co-owner, so opening a test and creating one are both
        // expected to be refused.
        signInAsCoowner("""{"testPermission": 0, "studentManagementPermission": 0}""")
        val screen = tutorTab()
        screen.row("Kinematics quiz").performClick()
        assertEquals(screen.getString(R.string.faculty_access_error), toast())
        screen.click(R.id.btn_create_test)
        // null shows that the create button, too, started no activity for this co-owner.
        assertEquals(null, screen.started())
    }

    @Test
    fun aStudentOpensTheResultOfAnOfflineTest() {
        val screen = studentTab()
        screen.row("Optics unit test").performClick()
        val result = screen.started()!!
        assertEquals("co.valmera.app.ui.student.testdetails.StudentTestPerformanceActivity", result.component!!.className)
        // The default passed is true, so this passes only when the extra is present and false.
        assertFalse(result.getBooleanExtra("param_is_ongoing", true))
    }

    @Test
    fun aStudentAttemptsATestAtItsLink() {
        // Setting peerEnabledForOrg to 0 on test 303 takes the plain attempt path, which opens the
        // test's CMS link rather than a peer page.
        val screen = studentTab { server.store.find("batchTests", 303)!!.addProperty("peerEnabledForOrg", 0) }
        screen.row("Laws of motion practice").findViewById<TextView>(R.id.tv_attempt_test).performClick()
        assertEquals("https://cms.example.org/test/303", screen.awaitStarted().getStringExtra("PARAM_CMS_URL"))
        // The attempt also writes to the store: student 11 ends up in test 303's attemptedBy,
        // which serialises as [11].
        assertEquals("[11]", backend.server.store.find("batchTests", 303)!!.get("attemptedBy").toString())
    }

    @Test
    fun aPeerChallengeOpensItsPageWithTheStudentsHash() {
        // The hash is stored before launch. The {hash} placeholder in the deeplink's paramOne is
        // replaced by it, so "h11" appears in PARAM_URL.
        prefs().setUserHash("h11")
        val screen = studentTab {
            server.store.find("batchTests", 303)!!.apply {
                addProperty("peerEnabledForOrg", 1)
                add("attemptDeeplink", JsonParser.parseString("""{"screen": "PEER", "paramOne": "https://peer.example.org/t/303?u={hash}"}"""))
            }
        }
        screen.row("Laws of motion practice").findViewById<TextView>(R.id.tv_attempt_test).performClick()
        assertEquals("https://peer.example.org/t/303?u=h11", screen.started()!!.getStringExtra("PARAM_URL"))
    }

    @Test
    fun theOwnerCreatesATestAndTheListReloadsWithIt() {
        val screen = tutorTab()
        screen.click(R.id.btn_create_test)
        val create = screen.started()!!
        // The create form is built by hand from the intent the list screen started, since
        // Robolectric does not start it on its own.
        val form = create.open<CreateTestActivity>()
        form.findViewById<EditText>(R.id.et_host_name).setText("Friction quiz")
        form.click(R.id.btn_host_action)
        awaitUi { form.isFinishing }
        // The form's result is handed back to the tutor screen under the original request intent,
        // with an empty sharability extra added. The screen reacts by reloading and by showing the
        // dialog checked below.
        shadowOf(screen).receiveResult(create, Activity.RESULT_OK, shadowOf(form).resultIntent.putExtra("PARAM_SHAREABILITY_DATA", ElmeRaData()))
        awaitUi { "Friction quiz" in screen.names() }
        assertTrue(ShadowDialog.getLatestDialog() is ElmeRaDialog)
    }

    @Test
    fun theStudentsScoreboardOpensItsLinkAndABusUpdateReloads() {
        val screen = studentTab()
        assertEquals("Your challenges", screen.findViewById<TextView>(R.id.tv_challenges).text)
        // tv_cta starts the scoreboard deeplink, which is identified only by its PARAM_SCREEN
        // value.
        screen.click(R.id.tv_cta)
        assertEquals("PEER_SCOREBOARD", screen.started()!!.getStringExtra(PARAM_SCREEN))
        // The added record is newer than the seeded tests, so after the bus reload it must come
        // first in the newest-first list.
        backend.add("batchTests", """{"batchId": 101, "testName": "Waves quiz", "testType": 2, "date": "2024-03-09"}""")
        ValmeraApplication.getInstance().getRxBus().send(BatchUpdateEvent2())
        awaitUi { screen.names().firstOrNull() == "Waves quiz" }
    }
}
