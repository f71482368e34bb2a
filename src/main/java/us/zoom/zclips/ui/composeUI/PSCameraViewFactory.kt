/*
 * Each call creates a new ZmPSCameraView for the given Context, initializes it for the
 * ZClipsRecordingVideo renderer type, applies the stored corner radius and lifecycle owner, turns
 * on setEnableAx, and calls refresh after all of these.
 */
package us.zoom.zclips.ui.composeUI

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.zipow.videobox.view.video.VideoRenderer
import us.zoom.common.ps.render.view.ZmPSCameraView

/**
 * Factory for creating and initializing the camera view.
 */
internal class PSCameraViewFactory(
    private val roundCornerRadiusPx: Float,
    private val lifecycleOwner: LifecycleOwner,
) : (Context) -> ZmPSCameraView {
    override fun invoke(context: Context): ZmPSCameraView {
        return ZmPSCameraView(context).apply {
            init(context, VideoRenderer.Type.ZClipsRecordingVideo, true, true)
            setRoundRadius(roundCornerRadiusPx)
            setEnableAx(true)
            setLifecycleOwner(lifecycleOwner)
            refresh()
        }
    }
}
