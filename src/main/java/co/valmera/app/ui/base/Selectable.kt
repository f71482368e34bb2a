package co.valmera.app.ui.base

/** An item of a single-choice list: its id and the name shown for it. */
interface Selectable {
    val itemId: Int
    val itemName: String?
}
