/*
 * Wraps a conversation's participant list; both levels may be null.
 */
package co.valmera.app.data.model.chatV2

class ParticipantsResponseModel {
    var participantsResponse: ParticipantsResponse? = null

    class ParticipantsResponse {
        var participantList: List<ChatUser>? = null
    }
}
