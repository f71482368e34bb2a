package co.valmera.app.ui.tutor.createbatch

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import batches.submit
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import com.google.gson.JsonObject

/**
 * Creates a batch under a name (first offered as the next number after TOTAL_BATCH_COUNT), its code
 * made of the name's letters and digits; finishes with RESULT_OK once created.
 */
class CreateBatchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = EditText(this).apply {
            id = R.id.et_host_name
            setHint(R.string.batch_name_hint)
            setText(getString(R.string.batch_number, intent.getIntExtra("TOTAL_BATCH_COUNT", 0) + 1))
        }
        val save = Button(this).apply { id = R.id.btn_host_action; setText(R.string.save) }
        setContentView(LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; addView(name); addView(save) })
        save.setOnClickListener {
            val batchName = name.text.toString().trim()
            val dataManager = ValmeraApplication.getInstance().getDataManager()
            submit(dataManager.createBatch(dataManager.getAccessToken(), batchName.lowercase().filter { it.isLetterOrDigit() },
                JsonObject().apply { addProperty("batchName", batchName) })) { showToast(it.message); setResult(RESULT_OK); finish() }
        }
    }
}
