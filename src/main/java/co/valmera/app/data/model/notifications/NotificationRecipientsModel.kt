package co.valmera.app.data.model.notifications

/** Who a notification of one type can go to. */
class NotificationRecipientsModel {
    var recipients: ArrayList<Recipient>? = null

    class Recipient {
        var id: Int = 0
        var name: String? = null
    }
}
