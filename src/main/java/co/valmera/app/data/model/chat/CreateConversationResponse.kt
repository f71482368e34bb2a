package co.valmera.app.data.model.chat

/** The conversation a create call made. */
class CreateConversationResponse {
    var conversationDetail: ConversationDetail = ConversationDetail()

    class ConversationDetail {
        var conversationId: String = ""
    }
}
