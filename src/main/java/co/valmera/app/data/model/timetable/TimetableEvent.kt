package co.valmera.app.data.model.timetable

import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * One timetable row: a class (type 1), an event (type 2) or a test (type 3). Times are HH:mm; a
 * test row carries its test.
 */
class TimetableEvent {
    var id: Int = 0
    var type: Int? = null
    var name: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var batchName: String? = null
    var test: TestBaseModel? = null
    var deeplinkModel: DeeplinkModel? = null
}
