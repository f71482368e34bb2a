/*
 * Edits a free test's sharing settings before saving them. onCreate reads the test item and copies
 * its attempts and times into local fields. The attempts and time sheets call back into this
 * activity, which updates those fields and redraws them through showSettings. save checks the
 * times and hands the values to the presenter. The presenter reports success through
 * onTestSettingsSaved, which opens the saved notice, and that notice calls onTestSaved to close
 * the screen.
 */
package co.valmera.app.ui.common.freeresources.freetest.addtests

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.freetest.EventTimeBottomSheet
import app.freetest.FreeTestBottomSheet
import app.freetest.FreeTestCallback
import app.freetest.TestSaveBottomSheet
import app.util.DateFormatter
import co.andrea.gmffe.R
import co.valmera.app.data.model.freeresources.TestFolderListItem
import co.valmera.app.ui.base.BaseActivity
import javax.inject.Inject

/**
 * A free test's sharing settings: how many attempts and when it can be taken. For a test picked
 * to import (param_test_edit_type false) Save shares it, in the folder PARAM_TEST_PARENT_FOLDER_ID
 * (the top level when none); for a shared test (true) Save changes it.
 * The saved notice closes this screen with RESULT_OK.
 */
class ImportTestTimelineActivity : BaseActivity(), ImportTestTimelineView, FreeTestCallback, TestSaveBottomSheet.Callback {

    @Inject
    lateinit var presenter: ImportTestTimelinePresenter<ImportTestTimelineView>

    /**
     * Required; without it in the intent the screen finishes right away.
     */
    private lateinit var item: TestFolderListItem
    private var isEdit = false
    /**
     * Null means unlimited; the item's -1 is read as null, and null is sent back as -1.
     */
    private var attempts: Int? = null
    /**
     * Null means any time, both here and for endMillis.
     */
    private var startMillis: Long? = null
    private var endMillis: Long? = null

    private lateinit var tvAttempts: TextView
    private lateinit var tvStart: TextView
    private lateinit var tvEnd: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import_test_timeline)
        activityComponent.injectImportTestTimelineActivity(this)
        presenter.onAttach(this)
        item = intent.getParcelableExtra(PARAM_ITEM) ?: run {
            finish()
            return
        }
        isEdit = intent.getBooleanExtra(PARAM_EDIT, false)
        attempts = item.noOfAttempts?.takeIf { it != -1 }
        startMillis = item.epochStartTime
        endMillis = item.epochEndTime
        findViewById<TextView>(R.id.tv_test_name).text = item.name
        tvAttempts = findViewById(R.id.tv_attempts_value)
        tvStart = findViewById(R.id.tv_start_value)
        tvEnd = findViewById(R.id.tv_end_value)
        showSettings()
        findViewById<View>(R.id.ll_attempts).setOnClickListener {
            // The sheet gets the text currently shown, which may be the unlimited label rather
            // than a number.
            FreeTestBottomSheet(this, tvAttempts.text.toString()).show(supportFragmentManager, FreeTestBottomSheet::class.java.simpleName)
        }
        findViewById<View>(R.id.ll_timings).setOnClickListener {
            // The sheet gets the times already formatted, or null for any time.
            EventTimeBottomSheet(this, startMillis?.let { DateFormatter.format(it) }, endMillis?.let { DateFormatter.format(it) })
                .show(supportFragmentManager, EventTimeBottomSheet::class.java.simpleName)
        }
        findViewById<TextView>(R.id.btn_save_test).setOnClickListener { save() }
    }

    private fun showSettings() {
        tvAttempts.text = attempts?.toString() ?: getString(R.string.unlimited)
        tvStart.text = startMillis?.let { DateFormatter.format(it) } ?: getString(R.string.anytime)
        tvEnd.text = endMillis?.let { DateFormatter.format(it) } ?: getString(R.string.anytime)
    }

    /** A number sets the attempts; the unlimited label or an empty field leaves them unlimited. */
    override fun onAttemptsConfirmed(attempts: String) {
        // Zero or a negative number also counts as unlimited: "3" gives 3, " 0 " gives null.
        this.attempts = attempts.trim().toIntOrNull()?.takeIf { it > 0 }
        showSettings()
    }

    override fun onStartTimeSelected(selectedTimePeriod: String, selectedTimeMillis: Long) {
        // A -1 from the sheet clears the time back to any time.
        startMillis = selectedTimeMillis.takeIf { it != -1L }
        showSettings()
    }

    override fun onEndTimeSelected(selectedTimePeriod: String, selectedTimeMillis: Long) {
        endMillis = selectedTimeMillis.takeIf { it != -1L }
        showSettings()
    }

    private fun save() {
        val start = startMillis
        val end = endMillis
        // Only checked when both times are set, and equal times are rejected too: start 1000 with
        // end 1000 shows the toast.
        if (start != null && end != null && end <= start) {
            showToastRes(R.string.tests_end_after_start)
            return
        }
        // Sharing and editing make the same call; isEdit only changes the saved notice.
        presenter.saveTestSettings(item.id, attempts ?: -1, start, end, intent.getStringExtra(PARAM_PARENT_FOLDER_ID))
    }

    override fun onTestSettingsSaved() {
        // isEdit decides which saved notice the sheet shows.
        TestSaveBottomSheet(this, isEdit).show(supportFragmentManager, TestSaveBottomSheet::class.java.simpleName)
    }

    override fun onTestSaved() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val PARAM_ITEM = "param_test_folder_list_item"
        const val PARAM_EDIT = "param_test_edit_type"
        const val PARAM_PARENT_FOLDER_ID = "PARAM_TEST_PARENT_FOLDER_ID"
    }
}
