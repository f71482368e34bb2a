package co.valmera.app.data.model.peerchallenge

/** The peer-challenge scoreboard shown above a student's tests. */
class ScoreBoardSummary {
    var title: String? = null
    var scoreboardCard: ScoreBoardCard? = null
}
