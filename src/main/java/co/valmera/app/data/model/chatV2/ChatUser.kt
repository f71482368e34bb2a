package co.valmera.app.data.model.chatV2

/** A user in a chat list or a conversation's participant list; userType 2 parent, 3 faculty. */
class ChatUser {
    var id: Int = 0
    var name: String? = null
    var imageUrl: String? = null
    var subName: String? = null
    var label: String? = null
    var userType: Int = 0
    var permissions: Permissions? = null

    /** AppConstants.PermissionValue YES/NO each. */
    class Permissions {
        var isAdmin: Int = 0
        var canReply: Int = 0
    }
}
