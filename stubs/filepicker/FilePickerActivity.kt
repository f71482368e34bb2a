// Stand-in for droidninja's Android-FilePicker (droidninja.filepicker): the picking screen, which
// hands the choice to Android's own pickers (ACTION_GET_CONTENT for photos, with the camera as an
// extra choice; ACTION_OPEN_DOCUMENT for documents).
package droidninja.filepicker

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import droidninja.filepicker.models.sort.SortingTypes
import java.io.File

/**
 * Opens the system picker for several files, then finishes with the selection: the files it was
 * given first, then the new picks not among them, no more than the maximum count. Cancelling the
 * system picker cancels this screen.
 */
class FilePickerActivity : Activity() {

    private var cameraFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.getIntExtra(EXTRA_THEME, 0).takeIf { it != 0 }?.let { setTheme(it) }
        super.onCreate(savedInstanceState)
        cameraFile = savedInstanceState?.getString(STATE_CAMERA_FILE)?.let { File(it) }
        if (savedInstanceState == null) openSystemPicker()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cameraFile?.let { outState.putString(STATE_CAMERA_FILE, it.absolutePath) }
    }

    private fun isPhotoPicker() = intent.getIntExtra(EXTRA_PICKER_TYPE, FilePickerConst.MEDIA_PICKER) == FilePickerConst.MEDIA_PICKER

    private fun openSystemPicker() {
        val pick = if (isPhotoPicker()) {
            Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        } else {
            Intent(Intent.ACTION_OPEN_DOCUMENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, DOCUMENT_TYPES)
        }.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        val chooser = Intent.createChooser(pick, null)
        if (isPhotoPicker() && intent.getBooleanExtra(EXTRA_CAMERA, false)) {
            val file = File(File(cacheDir, "camera").apply { mkdirs() }, "IMG_" + System.currentTimeMillis() + ".jpg")
            val output = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            if (capture.resolveActivity(packageManager) != null) {
                cameraFile = file
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(capture))
            }
        }
        try {
            startActivityForResult(chooser, REQUEST_SYSTEM_PICKER)
        } catch (e: ActivityNotFoundException) {
            finishWith(ArrayList())
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_SYSTEM_PICKER) return
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val picked = ArrayList<Uri>()
        data?.clipData?.let { clip -> for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { picked.add(it) } }
        if (picked.isEmpty()) data?.data?.let { picked.add(it) }
        if (picked.isEmpty()) cameraFile?.takeIf { it.length() > 0 }?.let { picked.add(Uri.fromFile(it)) }
        if (!isPhotoPicker()) {
            for (uri in picked) {
                if (uri.scheme == "content") {
                    try {
                        contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    } catch (e: SecurityException) {
                        // Readable for now; the grant only lasts while the app runs.
                    }
                }
            }
        }
        finishWith(picked)
    }

    private fun finishWith(picked: List<Uri>) {
        val max = intent.getIntExtra(EXTRA_MAX_COUNT, Int.MAX_VALUE)
        val selection = ArrayList<Uri>()
        intent.getParcelableArrayListExtra<Uri>(EXTRA_SELECTED)?.let { selection.addAll(it) }
        val added = picked.filter { it !in selection }.let { sorted(it) }
        // New picks beyond the maximum count are dropped silently here, whereas the library's own
        // picking screen keeps the user from selecting more than the maximum.
        for (uri in added) {
            if (selection.size >= max) break
            selection.add(uri)
        }
        val key = if (isPhotoPicker()) FilePickerConst.KEY_SELECTED_MEDIA else FilePickerConst.KEY_SELECTED_DOCS
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra(key, selection))
        finish()
    }

    private fun sorted(uris: List<Uri>): List<Uri> =
        if (intent.getStringExtra(EXTRA_SORT) == SortingTypes.NAME.name) uris.sortedBy { displayName(it).lowercase() } else uris

    private fun displayName(uri: Uri): String {
        if (uri.scheme == "content") {
            contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0)?.let { return it }
            }
        }
        return uri.lastPathSegment ?: ""
    }

    companion object {
        const val EXTRA_PICKER_TYPE = "EXTRA_PICKER_TYPE"
        const val EXTRA_MAX_COUNT = "EXTRA_MAX_COUNT"
        const val EXTRA_THEME = "EXTRA_THEME"
        const val EXTRA_SELECTED = "EXTRA_SELECTED"
        const val EXTRA_CAMERA = "EXTRA_CAMERA"
        const val EXTRA_SORT = "EXTRA_SORT"
        private const val STATE_CAMERA_FILE = "STATE_CAMERA_FILE"
        private const val REQUEST_SYSTEM_PICKER = 1

        private val DOCUMENT_TYPES = arrayOf(
            "application/pdf", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "text/plain", "text/csv", "application/rtf"
        )
    }
}
