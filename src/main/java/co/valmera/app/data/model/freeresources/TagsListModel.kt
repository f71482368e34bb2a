/*
 * Wraps a list of NameId tags; both levels start as empty, non-null objects.
 */
package co.valmera.app.data.model.freeresources

import co.valmera.app.data.model.base.NameId

class TagsListModel {
    var tagsList: TagsList = TagsList()

    class TagsList {
        var list: ArrayList<NameId> = ArrayList()
    }
}
