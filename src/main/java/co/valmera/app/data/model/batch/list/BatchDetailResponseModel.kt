/*
 * A generic wrapper that carries a payload of type T under data plus a string code; both may be
 * null.
 */
package co.valmera.app.data.model.batch.list

class BatchDetailResponseModel<T> {
    var data: T? = null
    var code: String? = null
}
