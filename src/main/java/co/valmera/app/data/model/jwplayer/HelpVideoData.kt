/*
 * Holds one help video's type, button text and url, each nullable.
 */
package co.valmera.app.data.model.jwplayer

class HelpVideoData {
    var type: String? = null
    var buttonText: String? = null
    var url: String? = null
}
