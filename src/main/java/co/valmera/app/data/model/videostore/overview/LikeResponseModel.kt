/*
 * Holds a like action's message and a nullable status inside data.
 */
package co.valmera.app.data.model.videostore.overview

class LikeResponseModel {
    var message: String? = null
    var data: Data? = null

    class Data {
        var status: Int? = null
    }
}
