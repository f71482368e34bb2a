package app.ui.sheets

/** A subject the user can pick in [SubjectPickerSheet]. */
class SubjectItem {
    var id: Int? = null
    var name: String? = null
}
