/*
 * Gson fills these fields. The flag is read from the JSON key isPlayIntegrityOn, stays false when
 * the key is absent, and is readable only through its getter.
 */
package co.valmera.app.data.model.wellenia.safetynet

import com.google.gson.annotations.SerializedName

/** What the device-integrity check is started with. */
class SafetyNetData {
    var apiKey: String? = null
    var nonce: String? = null
    var projectId: String? = null

    @SerializedName("isPlayIntegrityOn")
    private var playIntegrityOn: Boolean = false

    fun isPlayIntegrityOn(): Boolean = playIntegrityOn
}
