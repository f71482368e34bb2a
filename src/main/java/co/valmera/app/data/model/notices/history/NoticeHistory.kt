package co.valmera.app.data.model.notices.history

/** An announcement made in a batch: what was said, by whom and when (ISO time). */
class NoticeHistory {
    var message: String? = null
    var tutorName: String? = null
    var time: String? = null
}
