// Stands for the WhatsApp login-consent provider, which can't be had here: the app asks WhatsApp for the
// user's consent to sign in with their WhatsApp number, and WhatsApp opens the app's login link again
// with the consent's id (`whatsappId`).
package qr

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** The id of the WhatsApp consent; the backend looks up the number it belongs to. */
class WhatsAppConsent(private val whatsappId: String?) {
    fun getWhatsappId(): String? = whatsappId

    companion object {
        /** Opens WhatsApp, where the user gives the consent. */
        fun request(activity: Activity) = activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send")))

        /** The consent in the link WhatsApp opened the app with, if it holds one. */
        fun fromLink(link: Uri?): WhatsAppConsent? = link?.getQueryParameter("whatsappId")?.let { WhatsAppConsent(it) }
    }
}
