package co.valmera.app.data.model.notices.history

/** A page of a batch's notices and how many students the batch has. */
class AnnouncementHistoryData {
    var announcementData: ArrayList<NoticeHistoryItem>? = null
    var totalStudentsInBatch: Int? = null
}
