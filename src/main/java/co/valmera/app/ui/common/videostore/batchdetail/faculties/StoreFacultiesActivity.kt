/*
 * Builds a read-only list of faculty permissions from two parallel intent extras. The i-th text is
 * paired with the i-th boolean, and FacultyPermissionAdapter renders the resulting models in a
 * vertical list.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.store.facultypermission.FacultyPermissionAdapter
import co.andrea.gmffe.R
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionTextModel
import co.valmera.app.ui.base.BaseActivity

/** What a faculty of a store course may do: one row per permission (PARAM_PERMISSIONS), allowed or not (PARAM_ALLOWED). */
class StoreFacultiesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_faculties)
        activityComponent.injectStoreFacultiesActivity(this)
        val allowed = intent.getBooleanArrayExtra(PARAM_ALLOWED)
        val permissions = intent.getStringArrayListExtra(PARAM_PERMISSIONS).orEmpty()
            .mapIndexedTo(ArrayList()) { i, text -> FacultyPermissionTextModel(text, allowed?.getOrNull(i) == true) }
        val list = findViewById<RecyclerView>(R.id.rv_faculty_permissions)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = FacultyPermissionAdapter(this, permissions)
    }

    companion object {
        const val PARAM_PERMISSIONS = "PARAM_PERMISSIONS"
        const val PARAM_ALLOWED = "PARAM_ALLOWED"
    }
}
