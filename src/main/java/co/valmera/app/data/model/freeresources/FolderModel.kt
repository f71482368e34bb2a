package co.valmera.app.data.model.freeresources

import co.valmera.app.data.model.base.NameId

/** A sub-folder of a resource folder, with the tags it was given. */
class FolderModel {
    var id: Int = 0
    var name: String? = null
    var tags: ArrayList<NameId>? = null
}
