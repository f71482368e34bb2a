// Stand-in for the Zoom SDK's render view (us.zoom.common.render.views.ZmAbsRenderView): a plain view
// that draws nothing. Its size changes play the part of the GL surface's callbacks.
package us.zoom.common.render.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zipow.videobox.view.video.VideoRenderer;

import us.zoom.proguard.VideoRendererBase;
import us.zoom.proguard.ZmRenderUnitArea;

public abstract class ZmAbsRenderView extends View {
    /** The view's area, in its own pixels. */
    protected ZmRenderUnitArea mGLViewArea = new ZmRenderUnitArea(0, 0, 0, 0);
    private final GLViewWrapper glViewWrapper = new GLViewWrapper(this);
    private VideoRenderer.Type rendererType = VideoRenderer.Type.ZClipsRecordingVideo;
    private VideoRendererBase renderer;
    private int groupIndex;

    public ZmAbsRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The renderer the view draws with; made when the surface first has a size. */
    public abstract VideoRendererBase createVideoRenderer(ZmAbsRenderView renderView, GLViewWrapper glViewWrapper,
                                                          VideoRenderer.Type type, int index);

    /** The surface has a size for the first time. */
    public abstract void onGLSurfaceFirstAvaliable(int width, int height);

    /** The surface was resized. */
    public abstract void onGLSurfaceSizeChanged(int width, int height);

    /** The view is going away: what was made for the surface is let go. */
    public abstract void onRelease();

    /** The view was resized: the area follows, then the surface. */
    public void onGLViewSizeChanged(int width, int height) {
        mGLViewArea = new ZmRenderUnitArea(0, 0, width, height);
        onGLSurfaceSizeChanged(width, height);
    }

    public ZmRenderUnitArea getGlViewArea() {
        return mGLViewArea;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public VideoRenderer.Type getRendererType() {
        return rendererType;
    }

    protected void setRendererType(VideoRenderer.Type type) {
        rendererType = type;
    }

    public VideoRendererBase getRenderer() {
        return renderer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        if (renderer == null) {
            renderer = createVideoRenderer(this, glViewWrapper, rendererType, groupIndex);
            mGLViewArea = new ZmRenderUnitArea(0, 0, w, h);
            onGLSurfaceFirstAvaliable(w, h);
        } else {
            onGLViewSizeChanged(w, h);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
            onRelease();
        }
        super.onDetachedFromWindow();
    }
}
