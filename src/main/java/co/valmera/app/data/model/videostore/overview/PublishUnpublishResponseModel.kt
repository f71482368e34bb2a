/*
 * Carries a message and a nullable flag telling whether to open a modal.
 */
package co.valmera.app.data.model.videostore.overview

class PublishUnpublishResponseModel {
    var message: String? = null
    var publishUnpublishModel: PublishUnpublishModel? = null

    class PublishUnpublishModel {
        var isOpenModal: Boolean? = null
    }
}
