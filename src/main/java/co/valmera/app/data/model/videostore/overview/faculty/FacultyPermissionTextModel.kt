package co.valmera.app.data.model.videostore.overview.faculty

/** One permission of a store faculty, as a line of text and whether it is allowed. */
class FacultyPermissionTextModel(var permissionText: String = "", var isAllowed: Boolean = false)
