package co.valmera.app.data.model.days

/** A weekday (1 = Sunday ... 7 = Saturday) and the hours a batch meets on it, if it does. */
class Day(var dayNumber: Int, var dayText: String) {
    var dayStartTime: String? = null
    var dayEndTime: String? = null
    var selected: Boolean = false

    companion object {
        private val NAMES = arrayOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")

        /** The seven weekdays, none meeting; [selected] marks them all selected. */
        fun getDaysList(selected: Boolean): ArrayList<Day> {
            val days = ArrayList<Day>()
            NAMES.forEachIndexed { index, name ->
                days.add(Day(index + 1, name).also { it.selected = selected })
            }
            return days
        }
    }
}
