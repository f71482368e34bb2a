// Stand-in for the Zoom SDK's native bridge of the ZClips recorder (us.zoom.common.ps.jnibridge):
// there is no native encoder here; frames fed to it are dropped, uploads are reported to observers.
package us.zoom.common.ps.jnibridge

import java.nio.ByteBuffer
import us.zoom.proguard.ZClipsUploadCallback
import us.zoom.zclips.data.ZClipsServiceImpl

/** The recorder's native side: hands out its share manager until it is released. */
class PSMgr {
    private var shareMgr: PSShareMgr? = PSShareMgr()

    init {
        ZClipsServiceImpl.getInstance().zclipsDiContainer.cleaner.register { release() }
    }

    fun getShareMgr(): PSShareMgr? = shareMgr

    val isReleased: Boolean get() = shareMgr == null

    fun release() {
        shareMgr = null
    }
}

/** Takes the captured screen frames; the stand-in drops them. */
class PSShareMgr {
    fun nativeFeedShareFrameData(format: Int, rotation: Int, dataLength: Int, frame: ByteBuffer) {
    }
}

/** Tells its observers how clip uploads end. */
class PSCallback {
    private val observers = LinkedHashSet<ZClipsUploadCallback>()

    init {
        ZClipsServiceImpl.getInstance().zclipsDiContainer.cleaner.register { synchronized(this) { observers.clear() } }
    }

    @Synchronized
    fun observe(callback: ZClipsUploadCallback) {
        observers.add(callback)
    }

    @Synchronized
    fun unobserve(callback: ZClipsUploadCallback) {
        observers.remove(callback)
    }

    /** Reports the end of upload [uploadId] ([status] one of ZClipsRecordingUseCase's UPLOAD_*). */
    fun notifyUploadFinished(uploadId: Int, status: Int, errorCode: Int) {
        val current = synchronized(this) { ArrayList(observers) }
        current.forEach { it.OnAsyncRecordingUploadFinished(uploadId, status, errorCode) }
    }
}
