package co.valmera.app.data.model.base

/** The surveys the user is asked to answer now. */
class ActiveSurveyData {
    var surveys: ArrayList<Survey>? = null

    class Survey {
        var id: String? = null
        var title: String? = null
    }
}
