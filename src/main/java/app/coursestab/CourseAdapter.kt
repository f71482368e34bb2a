/*
 * Binds CourseBaseModel rows with a name, a price and a status label. Each holder's click listener
 * looks the course up by adapterPosition at tap time, so taps still match the right course after
 * inserts. items is the caller's list, and clear and addAll change it in place.
 */
package app.coursestab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.utils.AppConstants

/** The courses of a store tab; a row tap goes to the listener. Amounts are in paise. */
class CourseAdapter(
    private val context: Context,
    val items: ArrayList<CourseBaseModel>,
    private val listener: CourseClickListener
) : RecyclerView.Adapter<CourseAdapter.CourseViewHolder>() {

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun addAll(courses: List<CourseBaseModel>) {
        val start = items.size
        items.addAll(courses)
        notifyItemRangeInserted(start, courses.size)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder =
        CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_store_course, parent, false))

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course = items[position]
        holder.name.text = course.name
        // totalPayableAmount is divided by 100, so 49900 becomes 499.0.
        holder.price.text = context.getString(R.string.store_price, course.totalPayableAmount / 100f)
        // Purchased wins over imported, and imported requires isOwn 0 with reselling YES. Any
        // other course gets an empty label, so a recycled row does not keep an old status.
        holder.status.text = when {
            course.isPurchased == AppConstants.PermissionValue.YES.value -> context.getString(R.string.store_purchased)
            course.isOwn == 0 && course.isReselling == AppConstants.PermissionValue.YES.value -> context.getString(R.string.store_imported)
            else -> ""
        }
    }

    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_store_course_name)
        val price: TextView = itemView.findViewById(R.id.tv_store_course_price)
        val status: TextView = itemView.findViewById(R.id.tv_store_course_status)

        init {
            itemView.setOnClickListener {
                // Taps on a holder with no adapter position, as happens while a row is being
                // removed, are ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) listener.onCourseClicked(items[adapterPosition])
            }
        }
    }
}
