// Stand-in for the Zoom SDK's video-effects screen parts (us.zoom.proguard): the fragment base, its
// binding (a list in a frame, built in code) and the display size helper.
package us.zoom.proguard

import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/** The base of the SDK's fragments. */
open class BaseFragment2 : Fragment()

/** The video-effects screen: a frame holding the effects list. */
class VideoEffectsBinding private constructor(val root: FrameLayout, val mRVVes: RecyclerView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): VideoEffectsBinding {
            val context = inflater.context
            val list = RecyclerView(context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            val root = FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                addView(list)
            }
            if (attachToParent) parent?.addView(root)
            return VideoEffectsBinding(root, list)
        }
    }
}

object ZmDisplayUtil {
    /** The display's size in pixels, from the context's resources; null without a context. */
    @JvmStatic
    fun getDisplaySize(context: Context?): Point? {
        val metrics = context?.resources?.displayMetrics ?: return null
        return Point(metrics.widthPixels, metrics.heightPixels)
    }
}
