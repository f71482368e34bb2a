/*
 * Shows a chat conversation's participant list, paged and searchable, through
 * ConversationPresenter, which calls back into the ParticipantsView methods here. The screen keeps
 * one piece of state, conversationId: it comes from the intent, or from showMessage once the
 * presenter has made a conversation. Every load, rename, add and option action does nothing until
 * it is set. Loads go through loadParticipants, which sends the trimmed search text; a successful
 * change or a return from the add-people screen reloads from the first page.
 */
package co.valmera.app.ui.common.chat.chatwindow

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.conversation.ChatUserAdapter
import app.chat.conversation.ConversationPresenter
import app.chat.conversation.ParticipantsView
import co.andrea.gmffe.R
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.chatV2.createGroup.CreateGroupActivity
import co.valmera.app.utils.AppConstants
import javax.inject.Inject

/**
 * A conversation's people: the conversation PARAM_CONVERSATION_ID, or one made here (with the user
 * PARAM_PARTICIPANT_ID, or a group PARAM_GROUP_NAME of PARAM_PARTICIPANT_IDS). Its admins rename
 * it, add people, remove them and turn their replies on or off.
 */
class ChatWindowActivity : BaseActivity(), ParticipantsView, ChatUserAdapter.OnUserClickListener {

    @Inject
    lateinit var presenter: ConversationPresenter<ParticipantsView>

    private var conversationId: String? = null
    private lateinit var adapter: ChatUserAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_window)
        // Injection must come before onAttach, because presenter is a lateinit field that stays
        // unset until then.
        activityComponent.injectChatWindowActivity(this)
        presenter.onAttach(this)
        // The adapter gets the chat mode and admin view from the intent, 0 and false when absent,
        // and starts with an empty list that showParticipants fills.
        adapter = ChatUserAdapter(this, ArrayList(), this, intent.getIntExtra("PARAM_CHAT_MODE", 0), intent.getBooleanExtra("PARAM_IS_ADMIN_VIEW", false))
        findViewById<RecyclerView>(R.id.rv_participants).apply {
            layoutManager = LinearLayoutManager(this@ChatWindowActivity)
            adapter = this@ChatWindowActivity.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    // Last visible position plus one equals itemCount only when the final row is
                    // on screen, for example position 19 of 20 rows; the next page is then asked
                    // for without clearing.
                    if (manager.findLastVisibleItemPosition() + 1 == manager.itemCount && presenter.isFetching() && !presenter.isSearching()) {
                        loadParticipants(false)
                    }
                }
            })
        }
        findViewById<EditText>(R.id.et_participant_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) loadParticipants(true)
            // Returning true only for the search action marks it as handled; other editor actions
            // keep their default behaviour.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        findViewById<EditText>(R.id.et_group_name).setText(intent.getStringExtra("PARAM_GROUP_NAME"))
        findViewById<View>(R.id.btn_rename_group).setOnClickListener {
            val name = findViewById<EditText>(R.id.et_group_name).text.toString().trim()
            // A blank name after trimming, or no conversation yet, sends nothing to the presenter.
            conversationId?.let { id -> if (name.isNotEmpty()) presenter.showPermissionDialog(id, name) }
        }
        findViewById<View>(R.id.btn_add_people).setOnClickListener {
            conversationId?.let { id ->
                startActivityForResult(Intent(this, CreateGroupActivity::class.java).putExtra("PARAM_CONVERSATION_ID", id), REQUEST_ADD_PEOPLE)
            }
        }

        // The listeners above read conversationId only when tapped, so setting it after them is
        // enough.
        conversationId = intent.getStringExtra("PARAM_CONVERSATION_ID")
        // A conversation id wins over the other extras. Otherwise one participant gives mode 1
        // with that person's name, and a list of ids gives mode 2 with the group name. With none
        // of them nothing loads.
        when {
            conversationId != null -> loadParticipants(true)
            intent.hasExtra("PARAM_PARTICIPANT_ID") ->
                presenter.updateParticipantsList(1, intent.getStringExtra("PARAM_PARTICIPANT_NAME") ?: "",
                    arrayListOf(intent.getIntExtra("PARAM_PARTICIPANT_ID", 0)))
            intent.hasExtra("PARAM_PARTICIPANT_IDS") ->
                presenter.updateParticipantsList(2, intent.getStringExtra("PARAM_GROUP_NAME") ?: "",
                    intent.getIntegerArrayListExtra("PARAM_PARTICIPANT_IDS") ?: ArrayList())
        }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CreateGroupActivity sets RESULT_OK after adding people, so only a completed add reloads
        // the list.
        if (requestCode == REQUEST_ADD_PEOPLE && resultCode == RESULT_OK) loadParticipants(true)
    }

    private fun loadParticipants(clear: Boolean) {
        conversationId?.let {
            presenter.showConfirmDialog(clear, it, findViewById<EditText>(R.id.et_participant_search).text.toString().trim())
        }
    }

    /** The presenter hands the id of the conversation it made here: it is opened. */
    override fun showMessage(msg: String) {
        conversationId = msg
        loadParticipants(true)
    }

    /** A removal or a reply switch went through: its message, and the participants load again. */
    override fun showMessageRes(resId: Int) {
        showChanged(getString(resId))
    }

    override fun showSnackbar(message: String) {
        showChanged(message)
    }

    private fun showChanged(message: String) {
        showToast(message)
        loadParticipants(true)
    }

    /**
     * Only twoPersonIds reaches the adapter, as an empty list when null; typeFlag is passed on
     * with it.
     */
    override fun showParticipants(response: ParticipantsResponseModel, typeFlag: Boolean, twoPersonIds: ArrayList<ChatUser>?) {
        adapter.updateUsers(twoPersonIds ?: ArrayList(), typeFlag)
    }

    /**
     * This opens a new screen on the one-participant branch of onCreate rather than reusing this
     * conversation.
     */
    override fun onUserClick(user: ChatUser) {
        startActivity(Intent(this, ChatWindowActivity::class.java)
            .putExtra("PARAM_PARTICIPANT_ID", user.id)
            .putExtra("PARAM_PARTICIPANT_NAME", user.name))
    }

    override fun onOptionsClick(user: ChatUser) {
        val id = conversationId ?: return
        // Missing permissions count as replies on, so the dialog then offers to turn them off.
        val repliesOff = user.permissions?.canReply == AppConstants.PermissionValue.NO.value
        // Item 0 removes the user; item 1 sends the opposite reply value, YES when replies are off
        // and NO when they are on.
        AlertDialog.Builder(this)
            .setTitle(user.name)
            .setItems(arrayOf(getString(R.string.remove_from_group), getString(if (repliesOff) R.string.turn_replies_on else R.string.turn_replies_off))) { _, which ->
                if (which == 0) presenter.showToast(id, user.id)
                else presenter.showChatRoomInfo(id, user.id, if (repliesOff) AppConstants.PermissionValue.YES.value else AppConstants.PermissionValue.NO.value)
            }
            .show()
    }

    companion object {
        private const val REQUEST_ADD_PEOPLE = 41
    }
}
