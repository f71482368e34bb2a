package app.wellenia.presenter

import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel

/** Hears the payment method sheet: it closed, and which method was picked. */
interface PaymentMethodCallback {
    fun onSheetDismissed()

    fun onMethodSelected(method: GatewayMethodModel)
}
