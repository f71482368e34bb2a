package co.valmera.app.data.model.batchV2

class BatchesListingModel {
    var data: TotalBatchesNew? = null

    /** One page of the batch list and how many batches match in all. */
    class TotalBatchesNew {
        var totalBatchesCount: Int? = null
        var batchList: ArrayList<BatchNew>? = null
    }

    class BatchNew {
        var batchId: Int? = null
        var batchCode: String? = null
        var batchName: String? = null
        var studentsCount: Int? = null
        /** Students waiting for the tutor to accept them into the batch. */
        var requestsCount: Int? = null
    }
}
