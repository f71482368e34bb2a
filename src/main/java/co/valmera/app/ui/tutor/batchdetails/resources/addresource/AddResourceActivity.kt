package co.valmera.app.ui.tutor.batchdetails.resources.addresource

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.resources.AddBatchVideoResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DimensionUtils.dpToPx
import javax.inject.Inject

/**
 * Adds a YouTube video to the folder PARENT_FOLDER_ID: of the batch param_batch_details, or of the
 * free study material when PARAM_FREE_RESOURCE. Finishes with RESULT_OK and the new video's share
 * card (SHAREABILITY_DIALOG_DATA) once the server has saved it.
 */
class AddResourceActivity : BaseActivity(), AddResourceView {

    @Inject
    lateinit var presenter: AddResourcePresenter<AddResourceView>

    private lateinit var titleInput: EditText
    private lateinit var linkInput: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectAddResourceActivity(this)
        presenter.onAttach(this)
        val pad = dpToPx(16f)
        titleInput = EditText(this).apply {
            hint = getString(R.string.resources_video_title)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            setSingleLine()
        }
        linkInput = EditText(this).apply {
            hint = getString(R.string.resources_video_link)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            setSingleLine()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply {
                setText(R.string.resources_add_video)
                textSize = 18f
            })
            addView(titleInput)
            addView(linkInput)
            addView(Button(context).apply {
                setText(R.string.resources_save)
                setOnClickListener { save() }
            })
        })
    }

    private fun save() {
        val title = titleInput.text.toString().trim()
        val link = linkInput.text.toString().trim()
        if (title.isEmpty()) {
            titleInput.error = getString(R.string.resources_video_title_required)
            return
        }
        if (link.isEmpty()) {
            linkInput.error = getString(R.string.resources_video_link_required)
            return
        }
        val batch = intent.getParcelableExtra<BatchBaseModel>(PARAM_BATCH_DETAILS)
        presenter.addVideo(title, link, intent.getIntExtra(PARENT_FOLDER_ID, 0),
            batch?.batchCode.takeUnless { intent.getBooleanExtra(PARAM_FREE_RESOURCE, false) })
    }

    override fun onVideoAdded(response: AddBatchVideoResponseModel) {
        showToast(response.message)
        setResult(RESULT_OK, Intent().putExtra(SHAREABILITY_DIALOG_DATA, response.shareabilityDialogData))
        finish()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val PARAM_BATCH_DETAILS = "param_batch_details"
        const val PARAM_FREE_RESOURCE = "PARAM_FREE_RESOURCE"
        const val PARENT_FOLDER_ID = "PARENT_FOLDER_ID"
        const val SHAREABILITY_DIALOG_DATA = "SHAREABILITY_DIALOG_DATA"
    }
}
