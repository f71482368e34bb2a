package co.valmera.app.cloudmessaging

import co.valmera.app.ValmeraApplication
import com.google.firebase.messaging.FirebaseMessagingService

/** Firebase's messaging service for the app: it keeps the device token Firebase hands the app, which Settings' "Remove device" sends. */
class CloudMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        ValmeraApplication.getInstance().getDataManager().setDeviceToken(token)
    }
}
