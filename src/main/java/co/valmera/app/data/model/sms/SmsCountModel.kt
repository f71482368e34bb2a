/*
 * Wraps one SmsCountDetailModel, which stays null until something sets it.
 */
package co.valmera.app.data.model.sms

class SmsCountModel {
    var smsCountDetailModel: SmsCountDetailModel? = null
}
