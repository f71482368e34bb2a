package co.valmera.app.data.model.notices.history

/** One notice of a batch or course, or (isOnlyHeader) a date header row the list inserts. */
class NoticeHistoryItem() {
    var id: Int = 0
    var time: String? = null
    var status: Int = 0
    var isOnlyHeader: Boolean = false
    var tutorName: String = ""
    var description: String? = null
    var attachments: List<Attachment> = ArrayList()

    constructor(time: String?, isOnlyHeader: Boolean) : this() {
        this.time = time
        this.isOnlyHeader = isOnlyHeader
    }
}
