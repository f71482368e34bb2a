/*
 * Holds a nullable title; ShareCardBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.ShareCard

class ShareCardModel {
    var title: String? = null
}
