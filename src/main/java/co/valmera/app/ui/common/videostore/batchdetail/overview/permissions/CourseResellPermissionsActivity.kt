package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.CourseResellAdapter
import co.andrea.gmffe.R
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.app.ui.base.BaseActivity

/**
 * What resellers of a course may do (PARAM_SHARED_PERM), switched here; saving hands the list back
 * to the course's online overview, which sends it.
 */
class CourseResellPermissionsActivity : BaseActivity(), CourseResellAdapter.CourseResellListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_resell_permissions)
        activityComponent.injectCourseResellPermissionsActivity(this)
        val permissions = intent.getParcelableArrayListExtra<ResellPermissionModel>(PARAM_SHARED_PERM) ?: ArrayList()
        findViewById<RecyclerView>(R.id.rv_resell_permissions).apply {
            layoutManager = LinearLayoutManager(this@CourseResellPermissionsActivity)
            adapter = CourseResellAdapter(this@CourseResellPermissionsActivity, permissions, this@CourseResellPermissionsActivity, mode = 1)
        }
        findViewById<Button>(R.id.btn_resell_save).setOnClickListener {
            setResult(RESULT_OK, Intent().putParcelableArrayListExtra(PARAM_SHARED_PERM, permissions))
            finish()
        }
    }

    /** Switches only change the list here (mode 1); nothing is reported before saving. */
    override fun onPermissionChanged(model: ResellPermissionModel) = Unit

    companion object {
        const val PARAM_SHARED_PERM = "PARAM_SHARED_PERM"
    }
}
