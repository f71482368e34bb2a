package zalnoria

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.videostore.zalnoRia.RecommendUser
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.zalnoRia.ZalnoRiaActivity
import co.valmera.app.utils.AppConstants.UserType
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection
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
import support.open as openScreen
import support.returnTo
import support.signIn
import support.tests.awaitStarted
import support.rows
import support.snackbar
import support.started
import support.toast
import support.type

@RunWith(RobolectricTestRunner::class)
class ZalnoRiaActivityTest {
    private val backend = TestBackend()

    /**
     * stop also clears the base URL property, so the next test's backend sets its own.
     */
    @After
    fun tearDown() = backend.stop()

    /**
     * Each pair is an id and a name; for example, open(11 to "Kiran Rao") launches the screen with
     * one recipient chip.
     */
    private fun open(vararg students: Pair<Int, String>) = launch<ZalnoRiaActivity>(Bundle().apply {
        putInt("PARAM_COURSE_ID", 1)
        putString("PARAM_COURSE_NAME", "JEE Physics Crash Course")
        putParcelableArrayList("PARAM_RECIPIENTS", ArrayList(students.map { (i, n) -> RecommendUser().apply { id = i; name = n } }))
    })

    private fun ZalnoRiaActivity.chips() = find<RecyclerView>(R.id.rv_recipients).rows()
    /**
     * single() throws unless exactly one recommendation was stored, so this is read only after the
     * screen has finished sending.
     */
    private fun sentTo() = backend.server.store.all("courseRecommendations").single().getAsJsonArray("studentIds").map { it.asInt }

    /** The tutor's course overview recommends the course to the students picked, and texts them. */
    @Test
    fun theCourseIsRecommendedFromItsOverviewAndTextedToThePickedStudents() {
        // The overview is launched directly and not through the launcher, so the prefs must
        // already hold tutor 1 as a login would leave them.
        signIn(UserType.TUTOR, 1)
        val course = launch<OnlineBatchDetailActivity>(bundleOf(OnlineBatchDetailActivity.PARAM_COURSE_ID to 1,
            OnlineBatchDetailActivity.PARAM_COURSE_NAME to "JEE Physics Crash Course"))
        course.click(R.id.tvZalnoRia)
        // openScreen is support.open under another name, which keeps it apart from this class's
        // private open.
        val screen = openScreen(course.awaitStarted()) as ZalnoRiaActivity
        screen.click(R.id.btn_pick_students)
        // The request intent is kept because returnTo must deliver the picker's result for that
        // same intent.
        val request = screen.awaitStarted()
        val pick = openScreen(request)
        awaitUi { pick.find<RecyclerView>(R.id.rv_students).rows().isNotEmpty() }
        pick.click(R.id.cb_select_all_students)
        pick.click(R.id.btn_students_done)
        pick.returnTo(screen, request)
        screen.type(R.id.et_recommend_message, "Starts Monday")
        screen.click(R.id.cb_recommend_sms)
        screen.click(R.id.btn_recommend)
        // Sending is asynchronous, so the toast and the store are checked only once the screen has
        // finished.
        awaitUi { screen.isFinishing }
        assertEquals("JEE Physics Crash Course recommended to 3 students", toast())
        assertEquals(listOf(11, 12, 13), sentTo().sorted())
        // SMS was ticked, so the outbox holds one text for each of the three students.
        assertEquals(3, backend.server.store.all("smsOutbox").size)
    }

    @Test
    fun aRemovedChipIsLeftOut() {
        val screen = open(11 to "Kiran Rao", 12 to "Divya Shah", 13 to "Arjun Nair")
        // Chip 1 is Divya Shah, id 12, so the recipients left are 11 and 13.
        screen.chips()[1].findViewById<android.view.View>(R.id.iv_remove).performClick()
        assertEquals(listOf("Kiran Rao", "Arjun Nair"), screen.chips().map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        screen.click(R.id.btn_recommend)
        awaitUi { screen.isFinishing }
        assertEquals(listOf(11, 13), sentTo())
    }

    @Test
    fun thePickedStudentsReplaceTheChips() {
        val screen = open(11 to "Kiran Rao")
        screen.click(R.id.btn_pick_students)
        // The picker's intent is read at once and never opened; its result is handed straight to
        // the screen below.
        val pick = screen.started()!!
        assertEquals(CouponStudentSelection::class.java.name, pick.component!!.className)
        // The returned ids [13] and names ["Arjun Nair"] replace the existing chip for Kiran Rao
        // rather than being added to it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent()
            .putIntegerArrayListExtra(CouponStudentSelection.PARAM_SELECTED_STUDENT_IDS, arrayListOf(13))
            .putStringArrayListExtra(CouponStudentSelection.PARAM_SELECTED_STUDENT_NAMES, arrayListOf("Arjun Nair")))
        assertEquals(listOf("Arjun Nair"), screen.chips().map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
    }

    @Test
    fun aStudentOutsideTheTutorsBatchesIsRefusedWithTheServersMessage() {
        val screen = open(14 to "Neha Gupta")
        screen.click(R.id.btn_recommend)
        awaitUi { screen.snackbar() != null }
        assertEquals("Student 14 is not in your batches", screen.snackbar())
    }
}
