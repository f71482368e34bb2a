/*
 * Presenter contract for a ChatContactsView, adding one call: fetchContacts.
 */
package app.chat

import app.base.mvp.MvpPresenter2

interface ChatContactsContract<V : ChatContactsView> : MvpPresenter2<V> {
    fun fetchContacts()
}
