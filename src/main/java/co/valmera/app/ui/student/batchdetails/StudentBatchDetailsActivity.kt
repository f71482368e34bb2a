/*
 * Shows a batch as a tab strip over one fragment container, building each tab's page anew whenever
 * the tab is tapped. onCreate shows the overview first and asks BatchResourcesPresenter for the
 * batch. showBatchDetail keeps the batch for the homework and resources pages, then requests the
 * tab settings, whose answer can add the resources tab once. The listener methods answer the
 * hosted fragments as a student would, without tutor access. onViewReady starts the resources
 * page's loading once its views exist.
 */
package co.valmera.app.ui.student.batchdetails

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.batch.resources.BatchResourcesPresenter
import app.batch.resources.BatchResourcesView
import app.batch.resources2.ResourcesFragment
import app.batchdetails.BatchDetailsFragment
import batchdetails.BatchTestsFragment
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.list.ResourceStatusResponseModel
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DimensionUtils.dpToPx
import homework.HomeworkListFragment
import javax.inject.Inject

/**
 * A student's (or parent's) batch (PARAM_BATCH_CODE): its overview, its tests under the tests tab and
 * its homework, for the batch this screen loads, under the homework tab. Where the batch's tab
 * settings list its resources and the organisation has the resources feature, a resources tab shows
 * them as a student sees them.
 */
class StudentBatchDetailsActivity : BaseActivity(), BatchTestsFragment.Listener, HomeworkListFragment.HomeworkListListener,
    BatchResourcesView, ResourcesFragment.ResourcesCallback {

    @Inject
    lateinit var presenter: BatchResourcesPresenter<BatchResourcesView>

    private var batch: BatchList? = null
    private var batchCode: String? = null
    private lateinit var tabs: LinearLayout
    private var resourcesTab: TextView? = null
    private var resources: ResourcesFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        batchCode = intent.getStringExtra(PARAM_BATCH_CODE)
        // A local val that the tab lambdas capture, holding the code read from the intent.
        val batchCode = batchCode
        tabs = LinearLayout(this).apply {
            addView(tab(R.id.tab_overview, getString(R.string.overview)) { BatchDetailsFragment.newInstance(batchCode, true) })
            addView(tab(R.id.tab_tests, getString(R.string.tests)) { BatchTestsFragment.newInstance(BatchBaseModel().apply { this.batchCode = batchCode }, null) })
            addView(tab(R.id.tab_homework, getString(R.string.homework)) {
                // Before showBatchDetail stores the batch, the homework page gets a null name and
                // -1 for the batch and owner ids.
                batch.let { HomeworkListFragment.newInstance(batchCode, it?.batchName, it?.batchId ?: -1, it?.ownerId ?: -1, null) }
            })
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs)
            // Full width and height 0 with weight 1, so the container takes all the space under
            // the tabs.
            addView(FrameLayout(context).apply { id = R.id.folder_container }, LinearLayout.LayoutParams(-1, 0, 1f))
        })
        // After a recreation, the restored fragment stays in the container.
        if (savedInstanceState == null) show(BatchDetailsFragment.newInstance(batchCode, true))
        activityComponent.injectStudentBatchDetailsActivity(this)
        presenter.onAttach(this)
        // Without a batch code nothing is fetched, so no resources tab can appear.
        batchCode?.let { presenter.fetchBatchDetail(it) }
    }

    private fun tab(id: Int, text: String, page: () -> Fragment) = TextView(this).apply {
        this.id = id
        this.text = text
        setPadding(dpToPx(12f), dpToPx(12f), dpToPx(12f), dpToPx(12f))
        // Each tap builds a new page, so returning to a tab reloads it rather than restoring the
        // earlier one.
        setOnClickListener { show(page()) }
    }

    private fun show(page: Fragment) {
        // commitNow performs the replace at once, so the page is already attached when loadData or
        // onRetry is called on it.
        supportFragmentManager.beginTransaction().replace(R.id.folder_container, page).commitNow()
        (page as? BatchTestsFragment)?.loadData()
        (page as? HomeworkListFragment)?.onRetry()
    }

    override fun showTabSettings(settings: BatchTabsOrderSettings) {
        val listed = settings.data.orEmpty().firstOrNull { it.key == RESOURCES_TAB && it.isVisible == AppConstants.PermissionValue.YES.value }
        // The check on resourcesTab keeps a repeated settings answer from adding a second tab.
        if (listed == null || resourcesTab != null || !presenter.isResourcesFeatureEnabled()) return
        resourcesTab = tab(View.NO_ID, listed.name.orEmpty()) {
            ResourcesFragment.create(BatchBaseModel().apply {
                this.batchCode = this@StudentBatchDetailsActivity.batchCode
                // The batch's id, name and owner are filled in only if the batch has loaded by the
                // time of the tap.
                batch?.let { batchId = it.batchId; name = it.batchName; ownerId = it.ownerId }
            }, null, false, 0).also { resources = it }
        }.also { tabs.addView(it) }
    }

    override fun showResourceStatus(status: ResourceStatusResponseModel) {}

    override fun showBatchDetail(batch: BatchList) {
        this.batch = batch
        // Tab settings are requested only after the batch is stored, so a resources page built
        // afterwards can use its ids.
        batchCode?.let { presenter.fetchTabSettings(it) }
    }

    override fun hasTutorAccess(): Boolean = false

    override fun onFilterStateChanged(isVisible: Boolean) {}

    /** The resources page's views exist: it loads the batch's resources. */
    override fun onViewReady() {
        resources?.loadResources()
    }

    override fun isTutor(): Boolean = false

    /** Only a batch's faculty adds students. */
    override fun onAddStudentsRequested() {}

    /**
     * The hosted fragments count as active until the activity starts finishing.
     */
    override fun isFragmentActive(): Boolean = !isFinishing

    /**
     * True only while the homework page fills the container.
     */
    override fun isTabActive(): Boolean = supportFragmentManager.findFragmentById(R.id.folder_container) is HomeworkListFragment

    override fun setToolbarVisible(visible: Boolean) {}

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        private const val RESOURCES_TAB = "resources"
    }
}
