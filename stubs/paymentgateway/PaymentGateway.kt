// Stands for the payment gateway the app's PaymentHelper hands a payment to, which can't be had here.
// It answers every payment as unpaid (no transaction, amount 0); only a test's own call
// (approveNextPayment / cancelNextPayment) makes the next payment paid or cancelled. The server asks
// it (takePaid) whether a transaction was paid, for the amount, and takes each transaction once.
package stubs.paymentgateway

object PaymentGateway {

    /** What the gateway answers: its transaction id (null when nothing was paid) and the amount paid. */
    class Result(val transactionId: String?, val amount: Long)

    private var next: Result? = null
    private var cancelNext = false

    /** The amount of each transaction paid, and the transactions the server has taken. */
    private val paid = HashMap<String, Long>()
    private val taken = HashSet<String>()

    /** Takes a payment of [amount] for [contactNo]; [done] gets the result, or null when cancelled. */
    @Synchronized
    fun pay(contactNo: String, amount: Long, done: (Result?) -> Unit) {
        val answer = when {
            cancelNext -> null
            else -> next ?: Result(null, 0L)
        }
        next = null
        cancelNext = false
        answer?.transactionId?.let { paid[it] = answer.amount }
        done(answer)
    }

    /** For the server: whether [transactionId] paid [amount]; true once, as the transaction is then taken. */
    @Synchronized
    fun takePaid(transactionId: String?, amount: Long): Boolean =
        transactionId != null && paid[transactionId] == amount && taken.add(transactionId)

    /** For a test: the next payment succeeds with this transaction id and the amount asked. */
    @Synchronized
    fun approveNextPayment(transactionId: String, amount: Long) {
        next = Result(transactionId, amount)
        cancelNext = false
    }

    /** For a test: the user cancels the next payment. */
    @Synchronized
    fun cancelNextPayment() {
        cancelNext = true
        next = null
    }
}
