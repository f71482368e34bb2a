package co.valmera.app.ui.tutor.batchdetails.resources.addresource

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.resources.AddBatchVideoResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DimensionUtils.dpToPx
import co.valmera.app.utils.DurationUtils
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Adds a YouTube video to the folder PARENT_FOLDER_ID: of the batch param_batch_details, or of the
 * free study material when PARAM_FREE_RESOURCE. Finishes with RESULT_OK and the new video's share
 * card (SHAREABILITY_DIALOG_DATA) once the server has saved it.
 */
class AddResourceActivity : BaseActivity() {

    private val disposables = CompositeDisposable()
    private lateinit var titleInput: EditText
    private lateinit var linkInput: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
        val dataManager = ValmeraApplication.getInstance().getDataManager()
        val body = JsonObject().apply {
            addProperty("title", title)
            addProperty("type", DurationUtils.ResourceType.YOUTUBE_HTML.type)
            addProperty("key", videoKey(link))
            addProperty("url", link.takeIf { it.startsWith("http") })
            addProperty("folderId", intent.getIntExtra(PARENT_FOLDER_ID, 0))
        }
        val batch = intent.getParcelableExtra<BatchBaseModel>(PARAM_BATCH_DETAILS)
        val request: Observable<AddBatchVideoResponseModel> =
            if (intent.getBooleanExtra(PARAM_FREE_RESOURCE, false) || batch == null) dataManager.addFreeVideo(dataManager.getAccessToken(), body)
            else dataManager.addBatchVideo(dataManager.getAccessToken(), batch.batchCode, body)
        showLoading()
        disposables.add(request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                hideLoading()
                showToast(response.message)
                setResult(RESULT_OK, Intent().putExtra(SHAREABILITY_DIALOG_DATA, response.shareabilityDialogData))
                finish()
            }, { error ->
                hideLoading()
                showError((error as? RetrofitException)?.errorMessage)
            }))
    }

    /** The video id of a YouTube link (watch?v=, youtu.be/, embed/, shorts/); the text itself otherwise. */
    private fun videoKey(link: String): String {
        val uri = Uri.parse(link)
        uri.getQueryParameter("v")?.takeIf { it.isNotEmpty() }?.let { return it }
        if (uri.host?.endsWith("youtu.be") == true) uri.lastPathSegment?.let { return it }
        val segments = uri.pathSegments
        val at = segments.indexOfFirst { it == "embed" || it == "shorts" || it == "live" }
        if (at >= 0 && at + 1 < segments.size) return segments[at + 1]
        return link
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        const val PARAM_BATCH_DETAILS = "param_batch_details"
        const val PARAM_FREE_RESOURCE = "PARAM_FREE_RESOURCE"
        const val PARENT_FOLDER_ID = "PARENT_FOLDER_ID"
        const val SHAREABILITY_DIALOG_DATA = "SHAREABILITY_DIALOG_DATA"
    }
}
