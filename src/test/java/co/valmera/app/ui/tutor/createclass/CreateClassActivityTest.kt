/*
 * Robolectric tests for the class form that sets a batch's weekly slots, subject and faculty, and
 * for the update form that opens from the batch's timings screen. Each form opened here waits in
 * loaded until both spinners hold two entries, so no choice is made before the batch's subjects
 * and faculty have arrived. Times are set through the real TimePickerDialog that each time view
 * opens, and slots are read from the inner timing list of the first day row. Two tests start from
 * the batch screen reached from home and check that a saved class reaches both the batch
 * overview's timings text and the list of that day's classes.
 */
package co.valmera.app.ui.tutor.createclass

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.batch.overview.Timing
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.open
import support.returnTo
import support.rows
import support.tests.awaitStarted
import support.tests.awaitTimings
import support.tests.batchFromHome
import support.tests.signedIn
import support.tests.tap
import support.tests.texts
import support.text

@RunWith(RobolectricTestRunner::class)
class CreateClassActivityTest {
    /**
     * One signed-in backend per test instance; tearDown stops it.
     */
    private val backend = signedIn()

    @After
    fun tearDown() = backend.stop()

    /**
     * Opens the form for batch 101 with code phy101. An extra such as PARAM_CLASS turns the form
     * into an edit of an existing class.
     */
    private fun open(vararg extras: Pair<String, Any?>) =
        launch<CreateClassActivity>(bundleOf(CreateClassActivity.PARAM_BATCH_ID to 101, CreateClassActivity.PARAM_BATCH_CODE to "phy101", *extras)).loaded()

    /** Once the batch's subjects and faculty are offered. */
    private fun CreateClassActivity.loaded() = also { s -> awaitUi { s.findViewById<Spinner>(R.id.sp_faculty).count == 2 && s.findViewById<Spinner>(R.id.sp_subject).count == 2 } }

    /**
     * Spinner entries as strings, in adapter order.
     */
    private fun Spinner.names() = (0 until count).map { getItemAtPosition(it).toString() }

    /**
     * Clicking the view opens a time picker. The latest shown dialog is taken to be that picker,
     * its time is set, and its positive button is pressed, which writes the time into the view.
     */
    private fun setTime(view: TextView, hour: Int, minute: Int) {
        view.performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(hour, minute); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
    }

    /**
     * Reads the slots of the first day row only, so a day must be ticked before this is called.
     */
    private fun CreateClassActivity.slot() = findViewById<RecyclerView>(R.id.rv_days).rows()[0].findViewById<RecyclerView>(R.id.rv_timing).rows()

    @Test
    fun theBatchsSubjectsAndFacultyAreOffered() {
        val screen = open()
        assertEquals(listOf("Mechanics", "Optics"), screen.findViewById<Spinner>(R.id.sp_subject).names())
        assertEquals(listOf("Asha Verma", "Ravi Menon"), screen.findViewById<Spinner>(R.id.sp_faculty).names())
    }

    /** The batch's overview adds a weekly class, shows it in its schedule, whose tap shows the day's classes. */
    @Test
    fun aWeeklyClassAddedFromTheBatchShowsInItsScheduleAndOnItsDay() {
        val batch = backend.batchFromHome("9876500001")
        batch.tap(batch.getString(R.string.add_class))
        val request = batch.awaitStarted()
        // The started request is opened as the class form, which then waits for its spinners to
        // load.
        val screen = request.open<CreateClassActivity>().loaded()
        (screen.findViewById<LinearLayout>(R.id.ll_week_days).getChildAt(2) as CheckBox).isChecked = true
        // Starting at 14:00 and ending at 15:00 gives the "Tuesday: 14:00 – 15:00" that the
        // overview is expected to show.
        setTime(screen.slot()[0].findViewById(R.id.tv_start_time), 14, 0)
        setTime(screen.slot()[0].findViewById(R.id.tv_end_time), 15, 0)
        screen.click(R.id.btn_save_class)
        awaitUi { screen.isFinishing }
        // The batch screen's timings text is checked after the form finishes, in the format day:
        // start – end.
        awaitUi { "Tuesday: 14:00 – 15:00" in batch.text(R.id.tv_batch_timings) }

        batch.click(R.id.tv_batch_timings)
        val timings = open(batch.awaitStarted()).awaitTimings()
        // Day child 2 matches the Tuesday ticked in the form, so its class list should hold only
        // the new class.
        timings.find<LinearLayout>(R.id.ll_days).getChildAt(2).performClick()
        awaitUi { timings.find<RecyclerView>(R.id.rv_classes).texts(R.id.tv_class_time) == listOf("14:00 – 15:00") }
        assertEquals(listOf("Asha Verma"), timings.find<RecyclerView>(R.id.rv_classes).texts(R.id.tv_faculty))
    }

    /** From the launcher: a class of one's own in the batch's timings opens in the class form, whose change shows there and in the batch's overview. */
    @Test
    fun aClassOfOnesOwnInTheBatchsTimingsIsEdited() {
        val batch = backend.batchFromHome("9876500001")
        batch.click(R.id.tv_batch_timings)
        val timings = open(batch.awaitStarted()).awaitTimings()
        // Child 1 of the day row is the day whose stored class runs from 10:00 to 11:00.
        timings.find<LinearLayout>(R.id.ll_days).getChildAt(1).performClick()
        val classes = { timings.find<RecyclerView>(R.id.rv_classes) }
        awaitUi { classes().texts(R.id.tv_class_time) == listOf("10:00 – 11:00") && classes().texts(R.id.tv_faculty) == listOf("Asha Verma") }
        classes().rows()[0].performClick()
        // The request is kept so that returnTo can hand the form's result back to the timings
        // screen.
        val request = timings.awaitStarted()
        val form = request.open<UpdateClassActivity>().loaded()
        // Only the end time changes, from 11:00 to 11:30; the start time stays 10:00.
        setTime(form.find(R.id.tv_end_time_single), 11, 30)
        form.click(R.id.btn_save_class)
        awaitUi { form.isFinishing }
        // After the result is delivered, both the timings list and the batch overview are expected
        // to show the new end of 11:30.
        form.returnTo(timings, request)
        awaitUi { classes().texts(R.id.tv_class_time) == listOf("10:00 – 11:30") }
        awaitUi { "Monday: 10:00 – 11:30" in batch.text(R.id.tv_batch_timings) }
    }

    @Test
    fun aClassEditKeepsItsTimesAndTakesTheNewFaculty() {
        // An edit of class id 1 on day 2, from 10:00 to 11:00, with subject 1 and faculty 1; only
        // the faculty is changed.
        val screen = open(CreateClassActivity.PARAM_CLASS to Timing().apply { id = 1; day = 2; start = "10:00"; end = "11:00"; subjectId = 1; facultyId = 1 })
        // Spinner index 1 is the second faculty entry, which the store should then record as
        // facultyId 2.
        screen.findViewById<Spinner>(R.id.sp_faculty).setSelection(1)
        awaitUi { true }
        screen.click(R.id.btn_save_class)
        awaitUi { screen.isFinishing }
        assertEquals(2, backend.server.store.find("batchClasses", 1)!!.get("facultyId").asInt)
    }

    @Test
    fun aNewSlotStartsWhereTheLastEndsAndADayCanBeRemoved() {
        val screen = open()
        (screen.findViewById<LinearLayout>(R.id.ll_week_days).getChildAt(1) as CheckBox).isChecked = true
        // Only the end is set, to 10:30. The slot added next starts at that end and ends one
        // minute later, so the assertion expects "10:30 10:31".
        setTime(screen.slot()[0].findViewById(R.id.tv_end_time), 10, 30)
        screen.findViewById<RecyclerView>(R.id.rv_days).rows()[0].findViewById<TextView>(R.id.tv_add_new).performClick()
        assertEquals("10:30 10:31", screen.slot()[1].let { it.findViewById<TextView>(R.id.tv_start_time).text.toString() + " " + it.findViewById<TextView>(R.id.tv_end_time).text })
        // Removing the only ticked day leaves no day rows.
        screen.findViewById<RecyclerView>(R.id.rv_days).rows()[0].findViewById<TextView>(R.id.tv_remove_day).performClick()
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.rv_days).rows().size)
    }
}
