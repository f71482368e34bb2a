package co.valmera.app.data.model.payments.transactions

/** A page of a student's fee instalments. */
class FeeTransactionModel {
    var data: ArrayList<FeeTransaction>? = null
}
