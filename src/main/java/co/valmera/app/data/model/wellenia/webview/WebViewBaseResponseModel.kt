package co.valmera.app.data.model.wellenia.webview

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class WebViewBaseResponseModel {
    var data: WebViewModel? = null
    var newPosition: Int? = null
}
