package co.valmera.app.data.model.antmedia

/**
 * The poll running in a live session: its question and options, until when answers are taken
 * (endTime, epoch milliseconds) and whether its result is shared with the students.
 */
class CreatedPollData {
    var id: String? = null
    var question: String? = null
    var optionList: List<OptionData>? = null
    var endTime: Long? = null
    var resultShared: Boolean = false
}
