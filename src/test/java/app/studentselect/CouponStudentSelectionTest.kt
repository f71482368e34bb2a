/*
 * Robolectric tests for picking the students a coupon applies to. open waits for the list rows,
 * names reads each row's name, and picked reads the ids and names that the screen set as its
 * result. The tests check the order and the count, the handing back of one student, and that
 * select all takes only the students the search shows.
 */
package app.studentselect

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection.Companion.PARAM_SELECTED_STUDENT_IDS
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection.Companion.PARAM_SELECTED_STUDENT_NAMES
import org.junit.After
import org.junit.Assert.assertEquals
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
import support.tests.texts
import support.text
import support.type

@RunWith(RobolectricTestRunner::class)
class CouponStudentSelectionTest {
    private val backend = TestBackend()

    @After
    fun tearDown() = backend.stop()

    private fun open() = launch<CouponStudentSelection>().also { screen -> awaitUi { screen.students().isNotEmpty() } }

    private fun CouponStudentSelection.students() = find<RecyclerView>(R.id.rv_students).rows()
    private fun CouponStudentSelection.names() = find<RecyclerView>(R.id.rv_students).texts(R.id.tv_name)
    /**
     * Reads the result intent the activity set; the two lists are paired so ids and names are
     * compared in one assertion.
     */
    private fun CouponStudentSelection.picked() = shadowOf(this).resultIntent.run {
        getIntegerArrayListExtra(PARAM_SELECTED_STUDENT_IDS) to getStringArrayListExtra(PARAM_SELECTED_STUDENT_NAMES)
    }

    @Test
    fun theStudentsTheTutorManagesShowByNameWithTheirCount() {
        val screen = open()
        assertEquals(listOf("Arjun Nair", "Divya Shah", "Kiran Rao"), screen.names())
        // The count text comes from a plural resource with a quantity of 3.
        assertEquals(screen.resources.getQuantityString(R.plurals.student_count, 3, 3), screen.text(R.id.tv_student_count))
    }

    @Test
    fun thePickedStudentsAreHandedBack() {
        val screen = open()
        // Clicking the top area of the third row selects it; done must then return RESULT_OK with
        // only that student's id and name.
        screen.students()[2].findViewById<android.view.View>(R.id.ll_select_item_top).performClick()
        screen.click(R.id.btn_students_done)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(arrayListOf(11) to arrayListOf("Kiran Rao"), screen.picked())
    }

    @Test
    fun selectAllPicksTheStudentsTheSearchShows() {
        val screen = open()
        screen.type(R.id.et_student_search, "div")
        assertEquals(listOf("Divya Shah"), screen.names())
        screen.click(R.id.cb_select_all_students)
        // Clearing the search after select all must not add the students it hid: only id 12 is
        // returned.
        screen.type(R.id.et_student_search, "")
        screen.click(R.id.btn_students_done)
        assertEquals(arrayListOf(12) to arrayListOf("Divya Shah"), screen.picked())
    }
}
