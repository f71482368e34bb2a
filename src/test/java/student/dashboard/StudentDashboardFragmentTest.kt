/*
 * Robolectric tests of the student home dashboard, run against a backend signed in with a student
 * token. open() launches the home screen and waits until its test list has rows. pick() fakes the
 * batch picker by checking that the single-item selector was started and then answering it with a
 * BatchBaseModel. The tests cover the test count, sorting, switching batch, server errors, and a
 * pull-to-refresh after new data is added to the store.
 */
package student.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.rows
import support.snackbar
import support.started
import support.tests.texts
import support.text
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StudentDashboardFragmentTest {
    private val backend = TestBackend(token = "student-token-11")

    @After
    fun tearDown() = backend.stop()

    /**
     * open() returns only once the test list has rows, so every test starts with the first load
     * done.
     */
    private fun open() = launch<StudentHomeActivity>().also { home -> awaitUi { home.tests().isNotEmpty() } }

    private fun Activity.tests(): List<String> =
        find<RecyclerView>(R.id.rv_tests).texts(R.id.tv_test_name)

    private fun Activity.pick(code: String, name: String) {
        click(R.id.ll_select_batch)
        val picker = started()!!
        assertEquals(SelectSingleItemActivity::class.java.name, picker.component?.className)
        val batch = BatchBaseModel().apply { batchCode = code; this.name = name }
        // The picked batch is passed as an extra under param_selected_item, carrying only its code
        // and name.
        shadowOf(this).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("param_selected_item", batch))
    }

    @Test
    fun theDashboardShowsTheTestCountAndTheFirstBatchsOfflineTests() {
        val home = open()
        // The count shows 3 while the list shows one test, so the count covers more tests than the
        // offline list of the first batch.
        assertEquals("3", home.text(R.id.tv_num_tests))
        assertEquals("Physics Class 11", home.text(R.id.tv_selected_batch))
        assertEquals(listOf("Optics unit test"), home.tests())
        val row = home.find<RecyclerView>(R.id.rv_tests).rows().single()
        // Only the date part before the comma is checked; the time after it is not.
        assertTrue(row.findViewById<TextView>(R.id.tv_test_date).text.startsWith("20 February 2024, "))
    }

    @Test
    fun sortingByOnlineShowsTheOnlineTests() {
        val home = open()
        home.click(R.id.ll_sort_type)
        val menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()
        // The sort option is chosen through the popup menu's item id, not by tapping a view.
        menu.menu.performIdentifierAction(R.id.sort_option_online, 0)
        assertEquals(listOf("Kinematics quiz"), home.tests())
        assertEquals(home.getString(R.string.sort_by_online), home.text(R.id.tv_sort_type))
    }

    @Test
    fun anotherBatchPickedShowsItsTests() {
        // Student 11 is added to batch 102 first, so the server accepts that batch when it is
        // picked.
        backend.server.store.find("batches", 102)!!.getAsJsonArray("students").add(JsonObject().apply { addProperty("id", 11) })
        val home = open()
        home.pick("chem12", "Chemistry Class 12")
        awaitUi { home.tests().isEmpty() }
        assertEquals("Chemistry Class 12", home.text(R.id.tv_selected_batch))
    }

    @Test
    fun aBatchTheStudentIsNotInShowsTheServersMessage() {
        val home = open()
        home.pick("bio9", "Biology Class 9")
        awaitUi { home.snackbar() != null }
        assertEquals("You are not in Biology Class 9", home.snackbar())
        // The error leaves the test list visible.
        assertEquals(View.VISIBLE, home.find<View>(R.id.rv_tests).visibility)
    }

    @Test
    fun aPullLoadsTheDashboardAgain() {
        val home = open()
        // A new result for user 11 should raise the count from 3 to 4 once the dashboard reloads.
        backend.server.store.add("testResults", JsonObject().apply { addProperty("userId", 11); addProperty("testName", "Waves quiz") })
        // Pulls are spaced: the first load counts as one, and the next runs 30 s after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        val swipe = home.find<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // Setting isRefreshing in code does not notify the listener, so the private mListener is
        // read by reflection and called directly.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        awaitUi { home.text(R.id.tv_num_tests) == "4" }
    }
}
