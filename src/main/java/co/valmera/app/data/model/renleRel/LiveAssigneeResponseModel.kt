package co.valmera.app.data.model.renleRel

/** Who a live session for the asked courses can be assigned to. */
class LiveAssigneeResponseModel {
    var data: ArrayList<AssigneeData>? = null
}
