// Stand-in for droidninja's Android-FilePicker (droidninja.filepicker): its request codes and
// result keys.
package droidninja.filepicker

object FilePickerConst {
    const val REQUEST_CODE_PHOTO = 233
    const val REQUEST_CODE_DOC = 234
    const val KEY_SELECTED_MEDIA = "SELECTED_PHOTOS"
    const val KEY_SELECTED_DOCS = "SELECTED_DOCS"
    const val MEDIA_PICKER = 17
    const val DOC_PICKER = 18
}
