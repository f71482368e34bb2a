package co.valmera.app.data.model.payments.settings

/** A tutor's fee settings: the tax added to fees (type 1 = on top of the fee, else included) and its rate. */
class FeeSettings {
    var taxType: Int? = null
    var taxValue: Double? = null
}
