package co.valmera.app.data.model.tests

import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.peerchallenge.FooterCard
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary

class BatchTestModel {
    var data: Data? = null

    /** A page of a batch's tests, how many match, the batch's student count and the peer-challenge cards. */
    class Data {
        var tests: ArrayList<TestBaseModel>? = null
        var totalCount: Int? = null
        var studentsCount: Int? = null
        var scoreBoardSummary: ScoreBoardSummary? = null
        var footerCard: FooterCard? = null
    }
}
