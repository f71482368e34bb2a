package app.fees

import android.os.Bundle
import co.valmera.app.ui.base.BaseActivity

/** Hosts the student's fee summary (the student home's Fees entry). */
class FeeSummaryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(android.R.id.content, FeeSummaryFragment()).commitNow()
    }
}
