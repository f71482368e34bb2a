/*
 * Wraps one optional SafetyNetData, which stays null until it is set.
 */
package co.valmera.app.data.model.wellenia.safetynet

class SafetyNetBaseResponseModel {
    var data: SafetyNetData? = null
}
