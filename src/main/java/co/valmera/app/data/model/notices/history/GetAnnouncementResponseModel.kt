package co.valmera.app.data.model.notices.history

/** A page of an online course's announcements. */
class GetAnnouncementResponseModel {
    var announcementDataModel: AnnouncementDataModel? = null

    class AnnouncementDataModel {
        var announcements: ArrayList<NoticeHistoryItem>? = null
    }
}
