package co.valmera.app.data.model.videostore.storetabs

/** The course store's tabs, in the order they show. */
class TabsListModel {
    var data: ArrayList<TabModel>? = null
}
