/*
 * Robolectric tests for writing notifications, where write fills in the title and the message. The
 * tests send a push to students, edit a scheduled notification from the tutor's list, schedule an
 * SMS through the date and time dialogs, and check that a stored scheduled SMS is texted once when
 * due. Further tests cover the SMS count, its retry, the rejection of a past time and the SMS info
 * sheet. Most tests use one TestBackend that tearDown stops; one test swaps it for a backend
 * loaded from the scheduled_sms records.
 */
package app.sms.notify

import android.app.DatePickerDialog
import android.app.Dialog
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.add
import support.click
import support.confirmLatestDialog
import support.find
import support.launch
import support.open
import support.record
import support.rows
import support.shownTexts
import support.str
import support.tapMenu
import support.tests.awaitStarted
import support.tests.signInFromLauncher
import support.text
import support.toast
import support.tutorsNotification
import support.type
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class CreateNotificationsActivityTest {
    private val backend = TestBackend()

    @After
    fun tearDown() = backend.stop()

    private fun CreateNotificationsActivity.write(title: String, message: String) {
        type(R.id.et_notification_title, title)
        type(R.id.et_notification_message, message)
    }


    @Test
    fun aNotificationGoesToTheStudentsOfTheTutorsBatches() {
        val screen = launch<CreateNotificationsActivity>()
        screen.write("Holiday", "No classes on Monday")
        screen.click(R.id.btn_send_notification)
        // The screen finishes itself after a successful send, so isFinishing marks the request as
        // done.
        awaitUi { screen.isFinishing }
        assertEquals(str(R.string.sent_successfully), toast())
        val sent = backend.server.store.all("notifications").single()
        // With no type or recipients chosen, the sent record is expected to be a push to students.
        assertEquals(listOf("Holiday", "PUSH", "students"), listOf("title", "type", "receiverType").map { sent.get(it).asString })
    }

    /** The tutor's Notifications open a scheduled one to be changed: it keeps its type, recipients and time. */
    @Test
    fun aScheduledNotificationIsChangedFromTheTutorsNotifications() {
        val id = backend.add("notifications", """{"createdBy":1,"title":"Exam","message":"On Friday","type":"SMS","receiverType":"parents","scheduledAt":"2099-01-01 10:00"}""")
            .get("id").asString
        // The stored notification opens in the create screen; only the message is changed, so the
        // type, recipients and time must survive the save.
        val screen = backend.tutorsNotification(1) as CreateNotificationsActivity
        screen.type(R.id.et_notification_message, "Moved to Saturday")
        screen.click(R.id.btn_send_notification)
        awaitUi { screen.isFinishing }
        val edited = backend.record("notifications", id)
        assertEquals(listOf("Moved to Saturday", "SMS", "parents", "2099-01-01 10:00"), listOf("message", "type", "receiverType", "scheduledAt").map { edited.get(it).asString })
    }

    /** Sent from the tutor's home, a scheduled SMS is kept until its time: nothing is texted or paid yet. */
    @Test
    fun aScheduledSmsIsNotTextedBeforeItsTime() {
        val home = backend.signInFromLauncher("9876500001")
        home.tapMenu(home.getString(R.string.create_notification))
        val screen = open(home.awaitStarted()) as CreateNotificationsActivity
        screen.write("Exam", "On Friday")
        screen.click(R.id.rb_type_sms)
        screen.click(R.id.cb_schedule)
        screen.click(R.id.tv_schedule_time)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).updateDate(2099, 0, 1)
        // The date picker opens first; the two confirms accept it and then the time picker that
        // follows it.
        confirmLatestDialog()
        confirmLatestDialog()
        screen.click(R.id.btn_send_notification)
        awaitUi { screen.isFinishing }
        assertTrue(backend.server.store.all("notifications").single().get("scheduledAt").asString.startsWith("2099-01-01"))
        // A scheduled SMS must not reach the outbox or spend units, so the balance stays at 10.
        assertEquals(emptyList<Any>(), backend.server.store.all("smsOutbox"))
        assertEquals(10, backend.server.store.findBy("smsBalances", "userId", 1)!!.get("sms").asInt)
    }

    /**
     * A scheduled SMS the records hold, due after they load, is not texted before its time and is texted once after, to
     * the student's number, and paid from the balance the tutor sees.
     */
    @Test
    fun aScheduledSmsTheRecordsHoldIsTextedAtItsTime() {
        // The default backend is stopped because this test needs a different data set.
        backend.stop()
        // Nanoseconds are dropped so the due time fits the seconds-precision format written into
        // the records.
        val due = LocalDateTime.now().plusSeconds(20).withNano(0)
        // Replaces the fixed timestamp in the scheduled_sms data with a time 20 seconds ahead, so
        // the message falls due only after the records have loaded.
        val records = TestBackend("scheduled_sms") { it.replace("2024-01-01 10:00", due.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))) }
        try {
            // Each call launches a new recharge screen and waits until it shows the given SMS
            // balance at 0.25.
            val balance = { sms: Int -> launch<SmsRechargeActivity>().also { awaitUi { it.text(R.id.tv_sms_balance) == str(R.string.sms_balance, sms, 0.25) } } }
            balance(10)
            assertEquals(emptyList<Any>(), records.server.store.all("smsOutbox"))
            awaitUi { records.server.store.all("smsOutbox").isNotEmpty() }
            // The outbox must fill no earlier than the due time.
            assertFalse(LocalDateTime.now().isBefore(due))
            assertEquals("+919876500043", records.server.store.all("smsOutbox").single().get("mobile").asString)
            // Sending the one SMS takes one unit from the balance, 10 down to 9.
            balance(9)
        } finally {
            // The replacement backend is stopped even when an assertion above fails.
            records.stop()
        }
    }

    @Test
    fun anSmsShowsHowManyTextsItTakes() {
        val screen = launch<CreateNotificationsActivity>()
        // 170 characters are expected to need 2 texts, while the 13-character message in the retry
        // test needs 1.
        screen.write("Fees", "x".repeat(170))
        screen.click(R.id.rb_type_sms)
        awaitUi { screen.text(R.id.tv_sms_count).isNotEmpty() }
        assertEquals(str(R.string.sms_count_detail, 170, 2), screen.text(R.id.tv_sms_count))
    }

    @Test
    fun aFailedSmsCountCanBeRetried() {
        // With the server down, the count request fails and a snackbar with an action appears.
        // Restarting the server and tapping that action retries the request.
        backend.server.stop()
        val screen = launch<CreateNotificationsActivity>()
        screen.write("Fees", "Due on Monday")
        screen.click(R.id.rb_type_sms)
        awaitUi { screen.findViewById<Button>(com.google.android.material.R.id.snackbar_action) != null }
        backend.restart()
        screen.click(com.google.android.material.R.id.snackbar_action)
        awaitUi { screen.text(R.id.tv_sms_count).isNotEmpty() }
        assertEquals(str(R.string.sms_count_detail, 13, 1), screen.text(R.id.tv_sms_count))
    }

    @Test
    fun aTimeInThePastCannotBeScheduled() {
        val screen = launch<CreateNotificationsActivity>()
        screen.click(R.id.cb_schedule)
        screen.click(R.id.tv_schedule_time)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).updateDate(2020, 0, 1)
        confirmLatestDialog()
        confirmLatestDialog()
        assertEquals(str(R.string.time_in_past), toast())
    }

    @Test
    fun theSmsInfoSheetListsTheRulesAndCloses() {
        val screen = launch<CreateNotificationsActivity>()
        screen.click(R.id.tv_sms_info)
        awaitUi { screen.supportFragmentManager.findFragmentByTag("sms_info")?.view != null }
        val sheet = screen.supportFragmentManager.findFragmentByTag("sms_info")!!.requireView()
        // The sheet's rows must show the sms_info_lines array in order, taking every text each row
        // shows in turn.
        assertEquals(screen.resources.getStringArray(R.array.sms_info_lines).toList(),
            sheet.findViewById<RecyclerView>(R.id.info_rv).rows().flatMap { it.shownTexts() })
        // tv_apply closes the sheet, and the fragment tagged sms_info must then leave the manager.
        sheet.findViewById<View>(R.id.tv_apply).performClick()
        awaitUi { screen.supportFragmentManager.findFragmentByTag("sms_info") == null }
    }
}
