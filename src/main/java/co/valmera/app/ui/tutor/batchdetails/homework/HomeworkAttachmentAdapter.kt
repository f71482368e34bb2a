/*
 * Binds a caller-owned, nullable list of Attachment to item_homework_attachment rows; a null list
 * shows no rows and makes updateItem do nothing. updateItem writes into that same list, so caller
 * and adapter share it. A row shows fileName, or a name that AttachmentActions derives from the
 * local path or URL. Its delete view appears only when isEditable and reports through the listener
 * from setOnDeleteListener. A tap opens the local file if it still exists on disk, else views the
 * URL as rewritten by AttachmentActions.
 */
package co.valmera.app.ui.tutor.batchdetails.homework

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.Logger
import co.andrea.gmffe.R
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.utils.MediaTypes
import mvp.AttachmentActions
import java.io.File

/**
 * The attachments of a homework (images, documents or audio), each by its file name. A tap opens
 * the file (the local copy while it is not uploaded); with isEditable each row can be removed.
 */
class HomeworkAttachmentAdapter(
    private val context: Context?,
    private val attachments: ArrayList<Attachment>?,
    private val actions: AttachmentActions,
    @Suppress("UNUSED_PARAMETER") isDownloadable: Boolean,
    private val isEditable: Boolean
) : RecyclerView.Adapter<HomeworkAttachmentAdapter.Holder>() {

    /**
     * Null until setOnDeleteListener is called; until then delete taps do nothing.
     */
    private var onDelete: ((Attachment) -> Unit)? = null

    fun setOnDeleteListener(listener: (Attachment) -> Unit) {
        onDelete = listener
    }

    /** Replaces the attachment at [index]. */
    fun updateItem(index: Int, attachment: Attachment) {
        val list = attachments ?: return
        // Out-of-range indexes are ignored, e.g. index 3 in a three-item list.
        if (index in list.indices) {
            list[index] = attachment
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int = attachments?.size ?: 0

    /**
     * Falls back to the parent's context when none was given.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_homework_attachment, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val attachment = attachments?.get(position) ?: return
        // The local path comes first, so a not-yet-uploaded file is named from it; with neither
        // path nor URL, the source is an empty string.
        val source = attachment.localPath ?: attachment.url ?: ""
        holder.name.text = attachment.fileName ?: actions.getAttachmentName(source)
        holder.delete.visibility = if (isEditable) View.VISIBLE else View.GONE
        // onDelete is read at click time, so a listener set after binding still applies.
        holder.delete.setOnClickListener { onDelete?.invoke(attachment) }
        // Uses the row's own context rather than the constructor's nullable one.
        holder.itemView.setOnClickListener { open(holder.itemView.context, attachment) }
    }

    private fun open(context: Context, attachment: Attachment) {
        val local = attachment.localPath?.let { File(it) }
        // A path whose file is gone falls through to the URL.
        if (local != null && local.exists()) {
            MediaTypes.openFile(context, local)
            return
        }
        // With neither a local file nor a URL, the tap does nothing.
        val url = attachment.url ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(actions.getAttachmentUrl(url)))
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // When no app can view the link, the failure is only logged.
            Logger.w(e)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * requireViewById throws if the layout lacks the ID.
         */
        val name: TextView = ViewCompat.requireViewById(view, R.id.tv_name)
        val delete: TextView = ViewCompat.requireViewById(view, R.id.tv_delete)
    }
}
