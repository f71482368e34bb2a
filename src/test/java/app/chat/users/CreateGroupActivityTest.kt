/*
 * Tests the screen that adds people to conversation c1. It checks that the screen lists the
 * tutor's batches as filters and the people not already in the group, that a search narrows them,
 * and that picked people are added. Each test waits for the people list before acting, and results
 * are read from the conversation record in the backend store.
 */
package app.chat.users

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ui.common.chatV2.createGroup.CreateGroupActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.record
import support.rows
import support.str
import support.toast

@RunWith(RobolectricTestRunner::class)
class CreateGroupActivityTest {
    private val backend = TestBackend()

    @After
    fun tearDown() = backend.stop()

    private fun open(): CreateGroupActivity {
        val screen = launch<CreateGroupActivity>(bundleOf("PARAM_CONVERSATION_ID" to "c1"))
        awaitUi { screen.people().isNotEmpty() }
        return screen
    }

    private fun CreateGroupActivity.people() = find<RecyclerView>(R.id.rv_chat_users).rows()
    /**
     * Each row is a TextView whose first line is the person's name.
     */
    private fun CreateGroupActivity.names() = people().map { (it as TextView).text.lines()[0] }

    @Test
    fun theTutorsBatchesAndThePeopleNotInTheGroupShow() {
        val screen = open()
        assertEquals(listOf("Physics Class 11", "Chemistry Class 12"), screen.find<RecyclerView>(R.id.rv_user_filters).rows().map { (it as TextView).text.toString() })
        assertEquals(listOf("Meena Rao", "Arjun Nair", "Ravi Menon"), screen.names())
        // The count uses the plural resource with a quantity of 3, matching the three people
        // listed.
        assertEquals(screen.resources.getQuantityString(R.plurals.chat_people_count, 3, 3), screen.find<TextView>(R.id.tv_user_count).text.toString())
    }

    @Test
    fun aSearchNarrowsThePeople() {
        val screen = open()
        // A search for "arj" leaves only the one matching person, once the results arrive.
        screen.find<EditText>(R.id.et_user_search).apply { setText("arj") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        awaitUi { screen.names() == listOf("Arjun Nair") }
    }

    @Test
    fun thePickedPeopleJoinTheGroup() {
        val screen = open()
        // Picks the second listed person.
        screen.people()[1].performClick()
        screen.click(R.id.btn_add_participants)
        // The screen finishes after a successful add.
        awaitUi { screen.isFinishing }
        assertEquals(str(R.string.participants_added), toast())
        // The stored participant ids become 1, 11, 12 and 13.
        assertEquals(listOf(1, 11, 12, 13), backend.record("conversations", 1).getAsJsonArray("participants").map { it.asJsonObject.get("userId").asInt })
    }

    @Test
    fun aTutorWhoIsNoAdminOfTheGroupCannotAddPeople() {
        // Clearing isAdmin on the first participant before the screen opens leaves the add button
        // disabled.
        backend.record("conversations", 1).getAsJsonArray("participants")[0].asJsonObject.addProperty("isAdmin", 0)
        assertFalse(open().find<View>(R.id.btn_add_participants).isEnabled)
    }

    @Test
    fun addingWithNobodyPickedAsksForSomeone() {
        open().apply { click(R.id.btn_add_participants) }
        // Nothing is added when nobody is picked.
        assertEquals(str(R.string.select_atleast_one_participant), toast())
    }
}
