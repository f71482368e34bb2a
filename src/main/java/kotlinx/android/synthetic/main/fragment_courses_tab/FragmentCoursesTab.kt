// The view properties the Kotlin Android Extensions plugin generated for fragment_courses_tab (the
// plugin is gone): each looks its view up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_courses_tab

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.R

/**
 * Every read runs a new findViewById, with no caching. requireView throws IllegalStateException
 * before onCreateView returns or after onDestroyView, so read these only while the view exists.
 */
val Fragment.rv_courses: RecyclerView get() = requireView().findViewById(R.id.rv_courses)

/**
 * A missing id fails at the read with a NullPointerException, because findViewById's
 * platform-typed result is checked against the non-null property type. A view of another class
 * throws ClassCastException.
 */
val Fragment.swipe_refresh_layout: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipe_refresh_layout)

val Fragment.dot_view: View get() = requireView().findViewById(R.id.dot_view)

val Fragment.iv_sortType: ImageView get() = requireView().findViewById(R.id.iv_sortType)

val Fragment.tv_sort_type: TextView get() = requireView().findViewById(R.id.tv_sort_type)

val Fragment.iv_filter: ImageView get() = requireView().findViewById(R.id.iv_filter)

val Fragment.tv_course_count: TextView get() = requireView().findViewById(R.id.tv_course_count)

val Fragment.ll_header: LinearLayout get() = requireView().findViewById(R.id.ll_header)

val Fragment.ll_no_content: LinearLayout get() = requireView().findViewById(R.id.ll_no_content)

/**
 * Repeated reads, for example inside a loop, repeat the lookup each time; a local value avoids
 * that.
 */
val Fragment.ll_no_connection: LinearLayout get() = requireView().findViewById(R.id.ll_no_connection)

val Fragment.tv_no_connection_msg: TextView get() = requireView().findViewById(R.id.tv_no_connection_msg)
