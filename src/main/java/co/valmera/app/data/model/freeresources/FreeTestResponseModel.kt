/*
 * Wraps one ResponseData page of free tests and folders, null until set.
 */
package co.valmera.app.data.model.freeresources

class FreeTestResponseModel {
    var responseData: ResponseData? = null
}
