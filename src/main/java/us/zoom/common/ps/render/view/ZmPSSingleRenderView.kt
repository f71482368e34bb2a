/*
 * A render view that owns at most one render unit, built the first time its GL surface becomes
 * available and dropped again on release. Subclasses decide how that unit and its drawing area are
 * made. Later surface size changes are passed on to the existing unit. The view can also forward
 * the events of one lifecycle owner to a callback, and it unregisters that observer when it leaves
 * the window.
 */
package us.zoom.common.ps.render.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zipow.videobox.view.video.VideoRenderer
import us.zoom.common.render.views.GLViewWrapper
import us.zoom.common.render.views.ZmAbsRenderView
import us.zoom.proguard.VideoRendererBase
import us.zoom.proguard.ZmAspectModes
import us.zoom.proguard.ZmPSRenderUnit
import us.zoom.proguard.ZmPSVideoRenderer
import us.zoom.proguard.ZmRenderUnitArea

abstract class ZmPSSingleRenderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ZmAbsRenderView(context, attrs, defStyleAttr) {

    /**
     * Null until the GL surface is first available, and null again after onRelease. Only this
     * class can assign it.
     */
    var renderUnit: ZmPSRenderUnit? = null
        private set

    private var lifecycleOwner: LifecycleOwner? = null
    private var lifecycleObserver: LifecycleEventObserver? = null

    fun bindLifecycle(
        lifecycleOwner: LifecycleOwner,
        onLifecycleEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit
    ) {
        // Drops the observer from any earlier binding, so at most one observer from this view
        // stays registered.
        lifecycleObserver?.let {
            this.lifecycleOwner?.lifecycle?.removeObserver(it)
        }
        // The callback always receives the owner given to this call, not the owner the lifecycle
        // reports.
        val observer = LifecycleEventObserver { _, event ->
            onLifecycleEvent(lifecycleOwner, event)
        }
        // Remembered so the observer can be removed when the view is detached
        this.lifecycleOwner = lifecycleOwner
        lifecycleObserver = observer
        lifecycleOwner.lifecycle.addObserver(observer)
    }

    override fun createVideoRenderer(
        renderView: ZmAbsRenderView,
        glViewWrapper: GLViewWrapper,
        type: VideoRenderer.Type,
        index: Int
    ): VideoRendererBase {
        return ZmPSVideoRenderer(renderView, glViewWrapper, type, index)
    }

    /**
     * Called once for each unit, before init, so the returned unit must not be initialised yet.
     */
    abstract fun createRenderUnit(
        groupIndex: Int, width: Int, height: Int
    ): ZmPSRenderUnit

    /**
     * Runs after the unit is initialised and its aspect mode is set. The default does nothing.
     */
    open fun onRenderUnitCreated(unit: ZmPSRenderUnit) {

    }

    /**
     * Maps the view's GL area to the area the unit draws into. It is called again on every surface
     * size change.
     */
    abstract fun createRenderUnitArea(glViewArea: ZmRenderUnitArea): ZmRenderUnitArea

    /**
     * Unregisters the observer before the base class detaches, so no lifecycle event reaches a
     * detached view.
     */
    override fun onDetachedFromWindow() {
        lifecycleObserver?.let {
            lifecycleOwner?.lifecycle?.removeObserver(it)
        }
        lifecycleOwner = null
        lifecycleObserver = null
        super.onDetachedFromWindow()
    }

    override fun onGLSurfaceFirstAvaliable(width: Int, height: Int) {
        // A second availability call with a unit already present is treated as a resize instead of
        // building a new unit.
        if (renderUnit != null) {
            return onGLViewSizeChanged(width, height)
        }
        val renderUnit = createRenderUnit(groupIndex, width, height)
        this.renderUnit = renderUnit
        // The field is assigned before init, so renderUnit is already non-null while init runs.
        renderUnit.init(this, createRenderUnitArea(mGLViewArea), groupIndex, width, height)
        renderUnit.setAspectMode(ZmAspectModes.defaultAspectMode())
        onRenderUnitCreated(renderUnit)
    }

    override fun onGLSurfaceSizeChanged(width: Int, height: Int) {
        renderUnit?.associatedSurfaceSizeChanged(width, height)
        renderUnit?.updateRenderInfo(createRenderUnitArea(glViewArea))
    }

    /**
     * After the field is cleared, the next first-availability call builds a fresh unit.
     */
    override fun onRelease() {
        renderUnit?.release()
        renderUnit = null
    }

    companion object {
        private const val TAG = "ZmPSRenderView"
    }
}
