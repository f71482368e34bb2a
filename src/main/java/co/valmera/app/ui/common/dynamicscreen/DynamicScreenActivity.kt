package co.valmera.app.ui.common.dynamicscreen

import android.os.Bundle
import co.valmera.app.ui.base.BaseActivity

/** A screen of home cards: the list the query (PARAM_QUERY) names, shown by CardsFragment. */
class DynamicScreenActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CardsFragment.newInstance(intent.getStringExtra(PARAM_QUERY).orEmpty())).commitNow()
    }

    companion object {
        /** The query naming the screen's list of cards. */
        const val PARAM_QUERY = CardsFragment.PARAM_QUERY
    }
}
