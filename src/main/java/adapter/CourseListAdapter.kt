package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.renleRel.courseList.LiveCourseModel
import compat.ColorResolver
import utils.ViewUtils

/**
 * Courses with a tick box each (rows of item_course_list_live). The ticked ids are kept apart from
 * the rows, so they survive recycling and a refreshed list; a course's isSelected follows them.
 * [maxSelected] is the most courses that may be ticked, below 0 the Zoom class limit of 10.
 */
class CourseListAdapter(
    private val courseList: ArrayList<LiveCourseModel>,
    private val listener: CourseSelectionListener,
    maxSelected: Int,
) : RecyclerView.Adapter<CourseListAdapter.CourseViewHolder>() {

    private val limit = if (maxSelected < 0) ZOOM_CLASS_LIMIT else maxSelected
    private val selectedIds = LinkedHashSet<Int>()
    private var selectionLocked = false

    /** The ticked course ids, in the order they were ticked. */
    fun getSelectedIds(): ArrayList<Int> = ArrayList(selectedIds)

    fun getCourseList(): ArrayList<LiveCourseModel> = courseList

    /** With [isRefresh] the rows are replaced, else the new ones are added after them. */
    fun updateCourses(isRefresh: Boolean, courses: ArrayList<LiveCourseModel>) {
        if (isRefresh) courseList.clear()
        courses.forEach { it.isSelected = if (it.courseId in selectedIds) 1 else 0 }
        courseList.addAll(courses)
        notifyDataSetChanged()
    }

    /** While locked, no further course can be ticked; ticked ones can still be unticked. */
    fun setSelectionLocked(locked: Boolean) {
        selectionLocked = locked
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder =
        CourseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_course_list_live, parent, false))

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        holder.bind(courseList[position])
    }

    override fun getItemCount(): Int = courseList.size

    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container: LinearLayout = itemView.findViewById(R.id.ll_course_live)
        private val nameView: TextView = itemView.findViewById(R.id.tv_course_name_live)
        private val checkBox: CheckBox = itemView.findViewById(R.id.cb_course_selection)

        fun bind(course: LiveCourseModel) {
            nameView.text = course.courseName
            checkBox.setOnCheckedChangeListener(null)
            val ticked = course.courseId in selectedIds
            checkBox.isChecked = ticked
            if (selectionLocked && !ticked) {
                container.setBackgroundColor(ColorResolver.getColor(itemView.context, R.color.color_ECECEC))
                itemView.setOnClickListener { listener.showMessage(R.string.zoom_batch_course_error) }
                checkBox.setOnClickListener(null)
                // After the listener is cleared: setOnClickListener makes a view clickable again.
                checkBox.isClickable = false
                return
            }
            checkBox.isClickable = true
            container.setBackgroundColor(ColorResolver.getColor(itemView.context, R.color.color_white))
            itemView.setOnClickListener(null)
            checkBox.setOnClickListener { onTicked(course) }
        }

        private fun onTicked(course: LiveCourseModel) {
            val position = bindingAdapterPosition
            val courseId = course.courseId
            if (position == RecyclerView.NO_POSITION || courseId == null) return
            if (checkBox.isChecked) {
                // At the limit the tick is taken back and the count stays as it is.
                if ((listener.getSelectedCount() ?: 0) >= limit) {
                    checkBox.isChecked = false
                    listener.showMessage(R.string.zoom_max_courses_error)
                    return
                }
                selectedIds.add(courseId)
                course.isSelected = 1
                listener.setMaxCourses(1)
            } else {
                selectedIds.remove(courseId)
                course.isSelected = 0
                listener.setMaxCourses(-1)
            }
            listener.onCourseSelected(course, position, checkBox.isChecked)
        }
    }

    /** What the course picker is told; setMaxCourses gets +1 for a tick and -1 for an untick. */
    interface CourseSelectionListener {
        fun showMessage(messageRes: Int)

        fun setMaxCourses(max: Int)

        fun onCourseSelected(liveCourseModel: LiveCourseModel, position: Int, selected: Boolean)

        fun getSelectedCount(): Int?
    }

    companion object {
        const val ZOOM_CLASS_LIMIT = 10
    }
}
