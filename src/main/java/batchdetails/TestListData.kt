package batchdetails

import co.valmera.app.data.model.peerchallenge.FooterCard
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary

/**
 * A batch's tests as loaded so far, the batch's student count (tests can be created once it has
 * students; -1 when unknown) and a student's peer-challenge cards.
 */
class TestListData(val tests: List<TestListUiModel>, val count: Int, val scoreBoardSummary: ScoreBoardSummary?, val footerCard: FooterCard?)
