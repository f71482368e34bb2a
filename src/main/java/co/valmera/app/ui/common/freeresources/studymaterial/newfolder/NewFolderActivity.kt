package co.valmera.app.ui.common.freeresources.studymaterial.newfolder

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DimensionUtils.dpToPx
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Creates or renames a folder, as PARAM_TYPE says: 2 creates a free study-material folder and 3 a
 * batch's (PARAM_BATCH_RESOURCE) folder, both inside PARAM_PARENT_FOLDER; 5 and 6 rename the folder
 * PARAM_ID of those; 8 renames the test folder PARAM_TEST_FOLDER_ID. The folder keeps the tags it
 * was handed (PARAM_TAGS). Finishes with RESULT_OK once the server has saved it.
 */
class NewFolderActivity : BaseActivity() {

    private val disposables = CompositeDisposable()
    private lateinit var nameInput: EditText
    private var type = TYPE_CREATE_FREE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
                setText(if (type == TYPE_CREATE_FREE || type == TYPE_CREATE_BATCH) R.string.resources_new_folder else R.string.resources_edit_folder)
                textSize = 18f
            })
            addView(nameInput)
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
        if (name.isEmpty()) {
            nameInput.error = getString(R.string.resources_folder_name_required)
            return
        }
        val dataManager = ValmeraApplication.getInstance().getDataManager()
        val token = dataManager.getAccessToken()
        val tagIds = JsonArray().apply { tags()?.forEach { add(it.id) } }
        val parentFolderId = intent.getIntExtra(PARAM_PARENT_FOLDER, 0)
        val body = JsonObject().apply { addProperty("name", name) }
        val request: Observable<BaseResponseModel> = when (type) {
            TYPE_CREATE_FREE -> dataManager.createVideoFolder(token, body.apply {
                addProperty("parentFolderId", parentFolderId)
                add("tags", tagIds)
            })
            TYPE_CREATE_BATCH -> dataManager.createBatchResourceFolder(token, intent.getStringExtra(PARAM_BATCH_RESOURCE), body.apply {
                addProperty("parentFolderId", parentFolderId)
                add("tags", tagIds)
            })
            TYPE_EDIT_FREE -> dataManager.updateVideoFolder(token, intent.getIntExtra(PARAM_ID, 0), body.apply { add("tags", tagIds) })
            TYPE_EDIT_BATCH -> dataManager.updateBatchResourceFolder(token, intent.getStringExtra(PARAM_BATCH_RESOURCE),
                intent.getIntExtra(PARAM_ID, 0), body.apply { add("tags", tagIds) })
            else -> dataManager.updateTestFolder(dataManager.getToken(), body.apply {
                addProperty("folderId", intent.getStringExtra(PARAM_TEST_FOLDER_ID))
                addProperty("parentFolderId", intent.getStringExtra(PARAM_TEST_PARENT_FOLDER_ID))
            })
        }
        showLoading()
        disposables.add(request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                hideLoading()
                showToast(response.message)
                setResult(RESULT_OK)
                finish()
            }, { error ->
                hideLoading()
                showError((error as? RetrofitException)?.errorMessage)
            }))
    }

    override fun onDestroy() {
        disposables.dispose()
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
        private const val TYPE_CREATE_FREE = 2
        private const val TYPE_CREATE_BATCH = 3
        private const val TYPE_EDIT_FREE = 5
        private const val TYPE_EDIT_BATCH = 6
    }
}
