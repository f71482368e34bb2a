/*
 * Shows one batch's classes on a chosen weekday. A row of day chips built from
 * Day.getDaysList(false) lets the user pick a day, and each pick asks the presenter for that day's
 * classes. The presenter keeps the fetched list, which showTimings reads back through getTimings.
 * Classes whose faculty id the presenter reports as the user's own can be opened in
 * UpdateClassActivity or deleted. Returning from the edit with RESULT_OK, or a finished delete,
 * reloads the selected day.
 */
package app.ixdetia

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.mvp.BaseFragment
import co.andrea.gmffe.R
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.days.Day
import co.valmera.app.ui.tutor.createclass.CreateClassActivity
import co.valmera.app.ui.tutor.createclass.UpdateClassActivity
import extensions.toVisibility
import java.util.Calendar
import javax.inject.Inject

/**
 * A batch's classes on one weekday: pick a day to see its classes; a class the user teaches opens
 * in the class form to be edited, or can be deleted.
 */
class BatchTimingsFragment : BaseFragment(), BatchTimingsView {

    @Inject
    lateinit var presenter: BatchTimingsPresenter<BatchTimingsView>

    /**
     * -1 when no batch id is in the arguments.
     */
    private var batchId = -1
    /**
     * Day numbers run 1 = Sunday to 7 = Saturday, as Calendar's DAY_OF_WEEK does, so the default
     * is today.
     */
    private var selectedDay = Calendar.getInstance()[Calendar.DAY_OF_WEEK]
    private val days = Day.getDaysList(false)
    /**
     * Kept in the same order as days, so an index in one matches the other.
     */
    private val dayViews = ArrayList<TextView>()
    private lateinit var tvSelectedDay: TextView
    private lateinit var rvClasses: RecyclerView
    private lateinit var tvEmpty: TextView
    private val adapter = ClassAdapter()
    /**
     * Reloads the selected day only when the edit screen reports RESULT_OK. A cancelled edit
     * leaves the list as it is.
     */
    private val editClass = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) presenter.fetchClassTimings(selectedDay, batchId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_class_timings, container, false)
        batchId = arguments?.getInt(PARAM_BATCH_ID, -1) ?: -1
        // A PARAM_DAY argument overrides today's day; newInstance sets none.
        selectedDay = arguments?.getInt(PARAM_DAY, selectedDay) ?: selectedDay
        tvSelectedDay = view.findViewById(R.id.tv_selected_day)
        tvEmpty = view.findViewById(R.id.tv_empty)
        rvClasses = view.findViewById(R.id.rv_classes)
        rvClasses.layoutManager = LinearLayoutManager(requireContext())
        rvClasses.adapter = adapter
        val dayRow: LinearLayout = view.findViewById(R.id.ll_days)
        // onCreateView can run again on the same fragment, so old chips are dropped before new
        // ones are added.
        dayViews.clear()
        days.forEach { day ->
            val dayView = inflater.inflate(R.layout.item_day_chip, dayRow, false) as TextView
            // Chips show the first three characters of the day's text.
            dayView.text = day.dayText.take(3)
            dayView.setOnClickListener { selectDay(day.dayNumber) }
            dayRow.addView(dayView)
            dayViews.add(dayView)
        }
        // Injection and attach happen after the views exist and before onViewCreated, which
        // fetches through the presenter.
        activityComponent().injectBatchTimingsFragment(this)
        presenter.onAttach(this)
        return view
    }

    override fun onViewCreated(view: View) {
        // Marks the first chip and makes the first fetch for the starting day.
        selectDay(selectedDay)
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    private fun selectDay(dayNumber: Int) {
        selectedDay = dayNumber
        // Exactly the chip whose day number matches is marked selected.
        dayViews.forEachIndexed { index, dayView -> dayView.isSelected = days[index].dayNumber == dayNumber }
        // dayNumber must be 1 to 7. For example, 2 reads DAY_NAMES[1], Monday.
        showSelectedDay(DAY_NAMES[dayNumber - 1])
        presenter.fetchClassTimings(dayNumber, batchId)
    }

    override fun showSelectedDay(booleanRes: Int) {
        tvSelectedDay.setText(booleanRes)
    }

    override fun showTimings() {
        // The list comes from the presenter, which holds the last fetched timings.
        adapter.setTimings(presenter.getTimings())
        tvEmpty.visibility = View.GONE
        rvClasses.visibility = View.VISIBLE
    }

    override fun showEmptyState() {
        // The adapter is emptied too, so stale rows do not stay behind the empty text.
        adapter.setTimings(arrayListOf())
        rvClasses.visibility = View.GONE
        tvEmpty.visibility = View.VISIBLE
    }

    override fun showDeleteProgress() {
        showProgressDialog()
    }

    override fun hideDeleteProgress() {
        hideProgressDialog()
    }

    override fun showClassDeleted() {
        showMessageRes(R.string.tests_class_deleted)
        // Fetches the selected day again so the deleted class drops out of the list.
        presenter.fetchClassTimings(selectedDay, batchId)
    }

    private inner class ClassAdapter : RecyclerView.Adapter<ClassAdapter.ClassHolder>() {
        private val timings = ArrayList<Timing>()

        fun setTimings(list: List<Timing>) {
            timings.clear()
            timings.addAll(list)
            // The list is replaced whole, so every row is redrawn.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = timings.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassHolder =
            ClassHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_class_timing, parent, false))

        override fun onBindViewHolder(holder: ClassHolder, position: Int) = holder.bind(timings[position])

        inner class ClassHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val tvClassName: TextView = view.findViewById(R.id.tv_class_name)
            private val tvClassTime: TextView = view.findViewById(R.id.tv_class_time)
            private val tvFaculty: TextView = view.findViewById(R.id.tv_faculty)
            private val btnDelete: TextView = view.findViewById(R.id.btn_delete_class)

            fun bind(timing: Timing) {
                tvClassName.text = timing.className
                // A missing start or end time shows as an empty string in the time text.
                tvClassTime.text = getString(R.string.tests_class_time, timing.start.orEmpty(), timing.end.orEmpty())
                tvFaculty.text = timing.facultyName
                // The faculty line shows only when a name is present.
                tvFaculty.visibility = (timing.facultyName != null).toVisibility()
                val facultyId = timing.facultyId
                // Rows with no faculty id are never counted as the user's own, so they cannot be
                // edited or deleted.
                val own = facultyId != null && presenter.isSelfId(facultyId)
                btnDelete.visibility = own.toVisibility()
                // A class without an id does nothing when delete is tapped.
                btnDelete.setOnClickListener { timing.id?.let { presenter.deleteClass(it) } }
                itemView.setOnClickListener {
                    // Only the user's own classes open. The class, batch id and batch code are
                    // passed on, and the result is handled by editClass.
                    if (own) editClass.launch(Intent(context, UpdateClassActivity::class.java).putExtra(CreateClassActivity.PARAM_CLASS, timing)
                        .putExtra(CreateClassActivity.PARAM_BATCH_ID, batchId).putExtra(CreateClassActivity.PARAM_BATCH_CODE, arguments?.getString(PARAM_BATCH_CODE)))
                }
            }
        }
    }

    companion object {
        const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        const val PARAM_DAY = "PARAM_DAY"
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"

        /** The weekdays' names, 1 = Sunday ... 7 = Saturday. */
        private val DAY_NAMES = intArrayOf(
            R.string.tests_sunday, R.string.tests_monday, R.string.tests_tuesday, R.string.tests_wednesday,
            R.string.tests_thursday, R.string.tests_friday, R.string.tests_saturday
        )

        /**
         * Sets no PARAM_DAY, so the fragment starts on today.
         */
        fun newInstance(batchId: Int, batchCode: String?): BatchTimingsFragment = BatchTimingsFragment().apply {
            arguments = Bundle().apply {
                putInt(PARAM_BATCH_ID, batchId)
                putString(PARAM_BATCH_CODE, batchCode)
            }
        }
    }
}
