/*
 * Pairs a batch id, 0 until set, with a nullable name.
 */
package co.valmera.app.data.model.studentprofile.batch

class BatchProgressModel {
    var batchId: Int = 0
    var name: String? = null
}
