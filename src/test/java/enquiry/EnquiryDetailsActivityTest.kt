/*
 * Robolectric tests of the enquiry details screen: listing follow-ups, adding and completing them,
 * turning the lead into a student, changing the status and deleting the enquiry. open signs tutor
 * 1 in, parses the statuses and the chosen enquiry out of the backend store, and passes them to
 * the screen as parcelables along with a caretaker tutor id. One test reaches the screen from the
 * launcher home and the Enquiries list instead. The other tests read the backend store to check
 * each change.
 */
package enquiry

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import androidx.appcompat.app.AlertDialog
import androidx.core.view.allViews
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.enquiry.Enquiry
import co.valmera.app.data.model.enquiry.EnquiryStatus
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity
import co.valmera.app.utils.AppConstants.UserType
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.confirmLatestDialog
import support.find
import support.labels
import support.latestDialogItems
import support.latestDialogView
import support.launch
import support.open as openScreen
import support.tapMenu
import support.tests.awaitStarted
import support.tests.signInFromLauncher
import support.tests.texts
import support.organisation
import support.record
import support.rows
import support.signIn
import support.snackbar
import support.str
import support.tap
import support.text
import support.toast
import support.type

@RunWith(RobolectricTestRunner::class)
class EnquiryDetailsActivityTest {
    private val backend = TestBackend()

    @After
    fun tearDown() = backend.stop()

    /**
     * A caretakerFor of -1 opens the enquiry as its own tutor; a tutor id opens it on that tutor's
     * behalf.
     */
    private fun open(id: Int = 1, caretakerFor: Int = -1): EnquiryDetailsActivity {
        signIn(UserType.TUTOR, 1)
        val statuses = backend.server.store.all("enquiryStatuses").map { Gson().fromJson(it, EnquiryStatus::class.java) }
        val screen = launch<EnquiryDetailsActivity>(Bundle().apply {
            putParcelable(EnquiryDetailsActivity.PARAM_ENQUIRY, Gson().fromJson(backend.record("enquiries", id), Enquiry::class.java))
            putParcelableArrayList(EnquiryDetailsActivity.PARAM_ENQUIRY_STATUSES, ArrayList(statuses))
            putInt(EnquiryDetailsActivity.PARAM_CARETAKER_TUTOR_ID, caretakerFor)
        })
        // Only enquiry 1 is seeded with follow-ups, so the wait applies to it alone and ends at
        // once for any other id.
        awaitUi { screen.find<RecyclerView>(R.id.rv_enquiry_activities).adapter!!.itemCount > 0 || id != 1 }
        return screen
    }

    private fun EnquiryDetailsActivity.activities() = find<RecyclerView>(R.id.rv_enquiry_activities).rows()
    private fun EnquiryDetailsActivity.activityTexts() = activities().map { it.findViewById<TextView>(R.id.tv_activity_row).text.toString() }
    private fun latest() = ShadowDialog.getLatestDialog()
    /**
     * Status options are read from the first RecyclerView inside the latest dialog.
     */
    private fun options() = latestDialogView().allViews.filterIsInstance<RecyclerView>().first().rows()

    private fun EnquiryDetailsActivity.followUp(type: String, year: Int) {
        type(R.id.et_activity_type, type)
        click(R.id.tv_activity_date)
        (latest() as DatePickerDialog).updateDate(year, 0, 15)
        confirmLatestDialog()
        click(R.id.tv_activity_time)
        (latest() as TimePickerDialog).updateTime(10, 30)
        confirmLatestDialog()
        // With the values below, followUp("Demo class", 2099) adds a follow-up due 2099-01-15 at
        // 10:30.
        click(R.id.btn_add_activity)
    }

    /**
     * The tutor's Enquiries lead to an enquiry, whose open follow-ups show (the done Visit does
     * not), at their time in the phone's time zone.
     */
    @Test
    fun theTutorsEnquiriesLeadToAnEnquirysFollowUps() {
        val home = backend.signInFromLauncher("9876500001")
        home.tapMenu("Enquiries")
        val list = openScreen(home.awaitStarted())
        awaitUi { list.find<RecyclerView>(android.R.id.list).texts(R.id.tv_line_title) == listOf("Rohit Das") }
        list.find<RecyclerView>(android.R.id.list).rows()[0].performClick()
        val screen = openScreen(list.awaitStarted()) as EnquiryDetailsActivity
        awaitUi { screen.activities().isNotEmpty() }
        // The due time is formatted in the default zone and locale, so the expected text follows
        // the machine the test runs on.
        val due = SimpleDateFormat("yyyy-MM-dd · hh:mm a", Locale.getDefault()).format(Date.from(Instant.parse("2024-03-05T11:00:00.000Z")))
        // Only the open Call is listed; the done Visit is not.
        assertEquals(listOf("Call · $due"), screen.activityTexts())
    }

    @Test
    fun aFollowUpIsAdded() {
        val screen = open()
        screen.followUp("Demo class", 2099)
        awaitUi { screen.activityTexts().size == 2 }
        // Row 0 is the seeded Call, so the new follow-up is row 1.
        assertEquals("Demo class · 2099-01-15 · 10:30 AM", screen.activityTexts()[1])
    }

    @Test
    fun aFollowUpInThePastIsRefused() {
        val screen = open()
        screen.followUp("Old call", 2020)
        // A date in 2020 is in the past, so the follow-up is refused with a toast.
        assertEquals(str(R.string.time_in_past), toast())
    }

    @Test
    fun aFollowUpIsMarkedDone() {
        val screen = open()
        screen.activities()[0].findViewById<android.view.View>(R.id.btn_activity_done).performClick()
        awaitUi { backend.record("enquiryActivities", 1).get("status").asString == "done" }
    }

    @Test
    fun theLeadIsAddedAsAStudentToThePickedBatches() {
        organisation("""{"countryISO":"IN"}""")
        val screen = open()
        screen.click(R.id.btn_enquiry_add_student)
        awaitUi { latest() is AlertDialog }
        assertEquals(listOf("Physics Class 11", "Chemistry Class 12"), latestDialogItems().labels())
        latestDialogItems().tap(1)
        confirmLatestDialog()
        awaitUi { toast() != null }
        assertEquals(str(R.string.enquiry_student_added), toast())
        // The new student is the last user in the store.
        val student = backend.server.store.all("users").last()
        assertEquals("Rohit Das", student.get("name").asString)
        assertEquals(student.get("id"), backend.record("batches", 102).getAsJsonArray("students").last().asJsonObject.get("id"))
    }

    @Test
    fun aStatusIsPickedFromTheColouredOptions() {
        val screen = open()
        screen.click(R.id.tv_enquiry_status)
        // The third option is "Converted", which the store records as status 3.
        options()[2].performClick()
        awaitUi { screen.text(R.id.tv_enquiry_status) == "Converted" }
        assertEquals(3, backend.record("enquiries", 1).get("status").asInt)
    }

    @Test
    fun aCaretakerChangesTheStatusOfTheTutorsEnquiry() {
        // Enquiry 2 belongs to tutor 2, and the signed-in tutor 1 opens it as that tutor's
        // caretaker.
        val screen = open(id = 2, caretakerFor = 2)
        screen.click(R.id.tv_enquiry_status)
        // The fourth option is stored as status 4.
        options()[3].performClick()
        awaitUi { backend.record("enquiries", 2).get("status").asInt == 4 }
    }

    @Test
    fun theEnquiryIsDeleted() {
        val screen = open()
        screen.click(R.id.btn_delete_enquiry)
        confirmLatestDialog()
        awaitUi { screen.isFinishing }
        assertEquals(str(R.string.enquiry_deletion_msg), screen.snackbar())
        // The record must be gone from the store, not merely marked.
        assertFalse(backend.server.store.all("enquiries").any { it.get("id").asInt == 1 })
    }
}
