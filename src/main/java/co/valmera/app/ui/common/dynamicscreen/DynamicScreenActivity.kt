package co.valmera.app.ui.common.dynamicscreen

import android.os.Bundle
import app.util.DeeplinkNavigator
import co.valmera.app.ui.base.BaseActivity

/** A screen of home cards: the list the query of a card's deep link (its paramOne) names, shown by CardsFragment. */
class DynamicScreenActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CardsFragment.newInstance(intent.getStringExtra(DeeplinkNavigator.PARAM_ONE).orEmpty())).commitNow()
    }
}
