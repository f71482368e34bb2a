/*
 * Robolectric tests for a student's profile in StudentDetailsActivity. The profile is either
 * opened directly for user 11 as active, or reached from the home screen through a batch's
 * students tab. list searches the whole view tree for lists with a given id and picks the first
 * whose rows show a given text. filterTo ticks a box in the filter dialog and applies it, and
 * profileFrom follows a tap on the students list to the profile it starts. The tests cover marking
 * a student inactive, deleting a student, and test results and assignments with their filters.
 */
package app.student.profile

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.util.DeeplinkNavigator
import co.andrea.gmffe.R
import co.valmera.app.ui.tutor.studentDetails.StudentDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.TestBackend.Companion.awaitUi
import support.launch
import support.open
import support.rows
import support.started
import support.tests.awaitStarted
import support.tests.batchFromHome
import support.tests.batchesFromHome
import support.tests.openBatch
import support.tests.withText
import support.click
import support.find
import support.labels
import support.latestDialogView
import support.tests.signedIn
import support.tests.tap
import support.text
import support.tree

@RunWith(RobolectricTestRunner::class)
class StudentProfileFragmentTest {
    private val backend = signedIn()

    @After
    fun tearDown() = backend.stop()

    private fun open() = launch<StudentDetailsActivity>(bundleOf(StudentProfileFragment.PARAM_USER_ID to 11, StudentProfileFragment.PARAM_IS_ACTIVE to 1))

    /** The rows (after the filter row) of the list with [id] whose rows show [text] in [textId]. */
    private fun StudentDetailsActivity.list(id: Int, textId: Int, text: String): List<View> {
        // Assigned inside the wait so the rows last found are kept once the loop ends.
        var rows = emptyList<View>()
        // Several lists can share the id, so the one whose rows contain the text is chosen; its
        // first row is the filter row and is dropped.
        awaitUi { rows = window.decorView.tree().filter { it.id == id }.map { (it as RecyclerView).rows().drop(1) }.firstOrNull { r -> r.any { it.findViewById<TextView>(textId).text == text } }.orEmpty(); rows.isNotEmpty() }
        return rows
    }

    private fun List<View>.texts(id: Int) = map { it.findViewById<TextView>(id).text.toString() }

    private fun filterTo(rows: List<View>, box: Int, apply: Int) {
        (rows[0].parent as RecyclerView).rows()[0].performClick()
        ShadowDialog.getLatestDialog().apply { findViewById<CheckBox>(box).isChecked = true; findViewById<View>(apply).performClick() }
    }

    /** Kiran's profile, opened by a tap on the first of [batch]'s students under its students tab, once it shows. */
    private fun profileFrom(batch: Activity): Activity {
        batch.tap("Students")
        // Clicks position 0 through the ListView with no view, which still fires its item
        // listener.
        batch.students().performItemClick(null, 0, 0)
        return open(batch.awaitStarted()).also { profile -> awaitUi { profile.text(R.id.tv_profile_name).isNotEmpty() } }
    }

    /**
     * Fails unless exactly one ListView is in the tree.
     */
    private fun Activity.students() = window.decorView.tree().filterIsInstance<ListView>().single()

    @Test
    fun aTutorOpensAStudentsProfileFromTheirBatchsStudentsAndMarksThemInactive() {
        val profile = profileFrom(backend.batchFromHome("9876500001"))
        assertEquals("Kiran Rao", profile.text(R.id.tv_profile_name))
        awaitUi { profile.find<View>(R.id.btn_toggle_active).isShown }
        assertEquals(profile.getString(R.string.active), profile.text(R.id.tv_active_status))
        profile.click(R.id.btn_toggle_active)
        awaitUi { profile.text(R.id.tv_active_status) == profile.getString(R.string.inactive) }
        // The toggle must also set isActive to 0 on user 11's stored record.
        assertEquals(0, backend.server.store.find("users", 11)!!.get("isActive").asInt)
    }

    @Test
    fun aDeletedStudentLeavesTheBatchsStudentsAndItsCountInTheBatchList() {
        val batches = backend.batchesFromHome("9876500001")
        val batch = batches.openBatch("Physics Class 11")
        val profile = profileFrom(batch)
        profile.click(R.id.btn_delete_student)
        latestDialogView().withText(profile.getString(R.string.delete))!!.performClick()
        awaitUi { profile.isFinishing }
        // After the delete the app returns to the batch, whose list must hold only the two
        // remaining students, and the home batch row must show the smaller count.
        awaitUi { batch.students().labels() == listOf("Divya Shah", "Arjun Nair") }
        val row = { batches.find<RecyclerView>(R.id.batches_recycler_view).rows().first { it.findViewById<TextView>(R.id.tv_batch_name).text == "Physics Class 11" } }
        awaitUi { row().findViewById<TextView>(R.id.tv_batch_students).text == "2 students" }
    }

    @Test
    fun performanceListsTheBatchTestResultsFiltersThemAndOpensASolution() {
        val screen = open()
        val rows = screen.list(R.id.recyclerView, R.id.tv_test_name, "Kinematics quiz")
        assertEquals(listOf("Kinematics quiz", "Optics unit test"), rows.texts(R.id.tv_test_name))
        rows[0].performClick()
        // Tapping a test result starts a screen with its solution link in PARAM_CMS_URL.
        assertEquals("https://cms.example.org/solutions/301", screen.started()!!.getStringExtra("PARAM_CMS_URL"))
        filterTo(rows, R.id.chk_offlinetest, R.id.btn_apply_payment_filter)
        // After the filter only offline tests are kept, so the rows shrink to one.
        awaitUi { screen.list(R.id.recyclerView, R.id.tv_test_name, "Optics unit test").size == 1 }
    }

    @Test
    fun aTestTypeTickedAndClosedWithoutApplyIsNotKept() {
        val screen = open()
        val filterRow = (screen.list(R.id.recyclerView, R.id.tv_test_name, "Kinematics quiz")[0].parent as RecyclerView).rows()[0]
        filterRow.performClick()
        // The box is ticked and the dialog is closed with the close icon instead of apply; idling
        // the looper lets the close finish before the dialog reopens.
        ShadowDialog.getLatestDialog().apply { findViewById<View>(R.id.chk_offlinetest).performClick(); findViewById<View>(R.id.iv_close).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        filterRow.performClick()
        // The reopened dialog shows the box unticked, so the unapplied choice was dropped.
        assertFalse(ShadowDialog.getLatestDialog().findViewById<CheckBox>(R.id.chk_offlinetest).isChecked)
    }

    @Test
    fun assignmentsAreListedFilteredAndOpenTheirLink() {
        val screen = open()
        val rows = screen.list(R.id.rv_assignment, R.id.tv_assignment_title, "Motion worksheet")
        assertEquals(listOf("Vectors online assignment", "Motion worksheet", "Mock test review"), rows.texts(R.id.tv_assignment_title))
        rows[1].performClick()
        // An assignment row opens homework details through the screen parameter of the deep link
        // navigator.
        assertEquals("HOMEWORK_DETAILS", screen.started()!!.getStringExtra(DeeplinkNavigator.PARAM_SCREEN))
        filterTo(rows, R.id.chk_offlinetest, R.id.btn_apply_payment_filter)
        awaitUi { screen.list(R.id.rv_assignment, R.id.tv_assignment_title, "Motion worksheet").size == 1 }
    }
}
