/*
 * One credit history entry. Its createdAt defaults to an empty string, not null.
 */
package co.valmera.app.data.model.credit

class CreditsHistory {
    var amount: Int = 0
    var type: String? = null
    var action: String? = null
    var createdAt: String = ""
}
