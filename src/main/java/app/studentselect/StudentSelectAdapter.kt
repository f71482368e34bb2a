/*
 * Shows a selectable, searchable list of students in a RecyclerView and tracks which of them are
 * chosen. Selection lives in two id sets read by isStudentSelected, and multiSelect makes
 * select-all write ids into those sets instead of flipping the selectAll flag. filterByName swaps
 * the shown list for a filtered copy of allStudents, while the sets stay keyed by id, so choices
 * survive filtering. After each bind or select-all change, updateSelectAllState tells the listener
 * whether every shown student is selected.
 */
package app.studentselect

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.StudentBaseModel
import extensions.ifNull
import extensions.toFlag
import uiutils.drawable
import java.util.Locale

class StudentSelectAdapter(
    students: ArrayList<StudentBaseModel>,
    private val listener: SelectionListener
) : RecyclerView.Adapter<StudentSelectAdapter.StudentViewHolder>() {

    /**
     * The list being shown; it starts as the same object as allStudents and becomes a separate
     * filtered copy after filterByName is called with a non-null key.
     */
    var students = students
        private set
    val selectedIds = hashSetOf<Int>()
    val deselectedIds = hashSetOf<Int>()
    private var allStudents = students

    var searchQuery: String? = null
    var multiSelect = false
    var selectAll = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_select_single, parent, false)
        return StudentViewHolder(v)
    }

    override fun getItemCount() = students.size

    override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
        val student = students[position]
        val name = student.name
        val isSelected = isStudentSelected(student)
        setSelectedBackground(holder, isSelected)

        // Attempted students stay disabled and are drawn as a faded selected circle.
        if (student.isAttempted.ifNull()) {
            setAttemptedState(holder)
        }

        // The tag records the bound selection state so that onCheckClick can toggle it.
        holder.topLayout.tag = isSelected
        holder.topLayout.setOnClickListener { view -> onCheckClick(student, holder, position, view) }

        // Highlights the first case-insensitive match: for the name Anita Rao and the query rao,
        // the index is 6 and the bold colored span covers characters 6 to 9.
        searchQuery?.let {
            val searchText = it.lowercase(Locale.ROOT)
            val currentText = name.lowercase(Locale.ROOT)
            if (currentText.contains(searchText)) {
                val index = currentText.indexOf(searchText)
                val searchLength = index + searchText.length
                val spannable = SpannableString(name)
                spannable.setSpan(
                    TextAppearanceSpan(
                        null, Typeface.BOLD,
                        -1, ColorStateList.valueOf(ContextCompat.getColor(holder.itemView.context, R.color.colorPrimary)),
                        null
                    ),
                    index,
                    searchLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.nameView?.text = spannable
            } else {
                holder.nameView?.text = name
            }
        } ?: run {
            holder.nameView?.text = name
        }
        // Runs on every bind, so the listener is notified repeatedly while the list scrolls.
        updateSelectAllState()
    }

    /**
     * Clears only the shown list; when a filter is active, the full list keeps its entries and
     * gets the new ones appended.
     */
    fun replaceStudents(newStudents: List<*>) {
        students.clear()
        addStudents(newStudents)
    }

    fun setSelectedBackground(holder: StudentViewHolder, isSelected: Boolean) {
        holder.selectedLayout.background =
            (if (isSelected) R.drawable.shape_circle_filled_green else R.drawable.shape_circle_filled_white_gray_outline).drawable(holder.itemView.context)
    }

    fun setAttemptedState(holder: StudentViewHolder) {
        holder.topLayout.isEnabled = false
        val backgroundDrawable = R.drawable.shape_circle_filled_green.drawable(holder.itemView.context)
        // Integer arithmetic gives an alpha of 153 out of 255, about 60 percent opacity.
        backgroundDrawable?.alpha = 255 * 60 / 100
        holder.selectedLayout.background = backgroundDrawable
    }

    inner class StudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView? = itemView.findViewById(R.id.tv_name)
        val selectedLayout: RelativeLayout = itemView.findViewById(R.id.rl_selected)
        val topLayout: LinearLayout = itemView.findViewById(R.id.ll_select_item_top)
    }

    fun filterByName(key: String?) {
        searchQuery = key
        // A null key restores the full list; a non-null key filters by substring ignoring case,
        // and an empty key keeps every student that has a name.
        students = if (key == null) allStudents else allStudents.filterTo(ArrayList<StudentBaseModel>()) {
            it.name?.lowercase(Locale.ROOT)?.contains(key.lowercase(Locale.ROOT), true) == true
        }
        notifyDataSetChanged()
    }

    private fun onCheckClick(student: StudentBaseModel, holder: StudentViewHolder, position: Int, view: View) {
        student.isAssigned = student.isAssigned.ifNull().toFlag()
        // The new state is the opposite of the tag, and a missing tag counts as not selected.
        val isSelected = !(view.tag as? Boolean ?: false)
        setSelectedBackground(holder, isSelected)
        notifyItemChanged(position)
        updateSelection(isSelected, student)
    }

    /**
     * In multiSelect mode, only the currently shown students are added or removed. Otherwise the
     * selectAll flag is set and the exception sets are reset, so turning it off leaves nobody
     * selected.
     */
    fun selectAllStudents(selectAllStudents: Boolean) {
        if (multiSelect) {
            if (selectAllStudents)
                students.forEach {
                    selectedIds.add(it.studentId)
                    deselectedIds.remove(it.studentId)
                }
            else
                students.forEach {
                    selectedIds.remove(it.studentId)
                    deselectedIds.add(it.studentId)
                }
        } else {
            selectAll = selectAllStudents
            if (selectAllStudents) {
                deselectedIds.clear()
            } else {
                selectedIds.clear()
                deselectedIds.clear()
            }
        }
        notifyDataSetChanged()
        updateSelectAllState()
    }

    // In select-all mode deselectedIds holds the exceptions, otherwise selectedIds holds the picks.
    fun isStudentSelected(student: StudentBaseModel): Boolean {
        // Each bind overwrites isAssigned from the selectAll flag.
        student.isAssigned = selectAll.toFlag()

        return if (selectAll) {
            !deselectedIds.contains(student.studentId)
        } else {
            selectedIds.contains(student.studentId)
        }
    }

    fun updateSelectAllState() {
        // An empty list counts as all selected, since the flag starts true.
        var allSelected = true
        students.forEach {
            if ((!selectAll && !selectedIds.contains(it.studentId)) || (selectAll && deselectedIds.contains(it.studentId))) {
                allSelected = false
            }
        }
        listener.onSelectionChanged(allSelected)
    }

    fun updateSelection(isSelected: Boolean, student: StudentBaseModel) {
        if (isSelected) {
            selectedIds.add(student.studentId)
            deselectedIds.remove(student.studentId)
        } else {
            // Deselecting under select-all records an exception; otherwise it just drops the pick.
            if (selectAll) deselectedIds.add(student.studentId)
            else selectedIds.remove(student.studentId)
        }
    }

    fun addStudents(students: List<*>) {
        students.forEach {
            if (it is StudentBaseModel) {
                this.students.add(it)
                // Avoids adding a student twice when the shown list and the full list are the same
                // object.
                if (this.students !== allStudents) allStudents.add(it)
            }
        }
        notifyDataSetChanged()
    }

    interface SelectionListener {
        fun onSelectionChanged(isSelected: Boolean)
    }
}
