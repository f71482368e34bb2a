/*
 * Hosts MarketingPostersFragment in the activity's content view, handing it the category id taken
 * from the launching intent.
 */
package co.valmera.app.ui.tutor.grow.posters

import android.os.Bundle
import co.valmera.app.ui.base.BaseActivity
import marketing.MarketingPostersFragment

/** The tutor's marketing posters, opened on a category (PARAM_INITIAL_CATEGORY_ID, else the first). */
class MarketingPostersActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a first start: after recreation the fragment manager restores the fragment
        // itself, and replacing it would rebuild it. An intent without the extra passes -1.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, MarketingPostersFragment.newInstance(intent.getIntExtra(PARAM_INITIAL_CATEGORY_ID, -1)))
                .commit()
        }
    }

    companion object {
        const val PARAM_INITIAL_CATEGORY_ID = "PARAM_INITIAL_CATEGORY_ID"
    }
}
