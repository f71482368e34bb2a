/*
 * These Robolectric tests cover CreateEventActivity against a TestBackend. The screen loads the
 * tutor's offline batches as checkbox rows, and the date and time are picked through the platform
 * picker dialogs. Saving a new event stores it per chosen batch and, when asked, queues SMS. The
 * same screen also updates an existing event described by its extras. Results are read back from
 * the backend's stored records and from the toast shown.
 */
package app.event

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.CheckBox
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.confirmLatestDialog
import support.find
import support.launch
import support.record
import support.rows
import support.str
import support.text
import support.toast
import support.type

@RunWith(RobolectricTestRunner::class)
class CreateEventActivityTest {
    private val backend = TestBackend()

    @After
    fun tearDown() = backend.stop()

    /**
     * Waits for the batch rows, as every test needs them before it can pick one.
     */
    private fun open() = launch<CreateEventActivity>().also { s -> awaitUi { s.batches().isNotEmpty() } }

    /**
     * Each row is itself a CheckBox; the cast throws if the row layout changes.
     */
    private fun CreateEventActivity.batches() = find<RecyclerView>(R.id.rv_event_batches).rows().map { it as CheckBox }

    private fun CreateEventActivity.schedule(name: String) {
        type(R.id.et_event_name, name)
        click(R.id.tv_event_date)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).updateDate(2099, 0, 15)
        // The picker only takes effect once its dialog is confirmed; the same holds for the time
        // picker below.
        confirmLatestDialog()
        click(R.id.tv_event_time)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).updateTime(10, 30)
        confirmLatestDialog()
    }

    @Test
    fun theTutorsOfflineBatchesArePickedFrom() {
        val screen = open()
        assertEquals(listOf("Physics Class 11", "Chemistry Class 12"), screen.batches().map { it.text.toString() })
        // Ticking both batches lists them in row order; ticking them again empties the summary.
        screen.batches().forEach { it.performClick() }
        assertEquals("Physics Class 11, Chemistry Class 12", screen.text(R.id.tv_selected_batches))
        screen.batches().forEach { it.performClick() }
        assertEquals("", screen.text(R.id.tv_selected_batches))
    }

    @Test
    fun anEventIsMadeForThePickedBatchesAndTexted() {
        val screen = open()
        screen.schedule("Science fair")
        // The first batch has id 101, which the saved event records as its batchId.
        screen.batches()[0].performClick()
        screen.click(R.id.cb_event_sms)
        screen.click(R.id.btn_save_event)
        awaitUi { screen.isFinishing }
        assertEquals(str(R.string.event_created_sms_sent), toast())
        val event = backend.server.store.all("timetableEvents").last()
        assertEquals(listOf("Science fair", "2099-01-15", "10:30", "101"), listOf("name", "date", "startTime", "batchId").map { event.get(it).asString })
        // With SMS ticked, the backend's outbox gets three messages for the batch.
        assertEquals(3, backend.server.store.all("smsOutbox").size)
    }

    @Test
    fun anEventNeedsABatch() {
        val screen = open()
        screen.schedule("Science fair")
        screen.click(R.id.btn_save_event)
        // Saving without a batch only shows a toast and the screen stays open.
        assertEquals(str(R.string.select_a_batch), toast())
    }

    @Test
    fun anEventIsChanged() {
        // Update mode is driven entirely by extras; event id 1 selects the stored record to
        // change.
        val screen = launch<CreateEventActivity>(bundleOf("PARAM_IS_UPDATING" to true, "PARAM_EVENT_ID" to 1, "PARAM_EVENT_NAME" to "Parent teacher meeting",
            "PARAM_EVENT_DATE" to "2099-03-04", "PARAM_EVENT_TIME" to "18:00", "PARAM_BATCH_NAME" to "Physics Class 11"))
        screen.type(R.id.et_event_name, "Parents' evening")
        screen.click(R.id.btn_save_event)
        awaitUi { screen.isFinishing }
        assertEquals(str(R.string.event_updated), toast())
        // Only the name was edited, so the stored date and time keep their passed-in values.
        assertEquals(listOf("Parents' evening", "2099-03-04", "18:00"), listOf("name", "date", "startTime").map { backend.record("timetableEvents", 1).get(it).asString })
    }
}
