/*
 * Carries a single nullable message string, which is null until set.
 */
package co.valmera.app.data.model.base

class BaseResponseModel {
    var message: String? = null
}
