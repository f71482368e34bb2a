package co.valmera.app.ui.common.freeresources

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.batch.resources2.ResourcesFragment
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialFragment
import co.valmera.app.utils.AppConstants

/**
 * The free study material: its tags and, opened with PARAM_VIDEO_KEY, where that video's
 * processing stands (StudyMaterialFragment), above its top-level folders and videos
 * (ResourcesFragment), which load once the list reports it is ready.
 */
class FreeResourcesActivity : BaseActivity(), ResourcesFragment.ResourcesCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(FrameLayout(context).apply { id = R.id.study_material_container })
            addView(FrameLayout(context).apply { id = R.id.folder_container },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.study_material_container, StudyMaterialFragment.newInstance(intent.getStringExtra(PARAM_VIDEO_KEY)))
                .replace(R.id.folder_container, ResourcesFragment.create(null, null, true, 0))
                .commit()
        }
    }

    /** The free material is managed by tutors; students only browse it. */
    override fun hasTutorAccess(): Boolean =
        ValmeraApplication.getInstance().getDataManager().getUserType() == AppConstants.UserType.TUTOR.value

    /** The free material has no tag filter: ResourcesFragment shows it only inside a batch. */
    override fun onFilterStateChanged(isVisible: Boolean) {}

    override fun onViewReady() {
        (supportFragmentManager.findFragmentById(R.id.folder_container) as? ResourcesFragment)?.loadResources()
    }

    companion object {
        const val PARAM_VIDEO_KEY = "PARAM_VIDEO_KEY"
    }
}
