package co.valmera.app.data.model.renleRel

/** A folder of a course's live classes, with how many folders it holds. */
class FolderDetailsResult {
    var id: Int? = null
    var name: String? = null
    var courseId: Int? = null
    var parentFolderId: Int? = null
    var subFolderCount: Int? = null
}
