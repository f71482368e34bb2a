// Stands for Google's device-integrity check (SafetyNet Attestation / Play Integrity), which can't be
// had here: no device attestation is ever produced, so no device counts as verified.
package safetynet

import data.DataManager
import java.util.Collections

object SafetyNetUtil {

    /** One check the app asked for, with the settings the server gave it. */
    class Check(val apiKey: String, val nonce: String, val isPlayIntegrityOn: Boolean, val projectId: String)

    private val checks = Collections.synchronizedList(ArrayList<Check>())

    /**
     * Starts the integrity check for this device. The real service would hand back a signed verdict
     * for the server to verify; the stand-in keeps the request and hands back none, so nothing is
     * sent to the server and the device stays unverified.
     */
    @JvmStatic
    fun initIntegrityCheck(dataManager: DataManager, apiKey: String, nonce: String, isPlayIntegrityOn: Boolean, projectId: String) {
        checks.add(Check(apiKey, nonce, isPlayIntegrityOn, projectId))
    }

    /** The checks asked for so far, oldest first (for tests and runs). */
    fun checks(): List<Check> = synchronized(checks) { ArrayList(checks) }
}
