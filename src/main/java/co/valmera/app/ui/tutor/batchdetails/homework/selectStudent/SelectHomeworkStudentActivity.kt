/*
 * Builds its view in code: a title, a select-all box, a scrolling list with one checkbox per
 * student, and a Done button. The selection is allSelected plus two ID lists, and the mode decides
 * which list counts: unselected while all is on, selected while it is off. Start values come from
 * the intent, students from the presenter through showStudents, and done returns the three values.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DimensionUtils.dpToPx
import javax.inject.Inject

/**
 * Picks who gets a homework among the active students of EXTRA_BATCH_CODE. With "All students" on,
 * the selection is everyone but EXTRA_UNSELECTED_ITEMS (new students included); with it off, only
 * EXTRA_SELECTED_ITEMS. "Done" finishes with RESULT_OK and the three extras as chosen.
 */
class SelectHomeworkStudentActivity : BaseActivity(), SelectHomeworkStudentView {

    @Inject
    lateinit var presenter: SelectHomeworkStudentPresenter<SelectHomeworkStudentView>

    /**
     * True when the intent has no such extra.
     */
    private var allSelected = true
    private val selected = ArrayList<Int>()
    private val unselected = ArrayList<Int>()
    private val students = ArrayList<StudentBaseModel>()
    private lateinit var allBox: CheckBox
    private lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectSelectHomeworkStudentActivity(this)
        presenter.onAttach(this)
        allSelected = intent.getBooleanExtra(EXTRA_IS_ALL_SELECTED, true)
        intent.getIntegerArrayListExtra(EXTRA_SELECTED_ITEMS)?.let { selected.addAll(it) }
        intent.getIntegerArrayListExtra(EXTRA_UNSELECTED_ITEMS)?.let { unselected.addAll(it) }
        val pad = dpToPx(16f)
        allBox = CheckBox(this).apply {
            setText(R.string.resources_select_all)
            isChecked = allSelected
            // isChecked is set before this listener, so only user toggles reach it. A toggle drops
            // every per-student choice, e.g. switching on with selected [4, 7] picks everyone.
            setOnCheckedChangeListener { _, checked ->
                allSelected = checked
                selected.clear()
                unselected.clear()
                // Redraws so each student's box reflects the new mode.
                showStudents()
            }
        }
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply {
                setText(R.string.resources_select_students)
                textSize = 18f
            })
            addView(allBox)
            // Height 0 with weight 1 gives the list all space left between the select-all box and
            // Done.
            addView(ScrollView(context).apply { addView(list) },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(Button(context).apply {
                setText(R.string.homework_done)
                setOnClickListener { done() }
            })
        })
        // A missing batch code is passed on as null.
        presenter.loadStudents(intent.getStringExtra(EXTRA_BATCH_CODE))
    }

    override fun showStudents(students: List<StudentBaseModel>) {
        this.students.clear()
        this.students.addAll(students)
        showStudents()
    }

    /**
     * For example, with all on and unselected [3], only student 3 is unchecked; with all off and
     * selected [3], only student 3 is checked.
     */
    private fun isChosen(id: Int) = if (allSelected) id !in unselected else id in selected

    /**
     * Rebuilt from scratch on each call, with fresh checkbox listeners.
     */
    private fun showStudents() {
        list.removeAllViews()
        if (students.isEmpty()) list.addView(TextView(this).apply { setText(R.string.resources_no_students) })
        for (student in students) {
            // Students without an ID are not listed, so they can only be chosen through all mode.
            val id = student.id ?: continue
            list.addView(CheckBox(this).apply {
                text = student.name
                // Set before the listener is attached, so drawing does not change the lists.
                isChecked = isChosen(id)
                setOnCheckedChangeListener { _, checked ->
                    if (allSelected) {
                        // The guards keep each list free of duplicates.
                        if (checked) unselected.remove(id) else if (id !in unselected) unselected.add(id)
                    } else {
                        if (checked) { if (id !in selected) selected.add(id) } else selected.remove(id)
                    }
                }
            })
        }
    }

    private fun done() {
        // Both lists are returned as they stand, whatever the mode.
        setResult(RESULT_OK, Intent()
            .putExtra(EXTRA_IS_ALL_SELECTED, allSelected)
            .putIntegerArrayListExtra(EXTRA_SELECTED_ITEMS, selected)
            .putIntegerArrayListExtra(EXTRA_UNSELECTED_ITEMS, unselected))
        finish()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_BATCH_CODE = "EXTRA_BATCH_CODE"
        const val EXTRA_IS_ALL_SELECTED = "EXTRA_IS_ALL_SELECTED"
        const val EXTRA_SELECTED_ITEMS = "EXTRA_SELECTED_ITEMS"
        const val EXTRA_UNSELECTED_ITEMS = "EXTRA_UNSELECTED_ITEMS"
    }
}
