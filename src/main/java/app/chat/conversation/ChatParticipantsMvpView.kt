/*
 * A presenter contract, generic over the MvpView it drives, that reports search and fetch state
 * and asks its view for loading, dialogs, toasts and participant list updates.
 */
package app.chat.conversation

import app.base.mvp.MvpPresenter2
import app.base.mvp.MvpView

interface ChatParticipantsMvpView<V : MvpView> : MvpPresenter2<V> {
    fun isSearching(): Boolean
    fun isFetching(): Boolean
    fun setLoading(isLoading: Boolean)
    fun showChatRoomInfo(key: String, adapterPosition: Int, from: Int)
    fun showConfirmDialog(removePublicUrl: Boolean, title: String, desc: String)
    fun updateParticipantsList(updateType: Int, currentUserUniqueKey : String, userIds : ArrayList<Int>)
    fun showPermissionDialog(key: String, permissions: String)
    fun showToast(message: String, desc: Int)
}
