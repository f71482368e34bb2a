package co.valmera.app.data.model.homework

/**
 * A homework row of a batch's list, or (isHeader) the header of its category, such as "upcoming"
 * or "past".
 */
class HomeworkDateItem() {
    var isHeader: Boolean = false
    var id: Int? = null
    var title: String? = null
    var category: String? = null
    var dueDate: Long? = null

    constructor(isHeader: Boolean, category: String?) : this() {
        this.isHeader = isHeader
        this.category = category
    }
}
