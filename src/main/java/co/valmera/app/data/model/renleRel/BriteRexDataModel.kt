package co.valmera.app.data.model.renleRel

/** A page of folders and how many there are in all. */
class BriteRexDataModel {
    var folderDetailsResult: ArrayList<FolderDetailsResult>? = null
    var folderCount: Int? = null
}
