// Stand-in for the Zoom SDK's ZClips recorder parts (us.zoom.proguard): the recording session, the
// cameras, the screen capture and the recorder's helpers, kept in memory. Nothing is encoded or
// uploaded anywhere: a finished clip's upload is reported done.
package us.zoom.proguard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.hardware.camera2.CameraManager
import java.nio.ByteBuffer
import us.zoom.common.ps.jnibridge.PSCallback
import us.zoom.zclips.data.ZClipsServiceImpl

/** How a clip upload ended. */
interface ZClipsUploadCallback {
    fun OnAsyncRecordingUploadFinished(uploadId: Int, status: Int, errorCode: Int)
}

/** What the camera manager tells its callbacks. */
interface CameraCallback {
    fun onCameraSelected(cameraId: String)
    fun onMicrophoneChanged()
    fun onBeforeSwitchCamera()
}

/** Captured screen frames, and the end of the capture. */
interface ShareFrameCallback {
    fun onFrameData(format: Int, rotation: Int, dataLength: Int, strideWidth: Int, frameBuffer: ByteBuffer)
    fun onShareStopped()
}

/** The device's cameras (from Android's camera service) and the one in use. */
class CameraMgr(context: Context) {
    val cameraIds: List<String> = try {
        (context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager)?.cameraIdList?.toList() ?: emptyList()
    } catch (e: Exception) {
        emptyList()
    }

    var selectedCameraId: String? = null
        private set

    fun addCameraCallback(callback: CameraCallback) {
    }

    fun removeCameraCallback(callback: CameraCallback) {
    }

    fun isCameraReady(): Boolean = selectedCameraId != null
}

/**
 * The screen capture behind a recording: granted by the capture-permission result, ended by
 * [release]. The stand-in captures nothing.
 */
class ProjectionMgr {
    private var frameListener: ShareFrameCallback? = null

    var isCapturing = false
        private set

    init {
        ZClipsServiceImpl.getInstance().zclipsDiContainer.cleaner.register { release() }
    }

    fun setFrameListener(listener: ShareFrameCallback?) {
        frameListener = listener
    }

    fun handleActivityResult(resultCode: Int, data: Intent?) {
        isCapturing = resultCode == Activity.RESULT_OK && data != null
    }

    fun release() {
        if (!isCapturing) return
        isCapturing = false
        frameListener?.onShareStopped()
    }
}

/** The recorder's helpers: screen orientation, the options panel, camera switching. */
class ZClipsUtils(private val context: Context, private val cameraMgr: CameraMgr) {

    val isPortrait: Boolean
        get() = context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

    fun showOptions() {
    }

    fun canSwitchCamera(): Boolean = cameraMgr.cameraIds.size > 1

    fun onUploadFinished() {
    }

    fun release() {
    }
}

/**
 * One recording session at a time: started (with or without audio and camera), paused and resumed,
 * then finished. A finished session that is kept becomes a clip, whose upload [psCallback] reports.
 */
class ZClipsRecordingUseCase(private val psCallback: PSCallback) {

    private var sessionActive = false
    private var recording = false
    private var uploadId = 0
    /** The upload id of the last clip kept at the end of a session; null before any. */
    private var lastClipUploadId: Int? = null

    var isCameraOn = false
        private set
    var isAudioOn = false
        private set
    var cameraId: String? = null
        private set
    var isPermissionConfirmed = false
        private set

    init {
        ZClipsServiceImpl.getInstance().zclipsDiContainer.cleaner.register { finishSession(false) }
    }

    fun start(audioEnabled: Boolean, cameraEnabled: Boolean) {
        begin(cameraEnabled)
        isAudioOn = audioEnabled
    }

    /** A session that records the captured screen, with the camera on top when [cameraEnabled]. */
    fun prepareRecording(cameraEnabled: Boolean) {
        begin(cameraEnabled)
        isAudioOn = true
    }

    private fun begin(cameraEnabled: Boolean) {
        if (sessionActive) return
        sessionActive = true
        recording = true
        isCameraOn = cameraEnabled
        uploadId++
    }

    fun startRecording() {
        if (sessionActive) recording = true
    }

    fun stopRecording() {
        recording = false
    }

    fun isRecording(): Boolean = sessionActive && recording

    fun isSessionActive(): Boolean = sessionActive

    fun startCamera() {
        isCameraOn = true
    }

    fun stopCamera() {
        isCameraOn = false
    }

    fun stopAudio() {
        isAudioOn = false
    }

    fun resumeAudio() {
        isAudioOn = true
    }

    fun setCamera(cameraId: String) {
        this.cameraId = cameraId
    }

    fun stopShare() {
    }

    fun currentUploadId(): Int = uploadId

    /** The user allowed the upload the server asked permission for: the last clip is uploaded again. */
    fun confirmPermission() {
        isPermissionConfirmed = true
        lastClipUploadId?.let { psCallback.notifyUploadFinished(it, UPLOAD_DONE, 0) }
    }

    /** Ends the session; with [keepRecording] the clip is kept and its upload reported done. */
    fun finishSession(keepRecording: Boolean) {
        if (!sessionActive) return
        sessionActive = false
        recording = false
        if (keepRecording) {
            lastClipUploadId = uploadId
            psCallback.notifyUploadFinished(uploadId, UPLOAD_DONE, 0)
        }
    }

    companion object {
        const val UPLOAD_DONE = 2
    }
}
