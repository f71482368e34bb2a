/*
 * Binds ChatUser entries to participant rows in a RecyclerView and forwards taps to an
 * OnUserClickListener. Each row's look is chosen in onBindViewHolder from two constructor
 * settings, mode and isAdminView, plus the user's permissions and userType. The adapter holds the
 * caller's ArrayList itself, so updateUsers changes that same list and then redraws all rows.
 */
package app.chat.conversation

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ImageUtils
import com.github.siyamed.shapeimageview.CircularImageView

class ChatUserAdapter(
    private val context: Context, private val list: ArrayList<ChatUser>, private val clistner: OnUserClickListener
    , private val mode : Int, private val isAdminView : Boolean
) :
    RecyclerView.Adapter<ChatUserAdapter.ParticipantViewHolder>() {

    override fun getItemCount(): Int = list.size

    /**
     * Visibilities are set again on each bind because holders are recycled and would otherwise
     * keep the previous user's state.
     */
    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {

        val user = list[position]

        holder.itemView.visibility = View.VISIBLE
        // Avatar taps report onUserClick; taps elsewhere on the row go through the item listener
        // set at the end of this method.
        holder.avatar.setOnClickListener { clistner.onUserClick(user) }
        holder.participantName.text = user.name
        ImageUtils.loadAvatar(holder.avatar, user.imageUrl, user.name)

        if (TextUtils.isEmpty(user.subName)) {
            holder.description.visibility = View.GONE
        } else {
            holder.description.visibility = View.VISIBLE
            holder.description.text = user.subName
        }
        // Permission controls are shown in every mode except 1 and 8; in mode 8 only for the admin view
        if((mode != 1 && mode != 8) || ( mode == 8 && isAdminView)) {
            // Admins get no options icon; INVISIBLE rather than GONE keeps the icon's space in the
            // layout.
            if (user.permissions?.isAdmin == AppConstants.PermissionValue.YES.value) {
                holder.optionsIcon.visibility = View.INVISIBLE
            } else {
                holder.optionsIcon.visibility = View.VISIBLE
            }
            // An isAdmin of -1 leaves optionsLayout untouched; 0 shows it, and any other value,
            // including a null permissions object, hides it.
            if (user.permissions?.isAdmin != -1) {
                if (user.permissions?.isAdmin == 0) {
                    holder.optionsLayout.visibility = View.VISIBLE
                } else {
                    holder.optionsLayout.visibility = View.GONE
                }
            }
            // Same scheme for canReply, except that -1 also hides the icon; with permissions null,
            // null != -1 holds and null == 0 fails, so the icon ends up GONE.
            if (user.permissions?.canReply != -1) {
                if (user.permissions?.canReply == 0) {
                    holder.replyStatusIcon.visibility = View.VISIBLE
                } else {
                    holder.replyStatusIcon.visibility = View.GONE
                }
            } else {
                holder.replyStatusIcon.visibility = View.GONE
            }
        }else{
            holder.optionsIcon.visibility = View.INVISIBLE
        }

        // The label is set regardless of mode: admins get the admin badge, userType 2 and 3 get
        // the user's own label text in two colour schemes, and other types hide it.
        if (user.permissions?.isAdmin == AppConstants.PermissionValue.YES.value) {
            holder.label?.visibility = View.VISIBLE
            holder.label?.text = context.getString(R.string.admin_caps)
            holder.label?.setBackgroundColor(ContextCompat.getColor(context, R.color.admin_background))
            holder.label?.setTextColor(ContextCompat.getColor(context, R.color.admin_text))
        } else {
            if (user.userType == 2) {
                holder.label?.visibility = View.VISIBLE
                holder.label?.text = user.label
                holder.label?.setBackgroundColor(ContextCompat.getColor(context, R.color.parent_background))
                holder.label?.setTextColor(ContextCompat.getColor(context, R.color.parent_text))
            } else if (user.userType == 3) {
                holder.label?.visibility = View.VISIBLE
                holder.label?.text = user.label
                holder.label?.setBackgroundColor(ContextCompat.getColor(context, R.color.faculty_background))
                holder.label?.setTextColor(ContextCompat.getColor(context, R.color.faculty_text))
            } else {
                holder.label?.visibility = View.GONE
            }
        }
        // Row taps open options for any user in mode 8 with the admin view, only for non-admins in
        // other modes, and do nothing in mode 8 without it; mode 1 still opens options for
        // non-admins although its options icon is hidden.
        holder.itemView.setOnClickListener {
            if (mode == 8 && isAdminView) {
                clistner.onOptionsClick(user)
            } else if (mode != 8) {
                if (user.permissions?.isAdmin != AppConstants.PermissionValue.YES.value)
                    clistner.onOptionsClick(user)

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ParticipantViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_group_info_new, parent, false)
        return ParticipantViewHolder(view)
    }

    interface OnUserClickListener {
        fun onUserClick(user: ChatUser)
        fun onOptionsClick(user: ChatUser)
    }

    inner class ParticipantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val participantName: TextView = itemView.findViewById(R.id.tv_participants_name)
        val avatar: CircularImageView = itemView.findViewById(R.id.iv_user_image)
        /**
         * Nullable because findViewById returns null when the inflated layout lacks this id; the
         * safe calls in binding then skip the label.
         */
        val label: TextView? = itemView.findViewById(R.id.tv_permmission_label)
        val optionsLayout: LinearLayout = itemView.findViewById(R.id.ll_options)
        val description: TextView = itemView.findViewById(R.id.tv_description)
        val replyStatusIcon: ImageView = itemView.findViewById(R.id.ic_reply_status)
        val optionsIcon: ImageView = itemView.findViewById(R.id.ivOptions)

    }

    /**
     * clearExisting false appends to the current rows, true replaces them; notifyDataSetChanged
     * rebinds every row.
     */
    fun updateUsers(list: ArrayList<ChatUser>, clearExisting: Boolean) {
        if (clearExisting) {
            this.list.clear()
        }
        this.list.addAll(list)
        notifyDataSetChanged()
    }
}
