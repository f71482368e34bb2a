package co.valmera.app.data.model.renleRel

/** The trial course a live session offers: its card's texts and icons. */
class LiveSessionCourse {
    var id: Int? = null
    var details: Details? = null
    var durationText: InfoText? = null
    var resourseDataText: InfoText? = null
    var metaData: MetaData? = null

    class Details {
        var name: String? = null
        var description: String? = null
        var imageUrl: String? = null
    }

    /** A line of the card: an icon, a heading and a line under it. */
    class InfoText {
        var iconUrl: String? = null
        var heading: String? = null
        var subHeading: String? = null
    }

    class MetaData {
        var couponEmblem: CouponEmblem? = null
    }

    class CouponEmblem {
        var iconUrl: String? = null
        var text: String? = null
    }
}
