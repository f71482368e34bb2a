package co.valmera.app.ui.common.renleRel

import android.content.Intent
import android.os.Bundle
import app.briterex.BriteRexFragment
import co.valmera.app.data.model.renleRel.FolderDetailsResult
import co.valmera.app.ui.base.BaseActivity

/**
 * Picks a live-class folder across the courses PARAM_COURSE_IDS, starting from PARAM_SELECTED_FOLDER_ID
 * as chosen; opening a folder shows its folders, and the chosen one is the result (PARAM_FOLDER_ID,
 * PARAM_FOLDER_NAME).
 */
class BriteRexActivity : BaseActivity(), BriteRexFragment.FolderSelectionListener {

    companion object {
        const val PARAM_COURSE_IDS = "PARAM_COURSE_IDS"
        const val PARAM_SELECTED_FOLDER_ID = "PARAM_SELECTED_FOLDER_ID"
        const val PARAM_FOLDER_ID = "PARAM_FOLDER_ID"
        const val PARAM_FOLDER_NAME = "PARAM_FOLDER_NAME"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) show(null, null, false)
    }

    private fun show(parentId: Int?, name: String?, stacked: Boolean) {
        val fragment = BriteRexFragment.newInstance(this, intent.getIntegerArrayListExtra(PARAM_COURSE_IDS) ?: arrayListOf(),
            intent.getIntExtra(PARAM_SELECTED_FOLDER_ID, -1), parentId, name)
        val transaction = supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment)
        if (stacked) transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onFolderSelected(selectedFolder: FolderDetailsResult) {
        setResult(RESULT_OK, Intent().putExtra(PARAM_FOLDER_ID, selectedFolder.id).putExtra(PARAM_FOLDER_NAME, selectedFolder.name))
        finish()
    }

    override fun onFolderOpened(openedFolder: FolderDetailsResult) = show(openedFolder.id, openedFolder.name, true)
}
