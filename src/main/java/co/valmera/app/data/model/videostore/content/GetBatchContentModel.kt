package co.valmera.app.data.model.videostore.content

/** One page of a course's or folder's content. */
class GetBatchContentModel {
    var batchContentModel: BatchContentModel? = null

    class BatchContentModel {
        var contentList: ArrayList<ContentBaseModel>? = null
    }
}
