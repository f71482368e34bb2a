package co.valmera.app.data.model.bundlerecommendation

import co.valmera.app.data.model.videostore.course.CourseBaseModel

/** The courses recommended to buy with a course, grouped under a heading each. */
class BaseBundleModel {
    var errors: ArrayList<Error>? = null
    var data: LinkedHashMap<String, ArrayList<CourseBaseModel>>? = null

    class Error {
        var message: String? = null
    }
}
