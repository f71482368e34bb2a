/*
 * Carries one optional title, which stays null until something sets it.
 */
package co.valmera.app.data.model.wellenia.kycVideos

class KycVideoModel {
    var title: String? = null
}
