package co.valmera.app.data.model.sms

class SmsDetailsModel {
    var smsDetailsData: SmsDetailsData = SmsDetailsData()

    /** The organisation's SMS balance and what one SMS costs (rupees). */
    class SmsDetailsData {
        var smsBalance: Int = 0
        var pricePerSms: Double = 0.0
    }
}
