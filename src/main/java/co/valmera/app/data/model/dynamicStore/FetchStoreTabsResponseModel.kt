/*
 * Wraps the store tabs' deeplink under data; both levels may be null.
 */
package co.valmera.app.data.model.dynamicStore

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

class FetchStoreTabsResponseModel {
    var data: StoreTabsData? = null

    class StoreTabsData {
        var deeplink: DeeplinkModel? = null
    }
}
