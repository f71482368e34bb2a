/*
 * Two mutable nullable fields, sessionId and entityName, both null until set.
 */
package session

class MmSessionEndRequest {
    var sessionId: Int? = null
    var entityName: String? = null
}
