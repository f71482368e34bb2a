package co.valmera.app.data.model.chat

/** Someone the user can chat with. */
class ChatContact {
    var id: Int = 0
    var name: String? = null
    var imageUrl: String? = null
}
