/*
 * Collects a folder name and hands it, with all the intent's extras, to the presenter, which picks
 * the request from PARAM_TYPE. onCreate injects and attaches the presenter, then builds a title
 * (new or edit by type), a name field prefilled from PARAM_NAME, a read-only tags line and a save
 * button. save checks the name locally; onFolderSaved, called by the presenter, shows the server's
 * message and finishes.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DimensionUtils.dpToPx
import javax.inject.Inject

/**
 * Creates or renames a folder, as PARAM_TYPE says: 2 creates a free study-material folder and 3 a
 * batch's (PARAM_BATCH_RESOURCE) folder, both inside PARAM_PARENT_FOLDER; 5 and 6 rename the folder
 * PARAM_ID of those; 8 renames the test folder PARAM_TEST_FOLDER_ID. The folder keeps the tags it
 * was handed (PARAM_TAGS). Finishes with RESULT_OK once the server has saved it.
 */
class NewFolderActivity : BaseActivity(), NewFolderView {

    @Inject
    lateinit var presenter: NewFolderPresenter<NewFolderView>

    private lateinit var nameInput: EditText
    /**
     * Defaults to TYPE_CREATE_FREE (2) when the extra is missing; this screen uses it only for the
     * title.
     */
    private var type = TYPE_CREATE_FREE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectNewFolderActivity(this)
        presenter.onAttach(this)
        type = intent.getIntExtra(PARAM_TYPE, TYPE_CREATE_FREE)
        val pad = dpToPx(16f)
        nameInput = EditText(this).apply {
            hint = getString(R.string.resources_folder_name)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            setSingleLine()
            setText(intent.getStringExtra(PARAM_NAME))
        }
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply {
                // Types 2 and 3 read as new; any other value, 8 for test folders included, reads
                // as edit.
                setText(if (type == TYPE_CREATE_FREE || type == TYPE_CREATE_BATCH) R.string.resources_new_folder else R.string.resources_edit_folder)
                textSize = 18f
            })
            addView(nameInput)
            // Tags are only shown here; the line is skipped when the list is missing or empty.
            tags()?.takeIf { it.isNotEmpty() }?.let { tags ->
                addView(TextView(context).apply {
                    text = getString(R.string.resources_tags_x, tags.mapNotNull { it.name }.joinToString(", "))
                    setPadding(0, pad / 2, 0, 0)
                })
            }
            addView(Button(context).apply {
                setText(R.string.resources_save)
                setOnClickListener { save() }
            })
        }
        setContentView(content)
    }

    private fun tags(): ArrayList<NameId>? = intent.getParcelableArrayListExtra(PARAM_TAGS)

    private fun save() {
        val name = nameInput.text.toString().trim()
        // A name that is blank after trimming never reaches the presenter: "  " is rejected, while
        // " Maths " is sent as "Maths".
        if (name.isEmpty()) {
            nameInput.error = getString(R.string.resources_folder_name_required)
            return
        }
        // The whole extras bundle is passed so the presenter reads type, ids and tags itself; with
        // no extras, the empty bundle makes it fall back to type 2 and parent 0.
        presenter.saveFolder(name, intent.extras ?: Bundle())
    }

    override fun onFolderSaved(message: String?) {
        showToast(message)
        setResult(RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val PARAM_TYPE = "PARAM_TYPE"
        const val PARAM_ID = "PARAM_ID"
        const val PARAM_NAME = "PARAM_NAME"
        const val PARAM_PARENT_FOLDER = "PARAM_PARENT_FOLDER"
        const val PARAM_BATCH_RESOURCE = "PARAM_BATCH_RESOURCE"
        const val PARAM_TAGS = "PARAM_TAGS"
        const val PARAM_TEST_FOLDER_ID = "PARAM_TEST_FOLDER_ID"
        const val PARAM_TEST_PARENT_FOLDER_ID = "PARAM_TEST_PARENT_FOLDER_ID"
        const val TYPE_CREATE_FREE = 2
        const val TYPE_CREATE_BATCH = 3
        const val TYPE_EDIT_FREE = 5
        const val TYPE_EDIT_BATCH = 6
    }
}
