package co.valmera.app.data.model.calendarview

/**
 * One day of a horizontal date strip: short day name ("EEE"), day of month, the date as
 * yyyy-MM-dd and whether it is marked.
 */
class VerticalDayModelSelected(
    var dayName: String?,
    var dayOfMonth: Int,
    var date: String?,
    var isSelected: Boolean
)
