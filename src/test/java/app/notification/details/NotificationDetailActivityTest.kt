/*
 * A single Robolectric test stores a push notification from user 1 addressed to parents. It opens
 * the first entry of the tutor's notifications through tutorsNotification, then checks the
 * recipients heading, built from the type and a count of 1, and the listed name.
 */
package app.notification.details

import co.andrea.gmffe.R
import co.valmera.app.ui.common.notifications.details.NotificationDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.str
import support.add
import support.text
import support.tutorsNotification

@RunWith(RobolectricTestRunner::class)
class NotificationDetailActivityTest {
    private val backend = TestBackend()

    @After
    fun tearDown() = backend.stop()

    /** A notification in the tutor's Notifications shows who notifications of its kind go to. */
    @Test
    fun aTutorsNotificationShowsWhoItGoesTo() {
        backend.add("notifications", """{"createdBy":1,"title":"Exam","message":"On Friday","type":"PUSH","receiverType":"parents"}""")
        val screen = backend.tutorsNotification(0) as NotificationDetailActivity
        // The recipients load after the screen opens, so the test waits for their text before
        // comparing the heading.
        awaitUi { screen.text(R.id.tv_recipients).isNotEmpty() }
        assertEquals(str(R.string.recipients_of_type, "parents", 1), screen.text(R.id.tv_recipients_title))
        assertEquals("Meena Rao", screen.text(R.id.tv_recipients))
    }
}
