/*
 * Lets the user tick students from a list that loads in pages, and returns the ticked students to
 * the caller. Each page the presenter delivers reaches showStudents, which adds it both to loaded
 * and to the adapter. showStudentCount records the total that ends paging. Opening the screen and
 * scrolling to the last row both call loadMore, which asks the presenter for the next offset. The
 * select-all box and the adapter's SelectionListener keep each other in step. done matches the
 * adapter's selected ids against loaded.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.studentselect.StudentListPresenterImpl
import app.studentselect.StudentListView
import app.studentselect.StudentSelectAdapter
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.ui.base.BaseActivity
import javax.inject.Inject

/**
 * Picks students of the tutor's batches (paged, filtered by name as typed) and hands back their
 * ids and names (PARAM_SELECTED_STUDENT_IDS, PARAM_SELECTED_STUDENT_NAMES).
 */
class CouponStudentSelection : BaseActivity(), StudentListView, StudentSelectAdapter.SelectionListener {

    @Inject
    lateinit var presenter: StudentListPresenterImpl<StudentListView>

    /**
     * Holds every delivered student in arrival order. Its size is the next offset to request, and
     * done picks the chosen students from it.
     */
    private val loaded = ArrayList<StudentBaseModel>()
    private lateinit var adapter: StudentSelectAdapter
    /**
     * Holds 0 until showStudentCount runs.
     */
    private var studentCount = 0
    /**
     * Holds the offset of the last request, or -1 before any request. It stops a second request
     * for an offset whose page has not arrived yet.
     */
    private var requestedOffset = -1
    /**
     * Kept as one instance so that onSelectionChanged can detach it and attach it again.
     */
    private val selectAllListener = CompoundButton.OnCheckedChangeListener { _, checked -> adapter.selectAllStudents(checked) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_selection)
        activityComponent.injectCouponStudentSelection(this)
        presenter.onAttach(this)
        adapter = StudentSelectAdapter(ArrayList(), this).apply { multiSelect = true }
        findViewById<RecyclerView>(R.id.rv_students).apply {
            layoutManager = LinearLayoutManager(this@CouponStudentSelection)
            adapter = this@CouponStudentSelection.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    // Example: with 20 rows, last visible position 19 gives 19 + 1 == 20, so
                    // loadMore runs. This fires on each scroll event at the bottom, and loadMore
                    // drops the repeats.
                    if (manager.findLastVisibleItemPosition() + 1 == manager.itemCount) loadMore()
                }
            })
        }
        findViewById<EditText>(R.id.et_student_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Blank or whitespace-only text passes null to filterByName.
                adapter.filterByName(s?.toString()?.trim()?.takeIf { it.isNotEmpty() })
            }
        })
        findViewById<CheckBox>(R.id.cb_select_all_students).setOnCheckedChangeListener(selectAllListener)
        findViewById<View>(R.id.btn_students_done).setOnClickListener { done() }
        // On the first call, loaded is empty and requestedOffset is -1, so offset 0 is fetched.
        loadMore()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    /** The next page, once per offset, while fewer than all the students are loaded. */
    private fun loadMore() {
        val offset = loaded.size
        // Example with 45 students and pages of 20: offsets 0, 20 and 40 are fetched, then 45 >=
        // 45 stops paging. An empty page leaves offset equal to requestedOffset, so nothing more
        // is asked. Until a count arrives, studentCount is 0, so every call after the first
        // request returns here.
        if (offset == requestedOffset || (requestedOffset >= 0 && offset >= studentCount)) return
        requestedOffset = offset
        presenter.fetchStudents(null, offset)
    }

    override fun showStudentCount(studentCount: Int) {
        this.studentCount = studentCount
        findViewById<TextView>(R.id.tv_student_count).text = resources.getQuantityString(R.plurals.student_count, studentCount, studentCount)
    }

    override fun showStudents(studentList: List<StudentBaseModel>) {
        loaded.addAll(studentList)
        adapter.addStudents(studentList)
    }

    override fun onSelectionChanged(isSelected: Boolean) {
        val box = findViewById<CheckBox>(R.id.cb_select_all_students)
        // Without the detach, setting isChecked would call selectAllStudents back.
        box.setOnCheckedChangeListener(null)
        // The box stays unchecked while the adapter has no rows.
        box.isChecked = isSelected && adapter.itemCount > 0
        box.setOnCheckedChangeListener(selectAllListener)
    }

    private fun done() {
        // Only loaded students can be returned, and they come back in loaded order.
        val picked = loaded.filter { it.studentId in adapter.selectedIds }
        if (picked.isEmpty()) {
            showToastRes(R.string.pick_students_first)
            return
        }
        setResult(RESULT_OK, Intent()
            .putIntegerArrayListExtra(PARAM_SELECTED_STUDENT_IDS, ArrayList(picked.map { it.studentId }))
            .putStringArrayListExtra(PARAM_SELECTED_STUDENT_NAMES, ArrayList(picked.map { it.name.orEmpty() })))
        finish()
    }

    companion object {
        const val PARAM_SELECTED_STUDENT_IDS = "PARAM_SELECTED_STUDENT_IDS"
        const val PARAM_SELECTED_STUDENT_NAMES = "PARAM_SELECTED_STUDENT_NAMES"
    }
}
