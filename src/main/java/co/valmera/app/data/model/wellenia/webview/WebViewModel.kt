/*
 * The data a web view home card gets, holding only a nullable title.
 */
package co.valmera.app.data.model.wellenia.webview

class WebViewModel {
    var title: String? = null
}
