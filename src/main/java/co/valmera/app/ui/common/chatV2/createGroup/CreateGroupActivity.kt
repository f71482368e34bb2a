/*
 * Picks chat users through ChatUsersPresenter, either to add them to an existing conversation or
 * to start a new group. onCreate first asks for filters; the first showFilteredUsers then loads
 * the users. Later loads follow searches, batch checkbox changes and scrolling to the end. Picks
 * live in selected, keyed by user id, so they survive new searches and pages. With a conversation
 * id the picks go to the presenter and showGroupCreated returns RESULT_OK to the caller; without
 * one, startGroup passes them to ChatWindowActivity.
 */
package co.valmera.app.ui.common.chatV2.createGroup

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.users.ChatUsersPresenter
import app.chat.users.ChatUsersView
import co.andrea.gmffe.R
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.filters.FiltersData
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import javax.inject.Inject

/**
 * Adds people to the group PARAM_CONVERSATION_ID: lists those not in it yet (searched, filtered by
 * batch, paged) and adds the ones picked. Without one it starts a group: the people picked and its
 * name go to the conversation screen, which makes it.
 */
class CreateGroupActivity : BaseActivity(), ChatUsersView {

    @Inject
    lateinit var presenter: ChatUsersPresenter<ChatUsersView>

    private var conversationId: String? = null
    private val users = ArrayList<ChatUser>()
    /**
     * Keyed by user id, so picking the same person on two pages stores them once; rows read their
     * tick from here when bound.
     */
    private val selected = HashMap<Int, ChatUser>()
    private val batchFilters = ArrayList<FiltersData.FilterItem>()
    /**
     * Ids of the ticked batch filters, sent with every user load.
     */
    private val batchIds = HashSet<Int>()
    /**
     * Set on the first filters callback so later filter pages do not restart the user list.
     */
    private var usersRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group)
        activityComponent.injectCreateGroupActivity(this)
        presenter.onAttach(this)
        conversationId = intent.getStringExtra("PARAM_CONVERSATION_ID")
        // The name field is shown only when starting a new group, since startGroup reads it then.
        if (conversationId == null) findViewById<View>(R.id.et_new_group_name).visibility = View.VISIBLE

        findViewById<RecyclerView>(R.id.rv_user_filters).apply {
            layoutManager = LinearLayoutManager(this@CreateGroupActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = FilterAdapter()
        }
        findViewById<RecyclerView>(R.id.rv_chat_users).apply {
            layoutManager = LinearLayoutManager(this@CreateGroupActivity)
            adapter = UserAdapter()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    // A further page is asked for only when the last row is visible, the presenter
                    // reports more and no load is running.
                    if (manager.findLastVisibleItemPosition() + 1 == manager.itemCount && presenter.isHasMore() && !presenter.isLoading()) {
                        loadUsers(false)
                    }
                }
            })
        }
        findViewById<EditText>(R.id.et_user_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) loadUsers(true)
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        // With nobody picked the presenter asks for someone, for a new group too.
        findViewById<View>(R.id.btn_add_participants).setOnClickListener {
            if (conversationId != null || selected.isEmpty()) presenter.createGroup(conversationId, selected, 1) else startGroup()
        }

        // The filters and the user list share the presenter's paging, so the users load once the
        // filters are in.
        presenter.searchUsers(true, "1", null)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    private fun startGroup() {
        startActivity(Intent(this, ChatWindowActivity::class.java)
            .putExtra("PARAM_GROUP_NAME", findViewById<EditText>(R.id.et_new_group_name).text.toString().trim())
            .putIntegerArrayListExtra("PARAM_PARTICIPANT_IDS", ArrayList(selected.keys)))
        // Finishing means Back from the new conversation skips this picker.
        finish()
    }

    private fun loadUsers(reset: Boolean) {
        val search = findViewById<EditText>(R.id.et_user_search).text.toString().trim()
        // Only the batch filter and the search text narrow the list; the three other sets are sent
        // empty and the flag as false.
        presenter.loadFilteredUsers(conversationId, reset, search, batchIds, HashSet(), HashSet(), HashSet(), false)
    }

    override fun showGroupCreated() {
        showToastRes(R.string.participants_added)
        // ChatWindowActivity reloads its participants on this result for its add-people request.
        setResult(RESULT_OK)
        finish()
    }

    override fun showFilteredUsers(reset: Boolean, filtersData: FiltersData) {
        // With reset the filter list is replaced; otherwise the new batches are appended.
        if (reset) batchFilters.clear()
        batchFilters.addAll(filtersData.data.batchData.batchesList)
        findViewById<RecyclerView>(R.id.rv_user_filters).adapter?.notifyDataSetChanged()
        if (!usersRequested) {
            usersRequested = true
            loadUsers(true)
        }
    }

    /** The presenter passes true here for a page that follows the ones shown. */
    override fun showUsers(reset: Boolean, users: java.util.ArrayList<ChatUser>?, totalCount: Int, recipientAllowed: Int, isLMS: Boolean) {
        // With reset false the shown users are replaced; with true the page goes below those
        // shown. A null users list adds nothing.
        if (!reset) this.users.clear()
        users?.let { this.users.addAll(it) }
        findViewById<RecyclerView>(R.id.rv_chat_users).adapter?.notifyDataSetChanged()
        findViewById<TextView>(R.id.tv_user_count).text = resources.getQuantityString(R.plurals.chat_people_count, totalCount, totalCount)
        // The add button is usable only when recipientAllowed is 1.
        findViewById<View>(R.id.btn_add_participants).isEnabled = recipientAllowed == 1
    }

    private inner class FilterAdapter : RecyclerView.Adapter<FilterAdapter.Holder>() {
        // The filters run side by side, so each is as wide as its name.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder((LayoutInflater.from(parent.context)
            .inflate(R.layout.item_check_row, parent, false) as CheckBox).apply { layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT })

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val filter = batchFilters[position]
            // The old listener is removed before isChecked is set, or a recycled box would fire
            // it, change another filter's id and trigger a load.
            holder.box.setOnCheckedChangeListener(null)
            holder.box.text = filter.name
            holder.box.isChecked = filter.id in batchIds
            holder.box.setOnCheckedChangeListener { _, checked ->
                if (checked) batchIds.add(filter.id) else batchIds.remove(filter.id)
                loadUsers(true)
            }
        }

        override fun getItemCount() = batchFilters.size

        inner class Holder(val box: CheckBox) : RecyclerView.ViewHolder(box)
    }

    private inner class UserAdapter : RecyclerView.Adapter<UserAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_check_row, parent, false) as CheckBox)

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val user = users[position]
            // Cleared before isChecked for the same reason as the filters: a recycled box would
            // otherwise add or remove the previous user.
            holder.box.setOnCheckedChangeListener(null)
            // The sub name goes on a second line only when it is present.
            holder.box.text = if (user.subName.isNullOrEmpty()) user.name else "${user.name}\n${user.subName}"
            holder.box.isChecked = selected.containsKey(user.id)
            holder.box.setOnCheckedChangeListener { _, checked ->
                if (checked) selected[user.id] = user else selected.remove(user.id)
            }
        }

        override fun getItemCount() = users.size

        inner class Holder(val box: CheckBox) : RecyclerView.ViewHolder(box)
    }
}
