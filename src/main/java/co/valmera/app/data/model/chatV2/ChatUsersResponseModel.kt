/*
 * Wraps one page of chat users with its offset, total count and recipientAllowed flag. data and
 * users start empty, not null.
 */
package co.valmera.app.data.model.chatV2

class ChatUsersResponseModel {
    var data: Data = Data()

    class Data {
        var users: ArrayList<ChatUser> = ArrayList()
        var offset: Int = 0
        var totalCount: Int = 0
        var recipientAllowed: Int = 0
    }
}
