package co.valmera.app.data.model.antmedia

/** Someone in a live session's room, as the live-session server lists them. */
class RoomParticipants {
    var connectionID: String? = null
    var name: String? = null
    var studentMetaData: StudentMetaData? = null

    class StudentMetaData {
        var handraiseStatus: String? = null
    }
}
