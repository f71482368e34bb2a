package co.valmera.app.ui.common.freeresources.freetest.addtests

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import app.freetest.importer.ImportSelectionTestFragment
import co.andrea.gmffe.R
import co.valmera.app.data.model.freeresources.TestFolderListItem
import co.valmera.app.ui.base.BaseActivity
import extensions.isTrue

/**
 * Picks a test to share as a free test in the free tests' folder PARAM_TEST_PARENT_FOLDER_ID: the
 * importable tests of the top level (page one) and of a picked folder (page two). Select opens the
 * test's sharing settings; once saved this screen closes with RESULT_OK.
 */
class ImportFreeTestActivity : BaseActivity(), ImportSelectionTestFragment.ImportSelectionListener {

    private val timelineLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import_free_test)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.import_container, ImportSelectionTestFragment.newInstance(null), ImportSelectionTestFragment.tagPageOne)
                .commit()
        }
    }

    /** A picked folder opens its tests as page two; a picked test waits for Select. */
    override fun onTestPicked(item: TestFolderListItem) {
        if (item.type?.equals("folder", ignoreCase = true).isTrue()) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.import_container, ImportSelectionTestFragment.newInstance(item.id), ImportSelectionTestFragment.tagPageTwo)
                .addToBackStack(ImportSelectionTestFragment.tagPageTwo)
                .commit()
        }
    }

    override fun onTestConfirmed(item: TestFolderListItem) {
        if (item.type?.equals("folder", ignoreCase = true).isTrue()) {
            onTestPicked(item)
            return
        }
        timelineLauncher.launch(
            Intent(this, ImportTestTimelineActivity::class.java)
                .putExtra(ImportTestTimelineActivity.PARAM_ITEM, item)
                .putExtra(ImportTestTimelineActivity.PARAM_EDIT, false)
                .putExtra(ImportTestTimelineActivity.PARAM_PARENT_FOLDER_ID, intent.getStringExtra(ImportTestTimelineActivity.PARAM_PARENT_FOLDER_ID))
        )
    }
}
