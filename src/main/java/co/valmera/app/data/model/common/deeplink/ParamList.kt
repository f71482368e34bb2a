/*
 * Holds a session id, an entity name and a stack type, each null until set.
 */
package co.valmera.app.data.model.common.deeplink

class ParamList {
    var sessionId: Int? = null
    var entityName: String? = null
    var stackType: String? = null
}
