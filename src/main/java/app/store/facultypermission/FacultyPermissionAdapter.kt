/*
 * Shows faculty permissions in a RecyclerView, one row per entry, each row holding the permission
 * text and an icon marking whether it is allowed. Rows are inflated from a single layout, and each
 * holder looks up its views once when created.
 */
package app.store.facultypermission

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionTextModel

/**
 * The list is kept by reference and not copied, so after changing it the caller must notify the
 * adapter.
 */
class FacultyPermissionAdapter(val context: Context, private val permissionList: ArrayList<FacultyPermissionTextModel>): RecyclerView.Adapter<FacultyPermissionAdapter.PermissionViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return this.permissionList.size
    }

    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        holder.permissionText.text = permissionList[position].permissionText
        // Allowed entries get the check icon and others the red cross; both branches set an image,
        // so a recycled row never keeps a stale icon.
        if(this.permissionList[position].isAllowed) {
            holder.checkIcon.setImageResource(R.drawable.ic_check_circle)
        } else {
            holder.checkIcon.setImageResource(R.drawable.ic_close_cross_red_circle_24)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView = this.inflater.inflate(R.layout.item_store_faculty_permission, parent, false)
        return PermissionViewHolder(itemView)
    }


    inner class PermissionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val checkIcon: ImageView = itemView.findViewById(R.id.iv_permissions_check)
        val permissionText: TextView = itemView.findViewById(R.id.tv_permission_text)
        private val rootLayout: View = itemView.findViewById(R.id.ll_store_faculty_permission)
    }

}
