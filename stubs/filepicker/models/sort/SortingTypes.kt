// Stand-in for droidninja's Android-FilePicker (droidninja.filepicker): how picked documents are
// ordered.
package droidninja.filepicker.models.sort

enum class SortingTypes {
    NAME, NONE
}
