/*
 * Replaces the smooth scroller so that scrolling to a position stops with that item centred and
 * moves at its own fixed speed.
 */
package co.valmera.app.ui.custom

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** A LinearLayoutManager whose smooth scrolls stop with the target item in the middle. */
class ScrollCenterLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = CenterSmoothScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        /**
         * Returns the gap between the box's centre and the view's centre. A box of 0..1000 and a
         * view of 100..300 give 500 − 200 = 300, moving the view 300 px toward the middle.
         * snapPreference is ignored.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
            (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)

        /**
         * 100 ms per inch divided by dpi gives ms per pixel: at 400 dpi that is 0.25 ms, so 1000
         * px take about 250 ms.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
            MILLISECONDS_PER_INCH / displayMetrics.densityDpi

        companion object {
            private const val MILLISECONDS_PER_INCH = 100f
        }
    }
}
