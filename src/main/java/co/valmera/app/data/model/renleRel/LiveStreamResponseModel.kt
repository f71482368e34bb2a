package co.valmera.app.data.model.renleRel

class LiveStreamResponseModel {
    var data: LiveStreamData? = null

    /** The organisation's live class credits (minutes) and what one costs (rupees). */
    class LiveStreamData {
        var credits: Int = 0
        var pricePerCredit: Double = 0.0
    }
}
