/*
 * Wraps one feedback question and its options, whose items are typed only as Any.
 */
package co.valmera.app.data.model.feedback

class CustomerFeedbackResponseModel {
    var customerFeedbackModel: CustomerFeedbackModel? = null

    class CustomerFeedbackModel {
        var question: String? = null
        var options: ArrayList<Any>? = null
    }
}
