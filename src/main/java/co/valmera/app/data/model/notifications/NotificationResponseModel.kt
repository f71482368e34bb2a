/*
 * Holds a list of notifications as nullable strings. The list and every field start null, and
 * scheduledAt and createdAt stay text, so they must be parsed before any time arithmetic.
 */
package co.valmera.app.data.model.notifications

/** A page of the user's notifications. */
class NotificationResponseModel {
    var data: ArrayList<Notification>? = null

    class Notification {
        var id: String? = null
        var title: String? = null
        var message: String? = null
        var type: String? = null
        var receiverType: String? = null
        var scheduledAt: String? = null
        var createdAt: String? = null
    }
}
