/*
 * Builds a batch's class timings and sends them to AddClassPresenterContract, which also holds the
 * selected subject, the selected faculty and the single-slot times. The intent selects one of
 * three modes. Weekly mode uses weekday checkboxes that feed slots into a DayAdapter. One-time
 * mode takes a picked date. Edit mode has a single slot. onCreate requests faculties, and requests
 * subjects unless the class is one-time. showSubjects and showFaculties fill the spinners. save
 * validates according to the mode and calls addClass or updateClass. Success posts
 * BatchUpdateEvent2 on the app bus and finishes with RESULT_OK. inject is open so that a subclass
 * can inject itself differently.
 */
package co.valmera.app.ui.tutor.createclass

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.telnenor.AddClassPresenterContract
import app.telnenor.AddClassView
import app.telnenor.DayAdapter
import app.util.DateFormatter
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.days.Day
import co.valmera.app.data.model.days.DayV2
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants
import events.BatchUpdateEvent2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * Adds a batch's classes (PARAM_BATCH_ID, PARAM_BATCH_CODE): weekly slots per weekday, or one
 * class on a date (PARAM_IS_ONE_TIME). With PARAM_CLASS (a Timing) it edits that class instead.
 * Finishes with RESULT_OK once the server took the change.
 */
open class CreateClassActivity : BaseActivity(), AddClassView, DayAdapter.DayEventListener {

    @Inject
    lateinit var presenter: AddClassPresenterContract<AddClassView>

    /**
     * Holds -1 when PARAM_BATCH_ID is absent. The value goes unchanged to fetchSubjects, addClass
     * and updateClass.
     */
    private var batchId = -1
    /**
     * Non-null only in edit mode. Its ids, times, name, day and date seed the form.
     */
    private var editedClass: Timing? = null
    /**
     * Also hides the subject row and skips fetching subjects, and makes subjects optional in save.
     */
    private var oneTime = false
    /**
     * Stays null until a date is picked or read from the edited class. A one-time save refuses to
     * proceed without it.
     */
    private var classDate: Calendar? = null
    private lateinit var dayAdapter: DayAdapter
    /**
     * Index i holds the checkbox for the i-th entry of Day.getDaysList(false). onRemoveDay finds a
     * box at dayNumber - 1.
     */
    private val dayChecks = ArrayList<CheckBox>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_class)
        // Must run before onAttach, because presenter is lateinit and reading it earlier throws.
        inject()
        presenter.onAttach(this)

        batchId = intent.getIntExtra(PARAM_BATCH_ID, -1)
        editedClass = intent.getSerializableExtra(PARAM_CLASS) as? Timing
        // Either source is enough: the edited class flagged YES, or PARAM_IS_ONE_TIME set to true.
        oneTime = editedClass?.isOneTimeClass == AppConstants.Status.YES.value || intent.getBooleanExtra(PARAM_IS_ONE_TIME, false)
        findViewById<TextView>(R.id.tv_class_title).setText(if (editedClass != null) R.string.edit_class else R.string.add_class)

        // Weekly classes are added per weekday; a one-time class or an edited one has a single slot.
        val weekly = editedClass == null && !oneTime
        findViewById<View>(R.id.ll_weekly_class).visibility = if (weekly) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ll_single_class).visibility = if (weekly) View.GONE else View.VISIBLE
        findViewById<View>(R.id.ll_subject).visibility = if (oneTime) View.GONE else View.VISIBLE
        findViewById<View>(R.id.et_class_name).visibility = if (oneTime) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tv_class_date).visibility = if (oneTime) View.VISIBLE else View.GONE
        // Appears only when editing a weekly class. An edited one-time class uses the date field
        // instead.
        findViewById<View>(R.id.sp_week_day).visibility = if (editedClass != null && !oneTime) View.VISIBLE else View.GONE
        // dayAdapter is created only in weekly mode. save reaches it only on its weekly branch.
        if (weekly) setupWeekDays() else setupSingleClass()

        // The spinner position is used as the list index. A position past the end of the list
        // selects null.
        findViewById<Spinner>(R.id.sp_subject).onItemSelectedListener = selection { presenter.setSelectedSubject(presenter.getSubjects().getOrNull(it)) }
        findViewById<Spinner>(R.id.sp_faculty).onItemSelectedListener = selection { presenter.setSelectedFaculty(presenter.getFaculties().getOrNull(it)) }
        findViewById<Button>(R.id.btn_save_class).setOnClickListener { save() }

        if (!oneTime) presenter.fetchSubjects(batchId)
        // Passes the edited class's id, or -1 when adding. A missing owner becomes an empty
        // string.
        presenter.fetchFaculties(intent.getStringExtra(PARAM_BATCH_CODE), editedClass?.id ?: -1, intent.getStringExtra(PARAM_BATCH_OWNER) ?: "")
    }

    protected open fun inject() = activityComponent.injectCreateClassActivity(this)

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    private fun setupWeekDays() {
        dayAdapter = DayAdapter(ArrayList(), this)
        findViewById<RecyclerView>(R.id.rv_days).apply {
            layoutManager = LinearLayoutManager(this@CreateClassActivity)
            adapter = dayAdapter
        }
        val row = findViewById<LinearLayout>(R.id.ll_week_days)
        for (day in Day.getDaysList(false)) {
            val check = CheckBox(this)
            // Each box is labelled with the first three characters of its day's text.
            check.text = day.dayText.take(3)
            check.setOnCheckedChangeListener { _, checked -> onWeekDayChecked(day, checked) }
            row.addView(check)
            dayChecks.add(check)
        }
    }

    private fun onWeekDayChecked(day: Day, checked: Boolean) {
        val days = ArrayList(dayAdapter.days)
        if (checked) {
            // Ticking a day that is already listed adds nothing. The list is copied from the
            // adapter, so days already there keep their slots.
            if (days.none { it.dayNumber == day.dayNumber }) days.add(DayV2(day.dayNumber, day.dayText))
        } else days.removeAll { it.dayNumber == day.dayNumber }
        // Keeps the list in dayNumber order, whatever order the boxes are ticked in.
        days.sortBy { it.dayNumber }
        dayAdapter.setDays(days)
    }

    private fun setupSingleClass() {
        editedClass?.let { timing ->
            presenter.setStartTime(timing.start ?: "")
            presenter.setEndTime(timing.end ?: "")
            findViewById<EditText>(R.id.et_class_name).setText(timing.className)
            timing.date?.let { date ->
                classDate = Calendar.getInstance().apply { time = SimpleDateFormat(DAY_PATTERN, Locale.US).parse(date) ?: time }
            }
        }
        val weekDays = Day.getDaysList(false)
        findViewById<Spinner>(R.id.sp_week_day).apply {
            adapter = ArrayAdapter(this@CreateClassActivity, android.R.layout.simple_spinner_dropdown_item, weekDays.map { it.dayText })
            // Without a matching day, for example when the class has no day, the first entry
            // (index 0) is selected.
            setSelection(weekDays.indexOfFirst { it.dayNumber == editedClass?.day }.coerceAtLeast(0))
        }
        showSingleTimes()
        findViewById<TextView>(R.id.tv_start_time_single).setOnClickListener { pickTime(true) }
        findViewById<TextView>(R.id.tv_end_time_single).setOnClickListener { pickTime(false) }
        findViewById<TextView>(R.id.tv_class_date).setOnClickListener { pickDate() }
    }

    private fun showSingleTimes() {
        // An empty time shows its placeholder label instead.
        findViewById<TextView>(R.id.tv_start_time_single).text = presenter.getStartTime().ifEmpty { getString(R.string.start_time) }
        findViewById<TextView>(R.id.tv_end_time_single).text = presenter.getEndTime().ifEmpty { getString(R.string.end_time) }
        findViewById<TextView>(R.id.tv_class_date).text =
            classDate?.let { DateFormatter.formatMillis(it.timeInMillis) } ?: getString(R.string.class_date)
    }

    private fun pickTime(isStart: Boolean) {
        val parts = (if (isStart) presenter.getStartTime() else presenter.getEndTime()).split(":")
        TimePickerDialog(this, { _, hour, minute ->
            val time = String.format(Locale.US, "%02d:%02d", hour, minute)
            if (isStart) presenter.setStartTime(time) else presenter.setEndTime(time)
            showSingleTimes()
        }, parts.getOrNull(0)?.toIntOrNull() ?: 9, parts.getOrNull(1)?.toIntOrNull() ?: 0, true).show()
    }

    private fun pickDate() {
        val current = classDate ?: Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, day ->
            classDate = Calendar.getInstance().apply { set(year, month, day) }
            showSingleTimes()
        }, current[Calendar.YEAR], current[Calendar.MONTH], current[Calendar.DAY_OF_MONTH]).show()
    }

    private fun save() {
        // A faculty is always required; a subject is required only outside one-time mode.
        if (presenter.getSelectedFaculty() == null || (!oneTime && presenter.getSelectedSubject() == null)) {
            showError(getString(R.string.choose_subject_and_faculty))
            return
        }
        val edited = editedClass
        when {
            edited != null -> {
                if (!presenter.isTimeValid()) return showError(getString(R.string.invalid_class_time))
                // A weekly edit is dated on the next occurrence of the chosen weekday. Example: on
                // a Wednesday, picking Friday gives this Friday, and picking Wednesday gives
                // today.
                val date = if (oneTime) classDate else nextDateOn(weekDayPicked())
                if (date == null) return showError(getString(R.string.choose_class_date))
                // An edited class without an id is sent as -1.
                presenter.updateClass(edited.id ?: -1, batchId, className(), DateFormatter.formatMillis(date.timeInMillis),
                    if (oneTime) AppConstants.Status.YES.value else AppConstants.Status.NO.value)
            }
            oneTime -> {
                val date = classDate ?: return showError(getString(R.string.choose_class_date))
                if (className().isNullOrEmpty()) return showError(getString(R.string.enter_class_name))
                if (!presenter.isTimeValid()) return showError(getString(R.string.invalid_class_time))
                val timing = Timing()
                // Calendar numbers the days of the week from Sunday = 1 to Saturday = 7.
                timing.day = date[Calendar.DAY_OF_WEEK]
                timing.start = presenter.getStartTime()
                timing.end = presenter.getEndTime()
                timing.date = SimpleDateFormat(DAY_PATTERN, Locale.US).format(date.time)
                timing.className = className()
                timing.isOneTimeClass = AppConstants.Status.YES.value
                presenter.addClass(null, batchId, timing)
            }
            else -> {
                // Ticked days that have no slots are dropped rather than rejected. An error
                // appears only when no day has a slot.
                val days = ArrayList(dayAdapter.days.filter { it.timingList.isNotEmpty() })
                if (days.isEmpty()) return showError(getString(R.string.choose_class_days))
                // Every slot must have a start and an end, the end after the start.
                for (slot in days.flatMap { it.timingList }) {
                    // Each slot is checked through the presenter's single start and end fields.
                    // After the loop they hold the last slot's times.
                    presenter.setStartTime(slot.dayStartTime ?: "")
                    presenter.setEndTime(slot.dayEndTime ?: "")
                    if (!presenter.isTimeValid()) return showError(getString(R.string.invalid_class_time))
                }
                presenter.addClass(days, batchId, null)
            }
        }
    }

    private fun className(): String? = findViewById<EditText>(R.id.et_class_name).text?.toString()?.trim()

    /**
     * Converts the spinner position to a day number: position 0 becomes 1, which nextDateOn
     * compares with Calendar.DAY_OF_WEEK.
     */
    private fun weekDayPicked(): Int = findViewById<Spinner>(R.id.sp_week_day).selectedItemPosition + 1

    /** The next date (from today) that falls on [dayOfWeek]. */
    private fun nextDateOn(dayOfWeek: Int): Calendar = Calendar.getInstance().apply {
        // Stays on today if it already matches; otherwise it moves forward at most six days.
        while (this[Calendar.DAY_OF_WEEK] != dayOfWeek) add(Calendar.DAY_OF_YEAR, 1)
    }

    private fun selection(onSelected: (Int) -> Unit) = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = onSelected(position)

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    private fun showNames(spinnerId: Int, names: List<NameId>, selected: NameId?) {
        findViewById<Spinner>(spinnerId).apply {
            adapter = ArrayAdapter(this@CreateClassActivity, android.R.layout.simple_spinner_dropdown_item, names.map { it.name ?: "" })
            // When the selection is not in the list, the spinner keeps its default item.
            val index = names.indexOfFirst { it.id == selected?.id }
            if (index >= 0) setSelection(index)
        }
        updateSaveEnabled()
    }

    private fun updateSaveEnabled() {
        // Save stays disabled until faculties are loaded and, outside one-time mode, subjects too.
        // showFetchError re-runs this check after a failed fetch.
        findViewById<Button>(R.id.btn_save_class).isEnabled =
            presenter.getFaculties().isNotEmpty() && (oneTime || presenter.getSubjects().isNotEmpty())
    }

    override fun showSubjects() {
        // In edit mode, the edited class's subject is selected by id when it is in the list.
        // Otherwise the current selection stays.
        editedClass?.subjectId?.let { id -> presenter.getSubjects().firstOrNull { it.id == id }?.let { presenter.setSelectedSubject(it) } }
        showNames(R.id.sp_subject, presenter.getSubjects(), presenter.getSelectedSubject())
    }

    override fun showFaculties() {
        // Same preselection as showSubjects, applied to the faculty.
        editedClass?.facultyId?.let { id -> presenter.getFaculties().firstOrNull { it.id == id }?.let { presenter.setSelectedFaculty(it) } }
        showNames(R.id.sp_faculty, presenter.getFaculties(), presenter.getSelectedFaculty())
    }

    override fun showFetchError() {
        updateSaveEnabled()
    }

    override fun showAddSuccess() {
        showToastRes(R.string.class_added)
        ValmeraApplication.getInstance().bus().send(BatchUpdateEvent2())
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showUpdateSuccess() {
        showToastRes(R.string.class_updated)
        ValmeraApplication.getInstance().bus().send(BatchUpdateEvent2())
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onTimingChanged(day: DayV2, timingIndex: Int, dayIndex: Int, isStart: Boolean) {
        // Puts the changed day back into the adapter at dayIndex.
        dayAdapter.updateDay(day, dayIndex)
    }

    override fun onRemoveDay(dayNumber: Int, dayText: String) {
        // Unticking the box runs onWeekDayChecked, which removes the day from the adapter. A
        // dayNumber with no box does nothing.
        dayChecks.getOrNull(dayNumber - 1)?.isChecked = false
    }

    companion object {
        const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        const val PARAM_BATCH_OWNER = "PARAM_BATCH_OWNER"
        const val PARAM_CLASS = "PARAM_CLASS"
        const val PARAM_IS_ONE_TIME = "PARAM_IS_ONE_TIME"
        private const val DAY_PATTERN = "yyyy-MM-dd"
    }
}
