package co.valmera.app.ui.tutor.createbatch

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import co.andrea.gmffe.R
import co.valmera.app.ui.base.BaseActivity
import javax.inject.Inject

/**
 * Creates a batch under a name (first offered as the next number after TOTAL_BATCH_COUNT), its code
 * made of the name's letters and digits; finishes with RESULT_OK once created.
 */
class CreateBatchActivity : BaseActivity(), CreateBatchView {

    @Inject
    lateinit var presenter: CreateBatchPresenter<CreateBatchView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectCreateBatchActivity(this)
        presenter.onAttach(this)
        val name = EditText(this).apply {
            id = R.id.et_host_name
            setHint(R.string.batch_name_hint)
            setText(getString(R.string.batch_number, intent.getIntExtra("TOTAL_BATCH_COUNT", 0) + 1))
        }
        val save = Button(this).apply { id = R.id.btn_host_action; setText(R.string.save) }
        setContentView(LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; addView(name); addView(save) })
        save.setOnClickListener { presenter.createBatch(name.text.toString().trim()) }
    }

    override fun onBatchCreated(message: String?) {
        showToast(message)
        setResult(RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }
}
