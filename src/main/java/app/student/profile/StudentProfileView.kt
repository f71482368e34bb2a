/*
 * Callbacks the student profile presenter uses to show tabs and report deletion, status and image
 * changes.
 */
package app.student.profile

import app.base.mvp.MvpView
import co.valmera.app.data.model.studentprofile.TabsResponseModel

interface StudentProfileView : MvpView {
    fun showTabs(data: TabsResponseModel.TabsResponse?)
    fun onStudentDeleted()
    fun onActiveStatusChanged(status: Int)
    fun onProfileImageUpdated(url: String)
    fun onImageRemoved()
}
