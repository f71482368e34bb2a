/*
 * Builds a one-field form in code: a test-name box and a save button. Save sends the batch id and
 * the trimmed name to the presenter. When the presenter reports the created test, the screen
 * finishes with RESULT_OK. The presenter is attached in onCreate after injection and detached in
 * onDestroy.
 */
package co.valmera.app.ui.tutor.createtest

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.ui.base.BaseActivity
import javax.inject.Inject

/**
 * Creates an offline test of today for the batch (param_batch_details); finishes with RESULT_OK and
 * the created test (param_test).
 */
class CreateTestActivity : BaseActivity(), CreateTestView {

    @Inject
    lateinit var presenter: CreateTestPresenter<CreateTestView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectCreateTestActivity(this)
        presenter.onAttach(this)
        // Null when the extra is absent, in which case a null batch id is sent.
        val batch = intent.getParcelableExtra<BatchBaseModel>("param_batch_details")
        val name = EditText(this).apply { id = R.id.et_host_name; setHint(R.string.test_name_hint) }
        val save = Button(this).apply { id = R.id.btn_host_action; setText(R.string.save) }
        setContentView(LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; addView(name); addView(save) })
        save.setOnClickListener { presenter.createTest(batch?.batchId, name.text.toString().trim()) }
    }

    override fun onTestCreated(test: TestBaseModel?) {
        // putExtra returns the activity's own launching intent, so the result also carries the
        // incoming extras, such as param_batch_details.
        setResult(RESULT_OK, intent.putExtra("param_test", test))
        finish()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }
}
