/*
 * Presenter contract for a ChatUsersView. It covers user search by text and filter, loading users
 * filtered by batch, course, app-download and user-type id sets with an isLMS flag, and building a
 * group from a map of selected ChatUser entries. Its paging state is read through isHasMore and
 * isLoading.
 */
package app.chat.users

import app.base.mvp.MvpPresenter2
import co.valmera.app.data.model.chatV2.ChatUser

interface ChatUsersPresenterContract<V : ChatUsersView> : MvpPresenter2<V> {
    fun searchUsers(reset: Boolean, searchText: String?, filterText: String?)

    fun loadFilteredUsers(
        searchText: String?, reset: Boolean, filterText: String?, batchId: HashSet<Int>,
        courseId: HashSet<Int>,
        appDownloadsId: HashSet<Int>,
        userType: HashSet<Int>,
        isLMS: Boolean
    )

    fun createGroup(conversationId: String?, selectedUser: HashMap<Int, ChatUser>?, action: Int)

    fun isHasMore(): Boolean

    fun isLoading(): Boolean
}
