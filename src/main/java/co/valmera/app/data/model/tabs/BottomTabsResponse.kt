package co.valmera.app.data.model.tabs

class BottomTabsResponse {
    var data: BottomTabsData? = null

    class BottomTabsData {
        var isReviewer: Int? = null
    }
}
