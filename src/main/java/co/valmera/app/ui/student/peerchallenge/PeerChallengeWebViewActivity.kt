package co.valmera.app.ui.student.peerchallenge

import android.os.Bundle
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity

/** A peer-challenge test taken on its web page (PARAM_URL), titled PARAM_TITLE. */
class PeerChallengeWebViewActivity : CMSWebviewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra(PARAM_CMS_URL, intent.getStringExtra("PARAM_URL"))
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("PARAM_TITLE")
    }
}
