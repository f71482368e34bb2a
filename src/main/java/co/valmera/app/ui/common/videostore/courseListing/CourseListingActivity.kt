/*
 * Hosts one of two fragments in a single container and forwards the search box's text to whichever
 * one is shown. The fragment is chosen once, from the intent's tab. It is looked up again on every
 * text change rather than held in a field.
 */
package co.valmera.app.ui.common.videostore.courseListing

import android.os.Bundle
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import app.coursestab.CoursesTabFragment
import app.store.StoreFragment
import co.andrea.gmffe.R
import co.valmera.app.data.model.videostore.storetabs.TabModel
import co.valmera.app.ui.base.BaseActivity

/** The courses of one store tab (PARAM_TAB), or without one the whole store (StoreFragment), searched by what is typed above them. */
class CourseListingActivity : BaseActivity() {

    companion object {
        const val PARAM_TAB = "param_tab"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_listing)
        // Skipped after recreation, because the fragment manager restores the fragment already in
        // the container.
        if (savedInstanceState == null) {
            val tab = intent.getParcelableExtra<TabModel>(PARAM_TAB)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_store_tab, if (tab != null) CoursesTabFragment.newInstance(tab) else StoreFragment()).commitNow()
        }
        // Any other fragment type in the container ignores the typed text.
        findViewById<EditText>(R.id.et_store_search).doAfterTextChanged { text ->
            when (val shown = supportFragmentManager.findFragmentById(R.id.fl_store_tab)) {
                is CoursesTabFragment -> shown.search(text.toString())
                is StoreFragment -> shown.search(text.toString())
            }
        }
    }
}
