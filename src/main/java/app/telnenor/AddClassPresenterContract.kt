package app.telnenor

import app.base.mvp.MvpPresenter2
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.days.DayV2

/** What the add/edit class screen asks of its presenter: subjects, faculty, times and saving. */
interface AddClassPresenterContract<V : AddClassView> : MvpPresenter2<V> {
    fun fetchSubjects(batchId: Int)

    fun fetchFaculties(batchId: String?, classId: Int, batchOwnerName: String)

    fun getSubjects(): ArrayList<NameId>

    fun setSubjects(arrayList: ArrayList<NameId>)

    fun getFaculties(): ArrayList<NameId>

    fun setFaculties(arrayList: ArrayList<NameId>)

    fun getSelectedSubject(): NameId?

    fun setSelectedSubject(subject: NameId?)

    fun getSelectedFaculty(): NameId?

    fun setSelectedFaculty(faculty: NameId?)

    fun setStartTime(start: String)

    fun getStartTime(): String

    fun setEndTime(end: String)

    fun getEndTime(): String

    /** The start and end times are set and the end comes after the start. */
    fun isTimeValid(): Boolean

    /** Adds weekly classes from [daysWithTimings], or the one-time class [addClassRequest]. */
    fun addClass(daysWithTimings: ArrayList<DayV2>?, batchId: Int, addClassRequest: Timing?)

    fun updateClass(classId: Int, batchId: Int, className: String?, classDate: String?, isOneTimeClass: Int)
}
