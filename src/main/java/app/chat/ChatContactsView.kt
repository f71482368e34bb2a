/*
 * Adds one callback to MvpView, for showing the fetched contacts.
 */
package app.chat

import app.base.mvp.MvpView
import co.valmera.app.data.model.chat.ChatContact

interface ChatContactsView : MvpView {
    fun showContacts(contacts: ArrayList<ChatContact>)
}
