/*
 * getContacts returns the private contacts list, or a fresh empty list when that list is null.
 */
package co.valmera.app.data.model.chat

class ChatContactApiModel {
    private var contacts: ArrayList<ChatContact>? = null

    fun getContacts(): ArrayList<ChatContact> = contacts ?: ArrayList()
}
