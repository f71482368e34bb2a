package co.valmera.app.data.model.antmedia

/** An option of a poll: its place, its text, how many chose it, and whether this user chose it. */
class OptionData {
    var index: Int? = null
    var text: String? = null
    var votes: Int = 0
    var selected: Boolean = false
}
