/*
 * Lists ResellPermissionModel entries, each row showing a label, a description and a switch whose
 * state mirrors the model's status. What a toggle does depends on mode. In mode 1 the adapter
 * writes the new status into the model itself. In any other mode it resets the switch to the
 * stored status and reports the permission to CourseResellListener. updatePermissions replaces the
 * whole list and redraws every row.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel

class CourseResellAdapter(
    context: Context,
    var permissionList: ArrayList<ResellPermissionModel>,
    var courseResellListener: CourseResellListener,
    private var mode: Int = 0,
    private var inflater: LayoutInflater = LayoutInflater.from(context)

) : RecyclerView.Adapter<CourseResellAdapter.PermissionViewHolder>() {
    override fun getItemCount(): Int = permissionList.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder =
        PermissionViewHolder(
            inflater.inflate(R.layout.item_course_resell_permission, parent, false)
        )

    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        val permission = permissionList[position]
        holder.nameView.text = permission.label
        holder.descriptionView.text = permission.description
        // Detaching the listener first keeps the programmatic isChecked change in
        // updateSwitchState from firing the listener of whatever item this recycled holder showed
        // before.
        holder.switchView.setOnCheckedChangeListener(null)
        updateSwitchState(holder, permission.status)
        holder.switchView.setOnCheckedChangeListener { buttonView, isChecked ->
            onPermissionToggled(permission, holder, buttonView, isChecked)
        }
    }

    private fun onPermissionToggled(
        permission: ResellPermissionModel,
        holder: PermissionViewHolder,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // Mode 1 example: with status 0, the user checks the switch, status becomes 1 and the
        // switch stays checked.
        if (mode == 1) {
            if (isChecked) permission.status = 1 else permission.status = 0
            updateSwitchState(holder, permission.status)
            return
        }
        // Other modes leave status untouched here, so the switch snaps back to the stored value
        // and any change to status is left to the listener.
        if (mode != 1) {
            updateSwitchState(holder, permission.status)
            courseResellListener.onPermissionChanged(permission)
        }
    }

    /**
     *  @brief Method to update the [Switch] state
     */
    private fun updateSwitchState(holder: PermissionViewHolder, status: Int) {
        // Only 0 and 1 show the switch; any other status, including -1, hides it and keeps its
        // previous checked state.
        when (status) {
            0 -> {
                holder.switchView.visibility = View.VISIBLE
                holder.switchView.isChecked = false
            }
            1 -> {
                holder.switchView.visibility = View.VISIBLE
                holder.switchView.isChecked = true
            }
            -1 -> {
                holder.switchView.visibility = View.INVISIBLE
            }
            else -> {
                holder.switchView.visibility = View.INVISIBLE
            }
        }

    }

    inner class PermissionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_permission_name)
        val descriptionView: TextView = itemView.findViewById(R.id.tv_permission_description)
        val switchView: Switch = itemView.findViewById(R.id.permission_switch)
    }

    /**
     *  @brief Method to update the permission card details
     */
    fun updatePermissions(permission: ArrayList<ResellPermissionModel>) {
        // The argument must be a different list object from permissionList, since clearing first
        // would also empty it.
        permissionList.clear()
        permissionList.addAll(permission)
        notifyDataSetChanged()
    }

    /**
     *  Interface to update via the callbacks
     */
    interface CourseResellListener {
        fun onPermissionChanged(model: ResellPermissionModel)
    }
}
