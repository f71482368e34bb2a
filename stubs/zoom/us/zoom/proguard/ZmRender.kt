// Stand-in for the Zoom SDK's rendering parts (us.zoom.proguard): renderers and render units keep
// where they would draw; nothing is drawn.
package us.zoom.proguard

import com.zipow.videobox.view.video.VideoRenderer
import us.zoom.common.render.views.GLViewWrapper
import us.zoom.common.render.views.ZmAbsRenderView

/** A rectangle of a render view, in pixels. */
data class ZmRenderUnitArea(val left: Int, val top: Int, val width: Int, val height: Int)

/** How a video fits its area. */
object ZmAspectModes {
    const val LETTER_BOX = 0
    const val FULL_FILLED = 1

    @JvmStatic
    fun defaultAspectMode(): Int = LETTER_BOX
}

/** What draws a render view's video. */
abstract class VideoRendererBase(
    val renderView: ZmAbsRenderView,
    val glViewWrapper: GLViewWrapper,
    val type: VideoRenderer.Type,
    val groupIndex: Int,
) {
    var isReleased = false
        private set

    open fun release() {
        isReleased = true
    }
}

/** The renderer of the ZClips recorder's views. */
class ZmPSVideoRenderer(
    renderView: ZmAbsRenderView,
    glViewWrapper: GLViewWrapper,
    type: VideoRenderer.Type,
    groupIndex: Int,
) : VideoRendererBase(renderView, glViewWrapper, type, groupIndex)

/** One video drawn into an area of a render view. */
open class ZmPSRenderUnit {
    var renderView: ZmAbsRenderView? = null
        private set
    var area: ZmRenderUnitArea? = null
        private set
    var groupIndex = 0
        private set

    open fun init(view: ZmAbsRenderView, area: ZmRenderUnitArea, groupIndex: Int, width: Int, height: Int) {
        renderView = view
        this.area = area
        this.groupIndex = groupIndex
    }

    open fun setAspectMode(mode: Int) {
    }

    open fun associatedSurfaceSizeChanged(width: Int, height: Int) {
    }

    open fun updateRenderInfo(area: ZmRenderUnitArea) {
        this.area = area
        renderView?.postInvalidate()
    }

    open fun release() {
        renderView = null
        area = null
    }
}
