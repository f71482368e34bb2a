package co.valmera.app.data.model.studentprofile.Assignment

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/** One assignment (homework or test) in a student's profile. */
class AssignmentModel {
    var id: Int? = null
    var title: String? = null
    /** The batch or course it was given in. */
    var sourceName: String? = null
    var dueDate: String? = null
    var status: String? = null
    var deeplink: DeeplinkModel? = null
}
