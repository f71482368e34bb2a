/*
 * Wraps one FeeSettings in data, which stays null until set.
 */
package co.valmera.app.data.model.payments.settings

class FeeSettingsModel {
    var data: FeeSettings? = null
}
