package co.valmera.app.ui.student.batchdetails

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.batchdetails.BatchDetailsFragment
import batchdetails.BatchTestsFragment
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DimensionUtils.dpToPx
import homework.HomeworkListFragment

/**
 * A student's (or parent's) batch (PARAM_BATCH_CODE): its overview, its tests under the tests tab and
 * its homework, for the batch the overview loaded, under the homework tab.
 */
class StudentBatchDetailsActivity : BaseActivity(), BatchTestsFragment.Listener, HomeworkListFragment.HomeworkListListener {

    private var overview: BatchDetailsFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val batchCode = intent.getStringExtra(PARAM_BATCH_CODE)
        fun tab(id: Int, text: Int, page: () -> Fragment) = TextView(this).apply {
            this.id = id
            setText(text)
            setPadding(dpToPx(12f), dpToPx(12f), dpToPx(12f), dpToPx(12f))
            setOnClickListener { show(page()) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(LinearLayout(context).apply {
                addView(tab(R.id.tab_overview, R.string.overview) { BatchDetailsFragment.newInstance(batchCode, true) })
                addView(tab(R.id.tab_tests, R.string.tests) { BatchTestsFragment.newInstance(BatchBaseModel().apply { this.batchCode = batchCode }, null) })
                addView(tab(R.id.tab_homework, R.string.homework) {
                    overview?.batch.let { HomeworkListFragment.newInstance(batchCode, it?.batchName, it?.batchId ?: -1, it?.ownerId ?: -1, null) }
                })
            })
            addView(FrameLayout(context).apply { id = R.id.folder_container }, LinearLayout.LayoutParams(-1, 0, 1f))
        })
        if (savedInstanceState == null) show(BatchDetailsFragment.newInstance(batchCode, true))
    }

    private fun show(page: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.folder_container, page).commitNow()
        (page as? BatchTestsFragment)?.loadData()
        (page as? HomeworkListFragment)?.onRetry()
        if (page is BatchDetailsFragment) overview = page
    }

    override fun isTutor(): Boolean = false

    /** Only a batch's faculty adds students. */
    override fun onAddStudentsRequested() {}

    override fun isFragmentActive(): Boolean = !isFinishing

    override fun isTabActive(): Boolean = supportFragmentManager.findFragmentById(R.id.folder_container) is HomeworkListFragment

    override fun setToolbarVisible(visible: Boolean) {}

    companion object {
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
    }
}
