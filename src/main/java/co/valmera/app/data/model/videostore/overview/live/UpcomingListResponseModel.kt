/*
 * Holds upcoming live classes, each with id, title, a string start time and an Int type, under a
 * nullable list.
 */
package co.valmera.app.data.model.videostore.overview.live

class UpcomingListResponseModel {
    var upcomingDataModel: UpcomingDataModel? = null

    class UpcomingDataModel {
        var upcomingLiveModelList: ArrayList<UpcomingLiveModel>? = null
    }

    class UpcomingLiveModel {
        var id: Int = 0
        var title: String? = null
        var startTime: String? = null
        var liveClassType: Int = 0
    }
}
