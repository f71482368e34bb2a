package co.valmera.app.data.model.days

import java.io.Serializable

/** A weekday of a class schedule with its time slots (HH:mm). */
class DayV2(var dayNumber: Int, var dayText: String) : Serializable {
    var timingList: ArrayList<Timing> = ArrayList()

    class Timing(var dayStartTime: String?, var dayEndTime: String?, var isSaved: Boolean) : Serializable {
        constructor() : this(null, null, false)
    }
}
