package co.valmera.app.data.model.renleRel

/** One page of live classes and how many there are in all. */
class LiveClassListingResponse {
    var totalCount: Int? = null
    var liveClasses: ArrayList<LiveClass>? = null

    class LiveClass {
        var id: Int? = null
        var title: String? = null
        var startTime: String? = null
        var status: String? = null
    }
}
