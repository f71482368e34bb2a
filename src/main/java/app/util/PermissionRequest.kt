package app.util

import rebus.permissionutils.PermissionEnum

/**
 * A screen's ask for runtime permissions: the request code, the permissions still missing, and,
 * once the user has answered, whether all of them were granted.
 */
sealed class PermissionRequest(val requestCode: Int, val permissions: List<PermissionEnum>?) {
    private var granted = false

    fun isGranted(): Boolean = granted

    /** Records the user's answer to this request. */
    fun setResult(granted: Boolean) {
        this.granted = granted
    }

    class StoragePermissionRequest(requestCode: Int, permissions: List<PermissionEnum>?) :
        PermissionRequest(requestCode, permissions)

    class CameraStoragePermissionRequest(requestCode: Int, permissions: List<PermissionEnum>?) :
        PermissionRequest(requestCode, permissions)

    class MicrophonePermissionRequest(requestCode: Int, permissions: List<PermissionEnum>?) :
        PermissionRequest(requestCode, permissions)
}
