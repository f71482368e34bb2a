package co.valmera.app.data.model.sms

/** How long a message is and how many SMS it takes to send once. */
class SmsCountDetailModel {
    var characterCount: Int = 0
    var smsCount: Int = 0
}
