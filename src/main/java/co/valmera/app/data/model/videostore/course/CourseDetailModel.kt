package co.valmera.app.data.model.videostore.course

import co.valmera.app.data.model.videostore.overview.ResellPermissionModel

/** A course with its price, the batches it is taught in and what its resellers may do. Prices are in paise. */
class CourseDetailModel {
    var id: Int = 0
    var name: String? = null
    var description: String? = null
    var price: Long = 0
    var isPurchased: Int = 0
    var isOwn: Int = 0
    var batches: ArrayList<CourseDetailBatchModel>? = null
    var sharedPermissions: ArrayList<ResellPermissionModel>? = null

    class CourseDetailBatchModel {
        var name: String? = null
        var course: String? = null
        var subject: String? = null
        var tutor: Tutor? = null
        var resources: Resources? = null

        class Tutor {
            var name: String? = null
        }

        class Resources {
            var videos: Int = 0
            var files: Int = 0
            var tests: Int = 0
        }
    }
}
