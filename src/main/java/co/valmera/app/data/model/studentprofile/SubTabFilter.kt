package co.valmera.app.data.model.studentprofile

/** A filter a tab offers, named by the query key it sends (dateRange, testType, batchIdColl, courses). */
class SubTabFilter {
    var key: String? = null
}
