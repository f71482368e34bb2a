// Stands for the WhatsApp login-consent provider, which can't be had here: the consent it hands the
// app once the user agrees to sign in with their WhatsApp number.
package qr

/** The id of the WhatsApp consent; the backend looks up the number it belongs to. */
class WhatsAppConsent(private val whatsappId: String?) {
    fun getWhatsappId(): String? = whatsappId
}
