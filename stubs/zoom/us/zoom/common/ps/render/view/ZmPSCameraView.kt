// Stand-in for the Zoom SDK's camera preview of the ZClips recorder
// (us.zoom.common.ps.render.view.ZmPSCameraView): a render view that draws nothing; it keeps the
// display rotation it was given.
package us.zoom.common.ps.render.view

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.zipow.videobox.view.video.VideoRenderer
import us.zoom.common.render.views.GLViewWrapper
import us.zoom.common.render.views.ZmAbsRenderView
import us.zoom.proguard.VideoRendererBase
import us.zoom.proguard.ZmPSRenderUnit
import us.zoom.proguard.ZmPSVideoRenderer

class ZmPSCameraView(context: Context) : ZmAbsRenderView(context, null, 0) {

    /** Null until a rotation is set. */
    var currentDisplayRotation: Int? = null
        private set

    private var renderUnit: ZmPSRenderUnit? = null

    fun init(context: Context, type: VideoRenderer.Type, mirrored: Boolean, keepAspect: Boolean) {
        setRendererType(type)
    }

    fun setRoundRadius(radius: Float) {
    }

    fun setEnableAx(enabled: Boolean) {
        importantForAccessibility = if (enabled) IMPORTANT_FOR_ACCESSIBILITY_YES else IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
    }

    fun refresh() {
        invalidate()
    }

    fun setDisplayRotation(rotation: Int) {
        currentDisplayRotation = rotation
        renderUnit?.updateRenderInfo(glViewArea)
    }

    override fun createVideoRenderer(
        renderView: ZmAbsRenderView,
        glViewWrapper: GLViewWrapper,
        type: VideoRenderer.Type,
        index: Int,
    ): VideoRendererBase = ZmPSVideoRenderer(renderView, glViewWrapper, type, index)

    override fun onGLSurfaceFirstAvaliable(width: Int, height: Int) {
        renderUnit = ZmPSRenderUnit().also { it.init(this, glViewArea, groupIndex, width, height) }
    }

    override fun onGLSurfaceSizeChanged(width: Int, height: Int) {
        renderUnit?.associatedSurfaceSizeChanged(width, height)
        renderUnit?.updateRenderInfo(glViewArea)
    }

    override fun onRelease() {
        renderUnit?.release()
        renderUnit = null
    }
}
