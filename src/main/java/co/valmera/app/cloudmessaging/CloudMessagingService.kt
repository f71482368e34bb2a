package co.valmera.app.cloudmessaging

import app.util.SessionUtils
import co.valmera.app.ValmeraApplication
import com.google.firebase.messaging.FirebaseMessagingService

/**
 * Firebase's messaging service for the app: it keeps the device token Firebase hands the app and
 * registers it for a signed-in user, so that Settings' "Remove device" can take it off.
 */
class CloudMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        val dataManager = ValmeraApplication.getInstance().getDataManager()
        dataManager.setDeviceToken(token)
        SessionUtils.registerDevice(dataManager)
    }
}
