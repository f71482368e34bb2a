/*
 * Shows one list built from two backing lists: rows 0 until folders.size are folders, and the rest
 * are videos at position minus folders.size. The view type, bind and rename lookups all make that
 * same split. The screen pages data in through addFolders, addVideos and clearItems, and each of
 * them sends the matching notify call to the RecyclerView. Every tap on a row goes back through
 * Callback, and the edit controls appear only when canEdit allows them.
 */
package app.batch.resources2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.freeresources.FolderModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.resources.ResourceItem
import co.valmera.app.utils.AppConstants
import rebus.permissionutils.PermissionEnum

/**
 * The rows of a resource folder: its sub-folders first, then its videos. Pages are appended with
 * addFolders/addVideos; clearItems empties the list before a reload.
 */
class ResourcesAdapter(
    private val folders: ArrayList<FolderModel>,
    private val videos: ArrayList<ResourceItem>,
    private val callback: Callback,
    private val isFreeResource: Boolean,
    private val canAddResources: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** What the rows ask of the screen that shows them. */
    interface Callback {
        fun hasEditPermission(): Boolean
        fun canAddResources(): Boolean
        fun isFilterVisible(): Boolean
        fun isShareable(): Boolean
        fun isTutor(): Boolean
        fun onPlayResource(resourceItem: ResourceItem)
        /**
         * position is the adapter position read at the moment of the rename tap; passing it back
         * to updateItemName lets the adapter find the same row.
         */
        fun onRenameRequested(resourceItem: ResourceItem, position: Int)
        fun onToggleVisibilityRequested(resourceItem: ResourceItem)
        fun onDeleteResource(resourceItem: ResourceItem)
        fun onShareResource(resourceItem: ResourceItem)

        /** Delete a folder. */
        fun q0(item: FolderModel)

        /** Edit a folder. */
        fun o0(item: FolderModel)

        /** Open a folder. */
        fun t0(item: FolderModel)
        fun getDurationText(duration: String): String
        fun onPermissionResult(requestCode: Int, isGranted: Boolean)
        fun getSearchText(): String
        fun getOrganizationDetails(): OrganizationDetails?
        fun permissionsFor(vararg permissions: String): Array<PermissionEnum>
        fun refreshTags()
        fun loadResources()
    }

    /**
     * Folders are appended to the end of the folder block, which sits before all videos, so the
     * videos shift down. Example: with 3 folders and 5 videos, adding 2 folders notifies rows 3
     * and 4, and the videos move to rows 5 to 9.
     */
    fun addFolders(items: List<FolderModel>) {
        val start = folders.size
        folders.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    fun addVideos(items: List<ResourceItem>) {
        // start is read before the add, so it is the first new row after every folder and old
        // video. Example: with 3 folders and 5 videos, adding 4 videos notifies rows 8 to 11.
        val start = itemCount
        videos.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    fun clearItems() {
        folders.clear()
        videos.clear()
        // Both lists change at once, so the whole data set is reported changed rather than as
        // ranges.
        notifyDataSetChanged()
    }

    /** Shows a renamed video's new title; position is the row's adapter position. */
    fun updateItemName(name: String, position: Int) {
        // Turns the row position into a video index. A folder row gives a negative index and a
        // position past the end fails the range check, so in both cases nothing changes. Example:
        // with 3 folders, position 5 renames videos[2].
        val index = position - folders.size
        if (index in videos.indices) {
            videos[index].title = name
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int = folders.size + videos.size

    /**
     * The type depends only on the folder count, so it stays right only while folders come before
     * videos.
     */
    override fun getItemViewType(position: Int): Int = if (position < folders.size) TYPE_FOLDER else TYPE_VIDEO

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_FOLDER) FolderHolder(inflater.inflate(R.layout.item_resource_folder, parent, false))
        else VideoHolder(inflater.inflate(R.layout.item_resource_video, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder type chosen in onCreateViewHolder decides which list is read and whether the
        // index is shifted by the folder count.
        when (holder) {
            is FolderHolder -> holder.bind(folders[position])
            is VideoHolder -> holder.bind(videos[position - folders.size])
        }
    }

    /**
     * Editing needs a tutor plus one grant: a free resource, the constructor flag, or the
     * callback's edit permission. Example: a tutor in a paid folder without the flag but with
     * hasEditPermission true can edit; a non-tutor never can.
     */
    private fun canEdit(): Boolean = callback.isTutor() && (isFreeResource || canAddResources || callback.hasEditPermission())

    private inner class FolderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = ViewCompat.requireViewById(view, R.id.tv_name)
        private val tags: TextView = ViewCompat.requireViewById(view, R.id.tv_tags)
        private val edit: TextView = ViewCompat.requireViewById(view, R.id.tv_edit)
        private val delete: TextView = ViewCompat.requireViewById(view, R.id.tv_delete)

        fun bind(item: FolderModel) {
            name.text = item.name
            // Tags without a name are dropped; when none are left, the tag line is hidden instead
            // of showing an empty string.
            val tagNames = item.tags.orEmpty().mapNotNull { it.name }
            tags.text = tagNames.joinToString(", ")
            tags.visibility = if (tagNames.isEmpty()) View.GONE else View.VISIBLE
            val editable = canEdit()
            edit.visibility = if (editable) View.VISIBLE else View.GONE
            delete.visibility = if (editable) View.VISIBLE else View.GONE
            // Listeners are set again on every bind, so a recycled holder calls back with the
            // folder it now shows.
            itemView.setOnClickListener { callback.t0(item) }
            edit.setOnClickListener { callback.o0(item) }
            delete.setOnClickListener { callback.q0(item) }
        }
    }

    private inner class VideoHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = ViewCompat.requireViewById(view, R.id.tv_title)
        private val duration: TextView = ViewCompat.requireViewById(view, R.id.tv_duration)
        private val hidden: TextView = ViewCompat.requireViewById(view, R.id.tv_hidden)
        private val rename: TextView = ViewCompat.requireViewById(view, R.id.tv_rename)
        private val visibility: TextView = ViewCompat.requireViewById(view, R.id.tv_visibility)
        private val share: TextView = ViewCompat.requireViewById(view, R.id.tv_share)
        private val delete: TextView = ViewCompat.requireViewById(view, R.id.tv_delete)

        fun bind(item: ResourceItem) {
            title.text = item.title
            // With no duration the text is set to null, which leaves the field empty.
            duration.text = item.duration?.let { callback.getDurationText(it) }
            val isHidden = item.isHidden == AppConstants.PermissionValue.YES.value
            // INVISIBLE rather than GONE keeps the badge's space, so rows with and without it are
            // laid out alike.
            hidden.visibility = if (isHidden) View.VISIBLE else View.INVISIBLE
            val editable = canEdit()
            // Rename, the visibility toggle and delete follow one rule; share follows isShareable
            // on its own.
            for (action in listOf(rename, visibility, delete)) action.visibility = if (editable) View.VISIBLE else View.GONE
            // The label names the opposite of the current state, so a hidden video offers
            // make_active.
            visibility.setText(if (isHidden) R.string.make_active else R.string.make_inactive)
            share.visibility = if (callback.isShareable()) View.VISIBLE else View.GONE
            itemView.setOnClickListener { callback.onPlayResource(item) }
            // bindingAdapterPosition is read at tap time, not at bind time, so rows inserted after
            // binding don't give a stale position.
            rename.setOnClickListener { callback.onRenameRequested(item, bindingAdapterPosition) }
            visibility.setOnClickListener { callback.onToggleVisibilityRequested(item) }
            delete.setOnClickListener { callback.onDeleteResource(item) }
            share.setOnClickListener { callback.onShareResource(item) }
        }
    }

    companion object {
        private const val TYPE_FOLDER = 1
        private const val TYPE_VIDEO = 2
    }
}
