package co.valmera.app.data.model.batch.settings

/** The tabs a batch or course shows, in the order its owner set. */
class BatchTabsOrderSettings {
    var data: ArrayList<Tab>? = null

    class Tab {
        var key: String? = null
        var name: String? = null
        var order: Int = 0
        var isVisible: Int = 1
    }
}
