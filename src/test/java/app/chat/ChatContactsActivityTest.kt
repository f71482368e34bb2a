/*
 * Opens the chat contacts screen for the default backend user and waits for the list to fill. It
 * then checks the contact names in order and that tapping the first row starts the chat window
 * with that contact's participant id.
 */
package app.chat

import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.chat.contacts.ChatContactsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.find
import support.launch
import support.rows
import support.started
import support.tests.texts

@RunWith(RobolectricTestRunner::class)
class ChatContactsActivityTest {
    private val backend = TestBackend()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aTutorChatsWithTheirStudentsTheirParentsAndTheirCoFaculty() {
        val screen = launch<ChatContactsActivity>()
        val list = screen.find<RecyclerView>(R.id.rv_chat_contacts)
        // Rows appear only after the contacts load from the backend.
        awaitUi { list.rows().isNotEmpty() }
        assertEquals(listOf("Kiran Rao", "Meena Rao", "Divya Shah", "Arjun Nair", "Ravi Menon"),
            list.texts(R.id.tv_contact_row_name))
        // The first row is participant 11, who is passed as PARAM_PARTICIPANT_ID.
        list.rows()[0].performClick()
        val chat = screen.started()!!
        assertEquals(ChatWindowActivity::class.java.name, chat.component!!.className)
        assertEquals(11, chat.getIntExtra("PARAM_PARTICIPANT_ID", 0))
    }
}
