/*
 * Callbacks the chat users presenter makes on the view with group-creation, filter and user-page
 * results.
 */
package app.chat.users

import app.base.mvp.MvpView
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.filters.FiltersData

interface ChatUsersView : MvpView {
    fun showGroupCreated()
    fun showFilteredUsers(reset: Boolean, filtersData: FiltersData)
    fun showUsers(reset: Boolean, users: java.util.ArrayList<ChatUser>?, totalCount: Int, recipientAllowed: Int, isLMS: Boolean)
}
