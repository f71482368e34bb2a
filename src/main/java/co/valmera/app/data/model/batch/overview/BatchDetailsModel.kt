package co.valmera.app.data.model.batch.overview

/** A batch's detail screen data; the web screens hand its live-class card over as JSON. */
class BatchDetailsModel {
    class LiveCard
}
