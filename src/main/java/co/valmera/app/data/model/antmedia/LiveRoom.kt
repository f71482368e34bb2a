package co.valmera.app.data.model.antmedia

import co.valmera.app.data.model.hms.HMSMetaDataValues

/**
 * A live session's room as the live-session server keeps it: whether the session is running, how
 * hand raises work in it, who is in it, its shared state and its poll (null when none runs).
 */
class LiveRoom {
    var active: Boolean = false
    var community: Boolean = false
    var handRaiseEnabled: Boolean = false
    var handRaiseLimit: Int = 0
    var participants: ArrayList<RoomParticipants>? = null
    var metaData: HMSMetaDataValues? = null
    var poll: CreatedPollData? = null
}
