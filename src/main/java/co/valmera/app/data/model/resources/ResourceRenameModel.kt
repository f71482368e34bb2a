package co.valmera.app.data.model.resources

/** A rename the server accepted: the new name, its message and the row it belongs to. */
class ResourceRenameModel(
    val updatedName: String,
    val responseMessage: String?,
    val renamedItemPosition: Int
)
