/*
 * Hosts BatchTimingsFragment as the content view, passing it the batch id (-1 if absent) and the
 * batch code from the intent.
 */
package co.valmera.app.ui.tutor.batchTimings

import android.os.Bundle
import app.ixdetia.BatchTimingsFragment
import co.valmera.app.ui.base.BaseActivity

/** A batch's class timings (PARAM_BATCH_ID, PARAM_BATCH_CODE), one weekday at a time. */
class BatchTimingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the fragment manager restores the fragment, so
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, BatchTimingsFragment.newInstance(intent.getIntExtra(BatchTimingsFragment.PARAM_BATCH_ID, -1),
                    intent.getStringExtra(BatchTimingsFragment.PARAM_BATCH_CODE)))
                .commit()
        }
    }
}
