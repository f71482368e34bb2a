/*
 * Presenter contract for fetching students by name and offset.
 */
package app.studentselect

import app.base.mvp.MvpPresenter2

interface StudentListPresenter<V : StudentListView> : MvpPresenter2<V> {

    fun fetchStudents(name: String?, offset: Int?)
}
