/*
 * Adds the web-view fragment, with the intent's extras as its arguments, on first creation only;
 * after a recreation the restored fragment is kept.
 */
package co.valmera.app.ui.common.videostore.webview

import android.os.Bundle
import co.valmera.app.ui.base.BaseActivity

/** Hosts StoreCommonWebViewFragment with the intent's extras (the page's PARAM_URL). */
class StoreCommonWebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, StoreCommonWebViewFragment().apply { arguments = intent.extras }).commit()
    }
}
