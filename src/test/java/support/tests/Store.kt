package support.tests

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity
import org.robolectric.Robolectric
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.find
import support.open
import support.rows
import support.tapMenu

/** The store's course list, once the store has shown its first tab. */
fun Activity.storeCourses(): RecyclerView {
    awaitUi { findViewById<View>(R.id.rv_courses) != null }
    return find(R.id.rv_courses)
}

/** Signs [mobile] in from the launcher, then by taps: Store → [course]'s screen. */
fun TestBackend.courseFromHome(mobile: String, course: String): CourseDetailActivity {
    val home = signInFromLauncher(mobile)
    home.tapMenu("Store")
    val store = open(home.awaitStarted())
    val courses = store.storeCourses()
    awaitUi { course in courses.texts(R.id.tv_store_course_name) }
    courses.rows()[courses.texts(R.id.tv_store_course_name).indexOf(course)].performClick()
    // The store opens the course by its deep link, which Android resolves to the course screen.
    return Robolectric.buildActivity(CourseDetailActivity::class.java, store.awaitStarted()).setup().get()
}

/** As [courseFromHome] (where [onCourse] acts), then its first batch: the course's online overview. */
fun TestBackend.courseOverviewFromHome(mobile: String, course: String, onCourse: (CourseDetailActivity) -> Unit = {}): OnlineBatchDetailActivity {
    val detail = courseFromHome(mobile, course)
    val batches = detail.find<RecyclerView>(R.id.rv_detail_batches)
    awaitUi { batches.rows().isNotEmpty() }
    onCourse(detail)
    batches.rows()[0].performClick()
    return open(detail.awaitStarted()) as OnlineBatchDetailActivity
}
