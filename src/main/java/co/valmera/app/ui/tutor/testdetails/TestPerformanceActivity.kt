package co.valmera.app.ui.tutor.testdetails

import android.os.Bundle
import android.widget.TextView
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.ui.base.BaseActivity

/** A batch test (param_test) as its faculty sees it: its name and when it is held. */
open class TestPerformanceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val test = intent.getParcelableExtra<TestBaseModel>("param_test")
        title = test?.testName
        setContentView(TextView(this).apply { text = getString(R.string.test_date_time, test?.date ?: "", test?.startTime ?: "", test?.endTime ?: "") })
    }
}
