/*
 * Presenter operations for a student profile: loading tabs, login check, deletion, profile picture
 * update and active status toggling.
 */
package app.student.profile

import app.base.mvp.MvpPresenter2

interface StudentProfileContract<V : StudentProfileView> : MvpPresenter2<V> {
    fun fetchTabs(userId: Int)
    fun isLoggedIn(): Boolean
    fun deleteStudent(studentId: Int)
    fun updateProfilePicture(url: String, studentId: Int)
    fun toggleActive(userId: Int, status: Int)
}
