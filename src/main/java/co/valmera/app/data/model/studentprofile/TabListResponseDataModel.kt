/*
 * Wraps a list of any element type T; data stays null until set.
 */
package co.valmera.app.data.model.studentprofile

class TabListResponseDataModel<T> {
    var data: ArrayList<T>? = null
}
