package co.valmera.app.ui.student.testdetails.givetest

import android.os.Bundle
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity

/** A test hosted on a test provider's web page (PARAM_URL), shown like the CMS tests. */
class WebTestActivity : CMSWebviewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra(PARAM_CMS_URL, intent.getStringExtra(PARAM_URL))
        super.onCreate(savedInstanceState)
    }

    companion object {
        const val PARAM_URL = "PARAM_URL"
    }
}
