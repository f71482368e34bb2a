/*
 * A single-choice folder list whose selection is one index, selectedPosition, where -1 means none.
 * addFolders may preselect the row that matches selectedParentFolderId as pages arrive. A tap
 * moves the selection and redraws the old and new rows. Both paths report the chosen folder
 * through updateSelectButton, and clearFolders resets the selection together with the list.
 */
package app.briterex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.renleRel.FolderDetailsResult

/**
 * Folders to choose one from: a tap selects the folder (the row whose id is
 * [selectedParentFolderId] starts selected), Open goes into it.
 */
class FolderStructureAdapter(
    private val folders: ArrayList<FolderDetailsResult>,
    private val listener: FolderClickListener,
    private val selectedParentFolderId: Int?
) : RecyclerView.Adapter<FolderStructureAdapter.Holder>() {

    /**
     * An index into folders; appends keep it valid, and clearFolders sets it back to -1.
     */
    private var selectedPosition = -1

    interface FolderClickListener {
        fun onFolderClicked(folderDetailsResult: FolderDetailsResult)
        fun updateSelectButton(folderDetailsResult: FolderDetailsResult)
    }

    fun clearFolders() {
        folders.clear()
        selectedPosition = -1
        notifyDataSetChanged()
    }

    fun addFolders(list: List<FolderDetailsResult>) {
        val start = folders.size
        folders.addAll(list)
        // Preselection runs only while nothing is selected and a real id (not null or -1) was
        // given. It searches every folder so far, so a match on a later page still counts.
        // Example: with id 7, a first page with ids 3 and 5 selects nothing, and a second page
        // with ids 7 and 9 selects index 2.
        if (selectedPosition == -1 && selectedParentFolderId != null && selectedParentFolderId != -1) {
            val index = folders.indexOfFirst { it.id == selectedParentFolderId }
            if (index != -1) {
                selectedPosition = index
                // The listener is told about the preselected folder just as it is after a tap.
                listener.updateSelectButton(folders[index])
            }
        }
        notifyItemRangeInserted(start, list.size)
    }

    /** -1 while nothing is selected. */
    fun getSelectedPosition(): Int = selectedPosition

    /**
     * Needs a selection: with -1 the list lookup throws, so check getSelectedPosition first.
     */
    fun getSelectedFolder(): FolderDetailsResult = folders[selectedPosition]

    override fun getItemCount(): Int = folders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_brite_rex_folder, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val folder = folders[position]
        holder.name.text = folder.name
        // A missing sub-folder count shows as 0.
        val count = folder.subFolderCount ?: 0
        holder.count.text = holder.itemView.context.getString(R.string.x_folders, count)
        // Only the selected index is checked, which gives the single-choice look across rows.
        holder.radio.isChecked = position == selectedPosition
        val select = View.OnClickListener {
            val previous = selectedPosition
            // The position is read at tap time, so the right row is chosen even after inserts
            // above it.
            selectedPosition = holder.bindingAdapterPosition
            // Both the old and new rows are redrawn, so the old radio clears and the new one
            // checks.
            if (previous != -1) notifyItemChanged(previous)
            notifyItemChanged(selectedPosition)
            listener.updateSelectButton(folder)
        }
        holder.itemView.setOnClickListener(select)
        // The row and its radio share one listener, so either one selects.
        holder.radio.setOnClickListener(select)
        holder.open.setOnClickListener { listener.onFolderClicked(folder) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! turns a missing view id into an immediate failure when the holder is built.
         */
        val radio: RadioButton = view.findViewById<RadioButton>(R.id.rb_folder)!!
        val name: TextView = view.findViewById<TextView>(R.id.tv_folder_name)!!
        val count: TextView = view.findViewById<TextView>(R.id.tv_folder_count)!!
        val open: TextView = view.findViewById<TextView>(R.id.tv_folder_open)!!
    }
}
