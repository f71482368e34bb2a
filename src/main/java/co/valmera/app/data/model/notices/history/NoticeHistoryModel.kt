/*
 * Wraps one AnnouncementHistoryData in data, which stays null until set.
 */
package co.valmera.app.data.model.notices.history

class NoticeHistoryModel {
    var data: AnnouncementHistoryData? = null
}
