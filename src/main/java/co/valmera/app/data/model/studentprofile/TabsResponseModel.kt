package co.valmera.app.data.model.studentprofile

class TabsResponseModel {
    var data: TabsResponse? = null

    /** The profile's owner and the tabs shown for them. */
    class TabsResponse {
        var metaData: MetaData? = null
        var tabs: ArrayList<Tab>? = null
    }
}
