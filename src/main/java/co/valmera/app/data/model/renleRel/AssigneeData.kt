package co.valmera.app.data.model.renleRel

/** Who a live session can be assigned to (a batch type or course). */
class AssigneeData {
    var id: Int? = null
    var name: String? = null
}
