/*
 * Robolectric tests drive the attendance tab of BatchDetailsActivity for batch phy101 against a
 * signed-in backend. open builds the activity through an ActivityController, kept in a field so
 * tests can pause and resume it. It waits for the tab's first load, moves the tab to a day in
 * March 2024 through onDateSet, and waits until that day lists classes. Tests then read each class
 * row as a "name / status" string. They tap rows, the date strip, the filter or a snackbar action,
 * and assert on started intents, toasts or the store's attendance records.
 */
package app.attendance

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.tutor.attendance.AttendanceActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import com.google.android.material.R as MaterialR
import com.google.gson.JsonParser
import events.BatchUpdateEvent2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import support.TestBackend.Companion.awaitUi
import support.click
import support.open
import support.rows
import support.snackbar
import support.started
import support.tests.signedIn
import support.text
import support.toast

@RunWith(RobolectricTestRunner::class)
class TutorAttendanceFragmentTest {
    /**
     * A var, because a test can stop this backend and swap in signedIn(2). tearDown stops
     * whichever backend is current.
     */
    private var backend = signedIn()
    /**
     * Set by open, so a test can drive the activity's lifecycle.
     */
    private lateinit var controller: ActivityController<BatchDetailsActivity>

    @After
    fun tearDown() = backend.stop()

    /** The batch's attendance tab, moved to [day] of March 2024. */
    private fun open(day: Int): BatchDetailsActivity {
        // setup() takes the activity through create, start and resume. param_open_tab "attendance"
        // makes it show the attendance fragment in folder_container.
        controller = Robolectric.buildActivity(BatchDetailsActivity::class.java,
            Intent(ValmeraApplication.getInstance(), BatchDetailsActivity::class.java).putExtras(bundleOf("PARAM_BATCH_CODE" to "phy101", "param_open_tab" to "attendance"))).setup()
        val screen = controller.get()
        // The safe casts make the wait continue while the fragment or its presenter does not exist
        // yet. It ends only when the presenter reports that it is no longer loading.
        awaitUi { (screen.supportFragmentManager.findFragmentById(R.id.folder_container) as? TutorAttendanceFragment)?.presenter?.isLoading() == false }
        // The month is zero-based, as in DatePickerDialog's callback, so 2 is March. For example,
        // open(11) saves its attendance with the date 2024-03-11.
        tab(screen).onDateSet(2024, 2, day)
        // Also waiting for a non-empty list means open only returns once that day's classes are
        // shown. Every day a test opens must therefore have a class.
        awaitUi { tab(screen).presenter.isLoading() == false && screen.classes().isNotEmpty() }
        return screen
    }

    /**
     * An unchecked cast, only used after open has seen the fragment in place.
     */
    private fun tab(screen: BatchDetailsActivity) = screen.supportFragmentManager.findFragmentById(R.id.folder_container) as TutorAttendanceFragment

    /**
     * Joins each row's class name and status. For example, 6 March gives "Optics / " followed by
     * the attendance_marked text.
     */
    private fun BatchDetailsActivity.classes() = findViewById<RecyclerView>(R.id.rv_events).rows().map {
        it.findViewById<TextView>(R.id.tv_class_name).text.toString() + " / " + it.findViewById<TextView>(R.id.tv_attendance_status).text
    }

    @Test
    fun theDaysClassesAreListedWithWhetherAttendanceWasTaken() {
        val screen = open(6)
        assertEquals(listOf("Optics / " + screen.getString(R.string.attendance_marked)), screen.classes())
    }

    @Test
    fun pickingADayOnTheStripListsThatDaysClasses() {
        val screen = open(6)
        // Taps the strip cell that shows day 4. 4 March's first class is Mechanics.
        screen.findViewById<RecyclerView>(R.id.rv_date_select).rows().first { it.findViewById<TextView>(R.id.tv_day_of_month).text == "4" }.performClick()
        awaitUi { screen.classes().firstOrNull()?.startsWith("Mechanics") == true }
    }

    @Test
    fun myClassesLeavesOutTheCoownersClass() {
        val screen = open(6)
        screen.click(R.id.ll_filter)
        // Option 0 of the filter dialog is My Classes. 6 March's only class, Optics, is then
        // filtered out, and the filter label shows my_classes_caps.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_categories).rows()[0].performClick()
        awaitUi { screen.classes().isEmpty() }
        assertEquals(screen.getString(R.string.my_classes_caps), screen.text(R.id.tv_filter))
    }

    @Test
    fun markingAttendanceSavesItAndTheClassShowsMarked() {
        val screen = open(11)
        screen.findViewById<RecyclerView>(R.id.rv_events).rows()[0].performClick()
        // Tapping a class starts AttendanceActivity. The test opens that screen from the captured
        // intent.
        val mark = screen.started()!!
        assertEquals(AttendanceActivity::class.java.name, mark.component!!.className)
        val sheet = mark.open<AttendanceActivity>()
        // Unchecks the checkbox that is the third child of the sheet's root. The saved record then
        // reads present [11,12], absent [13] for 2024-03-11.
        sheet.findViewById<android.view.ViewGroup>(android.R.id.content).let { (it.getChildAt(0) as android.view.ViewGroup).getChildAt(2) as CheckBox }.isChecked = false
        sheet.click(R.id.btn_host_action)
        awaitUi { sheet.isFinishing }
        val saved = backend.server.store.all("attendance").last()
        assertEquals("[11,12]/[13]/2024-03-11", "${saved.get("presentIds")}/${saved.get("absentIds")}/${saved.get("date").asString}")
        // Returning RESULT_OK to the batch screen makes the tab reload, after which Mechanics
        // shows as marked.
        shadowOf(screen).receiveResult(mark, Activity.RESULT_OK, null)
        awaitUi { screen.classes() == listOf("Mechanics / " + screen.getString(R.string.attendance_marked)) }
    }

    @Test
    fun aCoownerWithoutAttendancePermissionCannotMarkIt() {
        backend.stop()
        backend = signedIn(2)
        // Before the screen opens, user 2 gets co-owner settings with attendancePermission 0 in
        // batch 101's record. A tap then only shows a toast and starts nothing.
        backend.server.store.find("batches", 101)!!.getAsJsonObject("coownerSettings").add("2", JsonParser.parseString("""{"attendancePermission": 0}"""))
        val screen = open(11)
        screen.findViewById<RecyclerView>(R.id.rv_events).rows()[0].performClick()
        assertEquals(screen.getString(R.string.you_dont_have_attendance_permission), toast())
        assertEquals(null, screen.started())
    }

    @Test
    fun aBatchUpdateRefetchesOnTheNextResume() {
        val screen = open(6)
        // Moving the last attendance record to another date means the next fetch shows Optics as
        // unmarked.
        backend.server.store.all("attendance").last().addProperty("date", "2024-01-01")
        ValmeraApplication.getInstance().getRxBus().send(BatchUpdateEvent2())
        // The event is sent first and the pause/resume comes after it. Only then does the list
        // show mark_attendance.
        controller.pause().resume()
        awaitUi { screen.classes() == listOf("Optics / " + screen.getString(R.string.mark_attendance)) }
    }

    @Test
    fun aFailedFetchOffersARetryThatRepeatsIt() {
        val screen = open(6)
        // Only the server is stopped, so the fetch for 4 March fails and a snackbar offers a
        // retry. After restart(), the snackbar action repeats that fetch and Mechanics is listed.
        backend.server.stop()
        tab(screen).onDateSet(2024, 2, 4)
        awaitUi { screen.snackbar() != null }
        backend.restart()
        screen.findViewById<Button>(MaterialR.id.snackbar_action).performClick()
        awaitUi { screen.classes().firstOrNull()?.startsWith("Mechanics") == true }
    }
}
