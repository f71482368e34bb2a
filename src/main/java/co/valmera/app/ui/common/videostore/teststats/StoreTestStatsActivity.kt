/*
 * Shows a test result fetched by the presenter and offers another attempt. onCreate builds the
 * whole layout in code, attaches the presenter and asks it for the stats with the course,
 * batch-test and content ids from the intent. The presenter answers through showTestStats, which
 * fills the two TextViews kept as fields. The attempt button starts either the instructions screen
 * or the web view through one launcher. Whatever that screen returns, this one then closes with
 * RESULT_OK.
 */
package co.valmera.app.ui.common.videostore.teststats

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import co.andrea.gmffe.R
import co.valmera.app.data.model.tests.student.StudentTestStatsModelv2
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import javax.inject.Inject

/**
 * The student's result in a course's test (PARAM_COURSE_ID, PARAM_BATCH_TEST_ID, PARAM_CONTENT_ID,
 * named PARAM_TEST_NAME). While attempts are left (PARAM_NO_OF_ATTEMPTS), the test can be taken
 * again: natively (PARAM_IS_TEST_NATIVE, through its instructions) or on the web (PARAM_CMS_URL);
 * after that attempt the screen closes with RESULT_OK.
 */
class StoreTestStatsActivity : BaseActivity(), StoreTestStatsView {

    @Inject
    lateinit var presenter: StoreTestStatsPresenter<StoreTestStatsView>

    private lateinit var score: TextView
    private lateinit var answers: TextView

    /**
     * Registered as a property so it exists before the activity starts, as the result API
     * requires. The callback ignores the returned result code.
     */
    private val attemptLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection and onAttach must come before the fetchTestStats call at the end of onCreate,
        // which uses the presenter.
        activityComponent.injectStoreTestStatsActivity(this)
        presenter.onAttach(this)
        // A missing extra counts as 0 attempts, and 0 hides the attempt button.
        val attemptsLeft = intent.getIntExtra("PARAM_NO_OF_ATTEMPTS", 0)
        score = TextView(this).apply { textSize = 16f }
        answers = TextView(this)
        val attempt = Button(this).apply {
            setText(R.string.attempt_again)
            visibility = if (attemptsLeft > 0) View.VISIBLE else View.GONE
            setOnClickListener { attemptAgain() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
            addView(TextView(this@StoreTestStatsActivity).apply {
                text = intent.getStringExtra("PARAM_TEST_NAME")
                textSize = 20f
            })
            addView(TextView(this@StoreTestStatsActivity).apply {
                text = getString(R.string.attempts_remaining, attemptsLeft)
            })
            addView(score)
            addView(answers)
            addView(attempt)
        })
        // Missing course and content ids are sent as -1, and a missing test id as null.
        presenter.fetchTestStats(intent.getIntExtra("PARAM_COURSE_ID", -1), intent.getStringExtra("PARAM_BATCH_TEST_ID"), intent.getIntExtra("PARAM_CONTENT_ID", -1))
    }

    override fun showTestStats(model: StudentTestStatsModelv2) {
        // A response without data leaves the score and answers lines blank.
        val stats = model.data ?: return
        // Missing marks are shown as "-": scoredMarks 18 with totalMarks null fills the string's
        // two placeholders with 18 and "-".
        score.text = getString(R.string.test_stats_score, stats.scoredMarks ?: "-", stats.totalMarks ?: "-")
        // Missing counts are shown as 0.
        answers.text = getString(R.string.test_stats_answers, stats.correct ?: 0, stats.incorrect ?: 0, stats.unattempted ?: 0)
    }

    private fun attemptAgain() {
        // Only the value 1 picks the native path; an absent extra reads as 0 and goes to the web
        // page.
        val native = intent.getIntExtra("PARAM_IS_TEST_NATIVE", 0) == 1
        if (native) {
            attemptLauncher.launch(Intent(this, InstructionsActivity::class.java)
                .putExtra(InstructionsActivity.PARAM_TEST_ID, intent.getStringExtra("PARAM_BATCH_TEST_ID"))
                .putExtra(InstructionsActivity.PARAM_CMS_ACT, intent.getStringExtra("PARAM_CMS_ACT")))
        } else {
            val url = intent.getStringExtra("PARAM_CMS_URL")
            // Without a URL the screen stays open and only a toast appears.
            if (url.isNullOrEmpty()) {
                showToastRes(R.string.couldnt_open_content)
                return
            }
            attemptLauncher.launch(Intent(this, CMSWebviewActivity::class.java).putExtra(CMSWebviewActivity.PARAM_CMS_URL, url))
        }
    }

    override fun onDestroy() {
        // Detaching before super lets the presenter's isViewAttached checks drop answers that
        // arrive after this point.
        presenter.onDetach()
        super.onDestroy()
    }
}
