/*
 * Lists chat contacts fetched by ChatContactsPresenter, which calls showContacts with the result,
 * and opens ChatWindowActivity for the one tapped, passing that person's id and name. The activity
 * owns the contacts list and its inner adapter reads it directly, so replacing the list contents
 * and notifying the adapter is the whole refresh. The new-group button opens CreateGroupActivity
 * with no conversation id, and shows only for tutors.
 */
package co.valmera.app.ui.common.chat.contacts

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatContactsPresenter
import app.chat.ChatContactsView
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chat.ChatContact
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.chatV2.createGroup.CreateGroupActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ImageUtils
import javax.inject.Inject

/** The people the user can chat with; tapping one opens a conversation with them. A tutor also starts a group. */
class ChatContactsActivity : BaseActivity(), ChatContactsView {

    @Inject
    lateinit var presenter: ChatContactsPresenter<ChatContactsView>

    /**
     * Filled only by showContacts; the adapter indexes into it, so every change must come with a
     * notify call.
     */
    private val contacts = ArrayList<ChatContact>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_contacts)
        activityComponent.injectChatContactsActivity(this)
        presenter.onAttach(this)
        findViewById<RecyclerView>(R.id.rv_chat_contacts).apply {
            layoutManager = LinearLayoutManager(this@ChatContactsActivity)
            adapter = ContactsAdapter()
        }
        findViewById<View>(R.id.btn_new_group).apply {
            // For any other user type the button is GONE, so its click listener cannot be reached.
            visibility = if (ValmeraApplication.getInstance().getDataManager().getUserType() == AppConstants.UserType.TUTOR.value) View.VISIBLE else View.GONE
            setOnClickListener { startActivity(Intent(this@ChatContactsActivity, CreateGroupActivity::class.java)) }
        }
        // Fetching starts once the adapter is in place, so showContacts has an adapter to notify.
        presenter.fetchContacts()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun showContacts(contacts: ArrayList<ChatContact>) {
        this.contacts.clear()
        this.contacts.addAll(contacts)
        findViewById<RecyclerView>(R.id.rv_chat_contacts).adapter?.notifyDataSetChanged()
        // An empty result shows the no-contacts text in place of an empty list.
        findViewById<View>(R.id.tv_no_chat_contacts).visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class ContactsAdapter : RecyclerView.Adapter<ContactsAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_contact, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val contact = contacts[position]
            holder.name.text = contact.name
            ImageUtils.loadAvatar(holder.image, contact.imageUrl, contact.name)
            // Each bind captures that row's contact, so a recycled row opens the person it now
            // shows; without PARAM_CONVERSATION_ID the chat screen takes its one-participant
            // branch.
            holder.itemView.setOnClickListener {
                startActivity(Intent(this@ChatContactsActivity, ChatWindowActivity::class.java)
                    .putExtra("PARAM_PARTICIPANT_ID", contact.id)
                    .putExtra("PARAM_PARTICIPANT_NAME", contact.name))
            }
        }

        override fun getItemCount() = contacts.size

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tv_contact_row_name)
            val image: ImageView = view.findViewById(R.id.iv_contact_image)
        }
    }
}
