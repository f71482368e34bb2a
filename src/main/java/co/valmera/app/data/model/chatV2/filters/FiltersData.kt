package co.valmera.app.data.model.chatV2.filters

/** The batches (type 1) or courses (type 2) the chat user list can be filtered by. */
class FiltersData {
    var data: Data = Data()

    class Data {
        var batchData: BatchData = BatchData()
        var courseData: CourseData = CourseData()
    }

    class BatchData {
        var batchesList: ArrayList<FilterItem> = ArrayList()
    }

    class CourseData {
        var coursesList: ArrayList<FilterItem> = ArrayList()
    }

    class FilterItem {
        var id: Int = 0
        var name: String? = null
    }
}
