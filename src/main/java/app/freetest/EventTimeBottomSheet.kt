/*
 * Shows a bottom sheet where a start and an end date-time can each be enabled by a checkbox, and
 * passes the chosen text and milliseconds to a FreeTestCallback on save. startMillis and endMillis
 * start from the prefilled argument texts, and the check handlers, the picker chain and the save
 * handler all read or change them. Tapping an enabled field opens a date picker and then a time
 * picker, both writing into that side's Calendar. A result in the past unchecks that side and
 * shows an error.
 */
package app.freetest

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.os.bundleOf
import app.base.mvp.BaseBottomSheetFragment
import app.online.overview.EventTimeBinding
import app.util.DateFormatter
import utils.ViewUtils
import co.andrea.gmffe.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import content.DrawableLoader
import dialog.DatePickerFragment
import dialog.TimePickerFragment
import java.util.Calendar
import java.util.Locale

class EventTimeBottomSheet() : BaseBottomSheetFragment() {

    /**
     * The texts travel in arguments, so a sheet recreated through the no-argument constructor
     * still reads them even though its callback field stays null.
     */
    constructor(freeTestBottomSheetCallback: FreeTestCallback, startText: String?, endText: String?) : this() {
        callback = freeTestBottomSheetCallback
        arguments = bundleOf(PARAM_START_TEXT to startText, PARAM_END_TEXT to endText)
    }

    /** The host activity's once the system brings the sheet back after rotation or process death. */
    private var callback: FreeTestCallback? = null
        get() = field ?: activity as? FreeTestCallback
    private val startText get() = arguments?.getString(PARAM_START_TEXT)
    private val endText get() = arguments?.getString(PARAM_END_TEXT)
    /**
     * Both are created in setupViews and changed in place by onDateSet and onStartTimeSet; each
     * picker is seeded from its side's calendar, not from the millis fields.
     */
    private var startCalender: Calendar? = null
    private var endCalender: Calendar? = null
    // Start defaults to three minutes from now
    private var startMillis: Long = System.currentTimeMillis() + 3 * 60 * 1000
    /**
     * Set when the sheet object is built; onEndCheckedChanged replaces it with start plus three
     * hours whenever the start box is checked.
     */
    private var endMillis: Long = System.currentTimeMillis()

    companion object {
        private const val PARAM_START_TEXT = "PARAM_START_TEXT"
        private const val PARAM_END_TEXT = "PARAM_END_TEXT"
    }

    private lateinit var binding: EventTimeBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        val bottomSheetBehavior = bottomSheetDialog.behavior
        bottomSheetBehavior.isDraggable = false
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        return bottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EventTimeBinding.inflate(inflater, container, false)
        setupViews()
        return binding.root
    }

    private fun setupViews() {
        // Both calendars begin at the current moment; the prefilled texts set the millis fields.
        startCalender = Calendar.getInstance()
        endCalender = Calendar.getInstance()
        // A prefilled side is shown as checked and enabled with its text unchanged; if parsing
        // fails, the default millis value stays.
        if (ViewUtils.hasText(startText)) {
            binding.tvStartDateAndTime.text = startText
            startMillis = DateFormatter.parseDisplayDateTime(startText) ?: startMillis
            binding.cbStartTime.isChecked = true
            binding.tvStartDateAndTime.isEnabled = true
            binding.tvStartDateAndTime.background = DrawableLoader.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_white_outline_gray_r6)
        }
        if (ViewUtils.hasText(endText)) {
            binding.tvEndDateAndTime.text = endText
            endMillis = DateFormatter.parseDisplayDateTime(endText) ?: endMillis
            binding.cbEndTime.isChecked = true
            binding.tvEndDateAndTime.isEnabled = true
            binding.tvEndDateAndTime.background = DrawableLoader.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_white_outline_gray_r6)
        }
        // Listeners are attached only after the prefill above, so setting isChecked there does not
        // run the handlers and the given texts are not replaced by reformatted ones.
        binding.cbStartTime.setOnCheckedChangeListener { buttonView, isChecked -> onStartCheckedChanged(buttonView, isChecked) }
        binding.cbEndTime.setOnCheckedChangeListener { buttonView, isChecked -> onEndCheckedChanged(buttonView, isChecked) }
        binding.tvStartDateAndTime.setOnClickListener(this::onStartClicked)
        binding.tvEndDateAndTime.setOnClickListener(this::onEndClicked)
        binding.btnSave.setOnClickListener(this::onSaveClicked)
        binding.ivClose.setOnClickListener(this::onCancelClicked)
    }

    /**
     * Checking shows startMillis in display format: the three-minute default, the parsed prefill
     * or the last accepted pick. Unchecking clears the text but leaves startMillis unchanged.
     */
    private fun onStartCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        binding.tvStartDateAndTime.isEnabled = binding.cbStartTime.isChecked
        binding.tvStartTimeError.visibility = View.GONE
        if (isChecked) {
            binding.tvStartDateAndTime.background = DrawableLoader.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            binding.tvStartDateAndTime.text = DateFormatter.formatDisplayDateTime(startMillis)
        } else {
            binding.tvStartDateAndTime.background = DrawableLoader.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
            binding.tvStartDateAndTime.text = ""
        }
    }

    /**
     * Runs on both checking and unchecking. Example: with the start box checked and startMillis at
     * 10:00, endMillis becomes 13:00; unchecking then clears the text, but the new endMillis
     * stays.
     */
    private fun onEndCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        binding.tvEndDateAndTime.isEnabled = binding.cbEndTime.isChecked
        binding.tvEndTimeError.visibility = View.GONE
        // With a start time set, the end defaults to three hours after it
        if (binding.cbStartTime.isChecked) {
            endMillis = startMillis + (3 * 60 * 60 * 1000)
            binding.tvEndDateAndTime.text = DateFormatter.formatDisplayDateTime(endMillis)
        }
        if (isChecked) {
            binding.tvEndDateAndTime.background = DrawableLoader.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_white_outline_gray_r6)
        } else {
            binding.tvEndDateAndTime.background = DrawableLoader.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
            binding.tvEndDateAndTime.text = ""
        }
    }

    /**
     * A disabled view gets no clicks, so this runs only while the field is enabled, which the
     * check handler ties to the start box.
     */
    private fun onStartClicked(view: View?) {
        binding.tvStartTimeError.visibility = View.GONE
        startCalender?.let {
            showDatePicker(it, binding.tvStartDateAndTime, true, binding.tvStartTimeError)
        }
    }

    private fun onEndClicked(view: View?) {
        binding.tvEndTimeError.visibility = View.GONE
        endCalender?.let {
            showDatePicker(it, binding.tvEndDateAndTime, false, binding.tvEndTimeError)
        }
    }

    /**
     * Each side sends either its shown text uppercased with Locale.ROOT plus its millis, or a
     * fallback: start sends the anytime string with -1, end sends an empty string with -1. End
     * also falls back when it is checked but its text is empty. Both callbacks run before dismiss.
     */
    private fun onSaveClicked(view: View?) {
        if (binding.cbStartTime.isChecked) {
            // The text is whatever is displayed, so it may come from the prefill,
            // formatDisplayDateTime or formatDateTime, and startMillis may still be its default if
            // no pick was accepted.
            callback?.onStartTimeSelected(binding.tvStartDateAndTime.text.toString().uppercase(Locale.ROOT), startMillis)
        } else {
            callback?.onStartTimeSelected(getString(R.string.anytime), -1L)
        }
        if (binding.cbEndTime.isChecked && ViewUtils.hasText(binding.tvEndDateAndTime.text.toString())) {
            callback?.onEndTimeSelected(binding.tvEndDateAndTime.text.toString().uppercase(Locale.ROOT), endMillis)
        } else {
            callback?.onEndTimeSelected("", -1L)
        }
        dismiss()
    }

    private fun onCancelClicked(view: View?) {
        dismiss()
    }

    /**
     * The current time is passed to setMinDate; the chosen date goes to onDateSet together with
     * the same calendar, view and side flag.
     */
    private fun showDatePicker(calender: Calendar, tv: TextView, isStart: Boolean, msgTV: TextView) {
        val datePicker = DatePickerFragment().apply {
            setDate(calender[Calendar.YEAR], calender[Calendar.MONTH], calender[Calendar.DATE])
            setMinDate(Calendar.getInstance().timeInMillis)
            setOnDateSetListener { year, month, dayOfMonth ->
                onDateSet(calender, tv, isStart, msgTV, year, month, dayOfMonth)
            }
        }
        datePicker.show(childFragmentManager, DatePickerFragment.TAG)
    }

    private fun onDateSet(calender: Calendar, tv: TextView, isStart: Boolean, msgTV: TextView, year: Int, month: Int, dayOfMonth: Int) {
        calender.set(Calendar.YEAR, year)
        calender.set(Calendar.MONTH, month)
        calender.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        showTimePicker(calender, tv, isStart, msgTV)
    }

    private fun showTimePicker(calender: Calendar, tv: TextView, isStart: Boolean, msgTV: TextView) {
        val timePicker = TimePickerFragment().apply {
            setTime(calender[Calendar.HOUR_OF_DAY], calender[Calendar.MINUTE], false)
            setOnTimeSetListener { hourOfDay, minutes ->
                onStartTimeSet(calender, tv, isStart, msgTV, hourOfDay, minutes)
            }
        }
        timePicker.show(childFragmentManager, TimePickerFragment.TAG)
    }

    /**
     * Only hour and minute are set, so seconds and milliseconds stay as they were when setupViews
     * created the calendar.
     */
    private fun onStartTimeSet(calender: Calendar, tv: TextView, isStart: Boolean, msgTV: TextView, hourOfDay: Int, minutes: Int) {
        calender.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calender.set(Calendar.MINUTE, minutes)
        val millis = calender.time.time
        // Uses formatDateTime, not the formatDisplayDateTime of the check handlers; a rejected
        // time blanks this text again below.
        tv.text = DateFormatter.formatDateTime(millis)
        // Stored only when not in the past, so a rejected time never reaches startMillis or
        // endMillis.
        if (!calender.time.before(Calendar.getInstance().time)) {
            if (isStart) {
                startMillis = millis
            } else {
                endMillis = millis
            }
        }
        // A time in the past is rejected: the choice is cleared and an error shown
        if (calender.time.before(Calendar.getInstance().time)) {
            // Unchecking runs onStartCheckedChanged or onEndCheckedChanged, which hide the error
            // view, so the message is set and shown only after this. For the end side, that
            // handler also resets endMillis to start plus three hours when start is checked.
            if (isStart) {
                binding.cbStartTime.isChecked = false
            } else {
                binding.cbEndTime.isChecked = false
            }
            tv.text = ""
            msgTV.text = getString(R.string.event_time_after_current_time)
            msgTV.visibility = View.VISIBLE
            ViewUtils.showView(msgTV)
        }
    }
}
