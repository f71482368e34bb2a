/*
 * Tests the chat window's participant list and group actions against a test backend, reading
 * conversation records straight from its store. Most tests open conversation c1 and wait for its
 * participant rows. Row actions go through each row's options dialog, where the item index picks
 * the action. One test builds a group through the whole flow from launcher sign-in, and others
 * stop, restart or replace the backend to reach the failure and non-admin paths.
 */
package app.chat.conversation

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.latestDialogItems
import support.launch
import support.open as openScreen
import support.tapMenu
import support.tests.awaitStarted
import support.tests.signInFromLauncher
import support.record
import support.rows
import support.snackbar
import support.started
import support.str
import support.tap
import support.tests.texts
import support.toast
import support.type

@RunWith(RobolectricTestRunner::class)
class ChatWindowActivityTest {
    /**
     * A var because one test replaces it with a backend that uses a student's token.
     */
    private var backend = TestBackend()

    @After
    fun tearDown() = backend.stop()

    /**
     * Waits until the participant list has rows, so every test starts with the list loaded.
     */
    private fun open(extras: Bundle = Bundle().apply { putString("PARAM_CONVERSATION_ID", "c1") }): ChatWindowActivity {
        val screen = launch<ChatWindowActivity>(extras)
        awaitUi { screen.people().isNotEmpty() }
        return screen
    }

    private fun ChatWindowActivity.people() = find<RecyclerView>(R.id.rv_participants).rows()
    private fun ChatWindowActivity.names() = find<RecyclerView>(R.id.rv_participants).texts(R.id.tv_participants_name)
    /**
     * Reads the participants array of a stored conversation as JSON objects, in stored order.
     */
    private fun participants(conversation: Int) = backend.record("conversations", conversation).getAsJsonArray("participants").map { it.asJsonObject }
    /**
     * Clicks a row to open its options, then taps the item at the given index; below, index 0
     * removes a participant and index 1 turns replies on.
     */
    private fun ChatWindowActivity.options(row: Int, item: Int) {
        people()[row].performClick()
        latestDialogItems().tap(item)
    }

    @Test
    fun aConversationsPeopleShowAdminsFirstWithTheirLabelAndReplyStatus() {
        val screen = open()
        val rows = screen.people()
        assertEquals(listOf("Asha Verma", "Kiran Rao", "Divya Shah"), screen.names())
        // Admins come first, and the first row carries the admin label.
        assertEquals(str(R.string.admin_caps), rows[0].findViewById<TextView>(R.id.tv_permmission_label).text.toString())
        assertFalse(rows[1].findViewById<View>(R.id.ic_reply_status).isShown)
        // The reply-status icon is hidden on the second row and shown on the third.
        assertTrue(rows[2].findViewById<View>(R.id.ic_reply_status).isShown)
    }

    /** A tutor's Chat starts a group: the people picked and its name make it, and it opens. */
    @Test
    fun aTutorStartsAGroupFromTheChat() {
        val home = backend.signInFromLauncher("9876500001")
        home.tapMenu("Chat")
        val contacts = openScreen(home.awaitStarted())
        contacts.click(R.id.btn_new_group)
        val pick = openScreen(contacts.awaitStarted())
        val people = pick.find<RecyclerView>(R.id.rv_chat_users)
        awaitUi { people.rows().isNotEmpty() }
        // Rows are plain TextViews whose first line is the person's name, so the two people are
        // picked by that line.
        people.rows().filter { (it as TextView).text.lines()[0] in listOf("Kiran Rao", "Divya Shah") }.forEach { it.performClick() }
        pick.type(R.id.et_new_group_name, "Weekend doubts")
        pick.click(R.id.btn_add_participants)
        // Adding the participants opens the new conversation's chat window.
        val screen = openScreen(pick.awaitStarted()) as ChatWindowActivity
        awaitUi { screen.people().isNotEmpty() }
        // The creating tutor is listed first, ahead of the two people picked.
        assertEquals(listOf("Asha Verma", "Kiran Rao", "Divya Shah"), screen.names())
        // The new group is stored as conversation 2, under the typed name.
        assertEquals("Weekend doubts", backend.record("conversations", 2).get("conversationName").asString)
    }

    @Test
    fun aFailedSearchRetriedShowsOnlyWhatItFinds() {
        val screen = open()
        screen.type(R.id.et_participant_search, "Kiran")
        // Stopping the server makes the search fail, and the screen reports this with a snackbar.
        backend.server.stop()
        screen.find<EditText>(R.id.et_participant_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        awaitUi { screen.snackbar() != null }
        backend.restart()
        // With the backend back, the snackbar's action retries the search.
        screen.click(com.google.android.material.R.id.snackbar_action)
        // Waits for the list to move away from the full three rows, then expects only the match.
        awaitUi { screen.names().size != 3 }
        assertEquals(listOf("Kiran Rao"), screen.names())
    }

    @Test
    fun tappingAPhotoOpensAOneToOneChat() {
        val screen = open()
        // The photo on the second row, not the row itself, starts a one-to-one chat with
        // participant 11.
        screen.people()[1].findViewById<View>(R.id.iv_user_image).performClick()
        assertEquals(11, screen.started()!!.getIntExtra("PARAM_PARTICIPANT_ID", 0))
    }

    @Test
    fun anAdminRemovesAParticipant() {
        val screen = open()
        screen.options(1, 0)
        awaitUi { screen.names() == listOf("Asha Verma", "Divya Shah") }
        assertEquals(str(R.string.participant_removed), toast())
        // The store keeps ids 1 and 12, so the removed second row was user 11.
        assertEquals(listOf(1, 12), participants(1).map { it.get("userId").asInt })
    }

    @Test
    fun anAdminLetsAParticipantReplyAgain() {
        val screen = open()
        screen.options(2, 1)
        awaitUi { toast() != null }
        assertEquals(str(R.string.replies_are_turned_on), toast())
        // The third stored participant's canReply becomes 1.
        assertEquals(1, participants(1)[2].get("canReply").asInt)
    }

    @Test
    fun anAdminRenamesTheGroup() {
        val screen = open()
        screen.type(R.id.et_group_name, "Physics doubts 2024")
        screen.click(R.id.btn_rename_group)
        awaitUi { backend.record("conversations", 1).get("conversationName").asString == "Physics doubts 2024" }
    }

    @Test
    fun aParticipantWhoIsNoAdminCannotRename() {
        backend.stop()
        // The new token belongs to a student, so the server refuses the rename.
        backend = TestBackend(token = "student-token-11")
        val screen = open()
        screen.type(R.id.et_group_name, "Mine now")
        screen.click(R.id.btn_rename_group)
        awaitUi { screen.snackbar() != null }
        assertEquals("Only the group's admins can do this", screen.snackbar())
        // The refused rename leaves the stored name unchanged.
        assertEquals("Physics doubts", backend.record("conversations", 1).get("conversationName").asString)
    }
}
