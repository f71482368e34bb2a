// Stand-in for droidninja's Android-FilePicker (droidninja.filepicker, not on Maven Central): the
// builder with the members the app calls. Picking goes through Android's own pickers.
package droidninja.filepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.annotation.StyleRes
import droidninja.filepicker.models.sort.SortingTypes

/**
 * Collects the picker's options and starts [FilePickerActivity]. The result comes back to the
 * activity under [FilePickerConst.REQUEST_CODE_PHOTO] or [FilePickerConst.REQUEST_CODE_DOC], with the
 * whole selection (the files passed to setSelectedFiles plus the new picks) as a list of Uris under
 * [FilePickerConst.KEY_SELECTED_MEDIA] or [FilePickerConst.KEY_SELECTED_DOCS].
 */
class FilePickerBuilder {
    private val options = Intent()

    /** The most files the selection may hold, those passed to setSelectedFiles included. */
    fun setMaxCount(maxCount: Int): FilePickerBuilder = apply { options.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount) }

    fun setActivityTheme(@StyleRes theme: Int): FilePickerBuilder = apply { options.putExtra(FilePickerActivity.EXTRA_THEME, theme) }

    /** Files already selected; they stay in the selection that comes back. */
    fun setSelectedFiles(selectedFiles: ArrayList<Uri>): FilePickerBuilder =
        apply { options.putParcelableArrayListExtra(FilePickerActivity.EXTRA_SELECTED, selectedFiles) }

    /** Lets the user take a photo with the camera instead of picking one. */
    fun enableCameraSupport(status: Boolean): FilePickerBuilder = apply { options.putExtra(FilePickerActivity.EXTRA_CAMERA, status) }

    /** The order of the returned documents. */
    fun sortDocumentsBy(type: SortingTypes): FilePickerBuilder = apply { options.putExtra(FilePickerActivity.EXTRA_SORT, type.name) }

    fun pickPhoto(context: Activity) = start(context, FilePickerConst.MEDIA_PICKER, FilePickerConst.REQUEST_CODE_PHOTO)

    fun pickFile(context: Activity) = start(context, FilePickerConst.DOC_PICKER, FilePickerConst.REQUEST_CODE_DOC)

    private fun start(context: Activity, type: Int, requestCode: Int) {
        val intent = Intent(context, FilePickerActivity::class.java)
            .putExtras(options)
            .putExtra(FilePickerActivity.EXTRA_PICKER_TYPE, type)
        context.startActivityForResult(intent, requestCode)
    }

    companion object {
        @JvmStatic
        val instance: FilePickerBuilder
            get() = FilePickerBuilder()
    }
}
