package co.valmera.app.data.model.freeresources

/** One page of free tests and folders, with how many there are in all. */
class ResponseData {
    var testFolderList: ArrayList<TestFolderListItem>? = null
    var total: Int = 0
}
