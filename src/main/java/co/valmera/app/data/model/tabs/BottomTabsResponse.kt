package co.valmera.app.data.model.tabs

class BottomTabsResponse {
    var data: BottomTabsData? = null

    class BottomTabsData {
        var isReviewer: Int? = null
        var tabs: ArrayList<Tab>? = null
    }

    /** A tab of the home's bottom bar: the key of the screen it opens, and its name. */
    class Tab {
        var key: String? = null
        var name: String? = null
    }
}
