/*
 * Shows an online test's instructions and starts the test. onCreate asks the presenter for the
 * instructions with the two intent extras. showInstructions fills the screen and keeps the test's
 * address in testUrl. The start button stays disabled until a non-empty address arrives; tapping
 * it opens CMSWebviewActivity through testLauncher.
 */
package co.valmera.app.ui.student.cms.instructions

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.text.HtmlCompat
import co.andrea.gmffe.R
import co.valmera.app.data.model.cms.test.TestInstructionsResponse
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import javax.inject.Inject

/**
 * An online test's instructions (PARAM_TEST_ID, read with the test service's token PARAM_CMS_ACT),
 * with the button that starts the test. The test's result comes back as this screen's result.
 */
class InstructionsActivity : BaseActivity(), InstructionsView {

    @Inject
    lateinit var presenter: InstructionsPresenter<InstructionsView>

    /**
     * Null until showInstructions runs; the start button reads it on each tap.
     */
    private var testUrl: String? = null

    /**
     * Whatever code the test screen returns, this screen finishes with the same code.
     */
    private val testLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        setResult(it.resultCode)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_instructions)
        activityComponent.injectInstructionsActivity(this)
        presenter.onAttach(this)
        val btnStart: TextView = findViewById(R.id.btn_start_test)
        // Enabled only once a non-empty test address has arrived.
        btnStart.isEnabled = false
        btnStart.setOnClickListener {
            testUrl?.let { testLauncher.launch(Intent(this, CMSWebviewActivity::class.java).putExtra(CMSWebviewActivity.PARAM_CMS_URL, it)) }
        }
        presenter.fetchInstructions(intent.getStringExtra(PARAM_CMS_ACT), intent.getStringExtra(PARAM_TEST_ID))
    }

    override fun showInstructions(response: TestInstructionsResponse) {
        // A response without data leaves the screen unchanged, with the button still disabled.
        val data = response.data ?: return
        findViewById<TextView>(R.id.tv_test_title).text = data.title
        findViewById<TextView>(R.id.tv_test_duration).apply {
            // The duration line is hidden when the response gives no duration.
            visibility = if (data.duration != null) View.VISIBLE else View.GONE
            text = data.duration?.let { getString(R.string.tests_duration_minutes, it) }
        }
        // Compact HTML mode; null instructions render as empty text.
        findViewById<TextView>(R.id.tv_instructions).text =
            HtmlCompat.fromHtml(data.instructions.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT)
        testUrl = data.testUrl
        findViewById<TextView>(R.id.btn_start_test).isEnabled = !testUrl.isNullOrEmpty()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val PARAM_TEST_ID = "PARAM_TEST_ID"
        const val PARAM_CMS_ACT = "PARAM_CMS_ACT"
    }
}
