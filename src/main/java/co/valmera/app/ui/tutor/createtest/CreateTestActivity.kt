package co.valmera.app.ui.tutor.createtest

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import batches.submit
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Creates an offline test of today for the batch (param_batch_details); finishes with RESULT_OK and
 * the created test (param_test).
 */
class CreateTestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val batch = intent.getParcelableExtra<BatchBaseModel>("param_batch_details")
        val name = EditText(this).apply { id = R.id.et_host_name; setHint(R.string.test_name_hint) }
        val save = Button(this).apply { id = R.id.btn_host_action; setText(R.string.save) }
        setContentView(LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; addView(name); addView(save) })
        save.setOnClickListener {
            val dataManager = ValmeraApplication.getInstance().getDataManager()
            submit(dataManager.createBatchTest(dataManager.getAccessToken(), JsonObject().apply {
                addProperty("batchId", batch?.batchId)
                addProperty("testName", name.text.toString().trim())
                addProperty("testType", AppConstants.TestType.Offline.value)
                addProperty("date", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()))
                addProperty("startTime", "")
                addProperty("endTime", "")
            })) { setResult(RESULT_OK, intent.putExtra("param_test", it.data)); finish() }
        }
    }
}
