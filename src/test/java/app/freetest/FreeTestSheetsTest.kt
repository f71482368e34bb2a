/*
 * These Robolectric tests cover the bottom sheets of ImportTestTimelineActivity for one shared
 * test, "Vectors test" with id b2. One sheet sets attempts, one sets timings, and one confirms the
 * save and closes the screen with RESULT_OK. Each sheet is found by a fragment tag equal to its
 * class's simple name, which lets a test reach it again after the activity is recreated. The tests
 * also check that the sheets, once restored, report back to the new activity, and that a start
 * time in the past is rejected.
 */
package app.freetest

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import co.andrea.gmffe.R
import co.valmera.app.data.model.freeresources.TestFolderListItem
import co.valmera.app.ui.common.freeresources.freetest.addtests.ImportTestTimelineActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.TestBackend.Companion.awaitUi
import support.click
import support.launch
import support.restored
import support.latestDialogView
import support.tests.tutor

@RunWith(RobolectricTestRunner::class)
class FreeTestSheetsTest {
    private val backend = tutor()

    @After
    fun tearDown() = backend.stop()

    /**
     * The item passed in is what gets shared; its name is how the saved record is found on the
     * server.
     */
    private fun open() = launch<ImportTestTimelineActivity>(bundleOf(ImportTestTimelineActivity.PARAM_ITEM to
        TestFolderListItem().apply { id = "b2"; name = "Vectors test"; type = "test" }))

    /**
     * Throws if no fragment has that tag, so the sheet must already be shown.
     */
    private fun Activity.sheet(tag: String) = (this as ImportTestTimelineActivity).supportFragmentManager.findFragmentByTag(tag) as DialogFragment

    @Test
    fun attemptsFromTheSheetAreSavedWithTheSharedTestAndTheNoticeClosesTheScreen() {
        val screen = open()
        screen.click(R.id.ll_attempts)
        awaitUi { true }
        latestDialogView().findViewById<EditText>(R.id.et_attempts).setText("3")
        latestDialogView().findViewById<View>(R.id.btn_save).performClick()
        // Saving the attempts sheet updates the value on the screen straight away.
        assertEquals("3", screen.findViewById<TextView>(R.id.tv_attempts_value).text.toString())
        screen.click(R.id.btn_save_test)
        awaitUi { screen.supportFragmentManager.findFragmentByTag(TestSaveBottomSheet::class.java.simpleName) != null }
        // The server record for the shared test carries the attempts chosen in the sheet.
        val shared = backend.server.store.all("freeTests").single { it.get("name").asString == "Vectors test" }
        assertEquals(3, shared.get("noOfAttempts").asInt)
        latestDialogView().findViewById<View>(R.id.btn_done).performClick()
        // Pressing Done on the notice sets RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(true, screen.isFinishing)
    }

    @Test
    fun theSheetsComeBackWithTheScreenAndReportToIt() {
        val screen = open()
        screen.click(R.id.ll_attempts)
        screen.click(R.id.ll_timings)
        screen.click(R.id.btn_save_test)
        awaitUi { screen.supportFragmentManager.findFragmentByTag(TestSaveBottomSheet::class.java.simpleName) != null }
        // Recreates the activity; the open sheets come back through its fragment manager.
        val again = screen.restored()
        val attempts = again.sheet(FreeTestBottomSheet::class.java.simpleName).requireView()
        // A restored attempts sheet that was never edited shows "Unlimited".
        assertEquals("Unlimited", attempts.findViewById<EditText>(R.id.et_attempts).text.toString())
        attempts.findViewById<EditText>(R.id.et_attempts).setText("3")
        attempts.findViewById<View>(R.id.btn_save).performClick()
        // The restored sheet writes to the new activity's view, not the old one.
        assertEquals("3", again.findViewById<TextView>(R.id.tv_attempts_value).text.toString())
        again.sheet(EventTimeBottomSheet::class.java.simpleName).requireView().findViewById<View>(R.id.btn_save).performClick()
        again.sheet(TestSaveBottomSheet::class.java.simpleName).requireView().findViewById<View>(R.id.btn_done).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(again).resultCode)
    }

    @Test
    fun aStartTimeInThePastIsRejected() {
        val screen = open()
        screen.click(R.id.ll_timings)
        awaitUi { true }
        val sheet = screen.sheet(EventTimeBottomSheet::class.java.simpleName)
        // The start time must be enabled before its date and time can be picked.
        sheet.requireView().findViewById<CheckBox>(R.id.cb_start_time).isChecked = true
        sheet.requireView().findViewById<View>(R.id.tv_start_date_and_time).performClick()
        awaitUi { true }
        (sheet.childFragmentManager.findFragmentByTag("DatePickerFragment") as DialogFragment).dialog!!.let { it as DatePickerDialog }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitUi { true }
        (sheet.childFragmentManager.findFragmentByTag("TimePickerFragment") as DialogFragment).dialog!!.let { it as TimePickerDialog }
            .apply { updateTime(0, 0) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val error = sheet.requireView().findViewById<TextView>(R.id.tv_start_time_error)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("Please pick a time after the current time", error.text.toString())
        // A rejected time also unticks the start-time box.
        assertFalse(sheet.requireView().findViewById<CheckBox>(R.id.cb_start_time).isChecked)
    }
}
