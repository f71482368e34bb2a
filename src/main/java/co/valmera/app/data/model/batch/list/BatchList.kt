package co.valmera.app.data.model.batch.list

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.batch.settings.BatchOwner
import co.valmera.app.data.model.common.deeplink.ParamList
import co.valmera.app.data.model.notices.history.NoticeHistory
import co.valmera.app.data.model.zoomAuth.ZoomData
import com.google.gson.Gson

/**
 * A batch's overview: who teaches and attends it, when it meets, its latest announcement and
 * attendance, its study material, its running live session and (for its students) the Zoom class that
 * runs for it. Parcelled as its JSON.
 */
class BatchList() : Parcelable {
    var batchId: Int = 0
    var batchCode: String? = null
    var batchName: String? = null
    var ownerId: Int = 0
    var createdDate: String? = null
    var batchStudyMaterialUrl: String? = null
    var timings: ArrayList<Timing>? = null
    var faculties: ArrayList<BatchOwner>? = null
    var facultyCount: Int = 0
    var students: ArrayList<StudentBaseModel>? = null
    var studentsCount: Int = 0
    var lastAnnouncement: NoticeHistory? = null
    var presentCount: Int? = null
    var absentCount: Int? = null
    var liveSession: ParamList? = null
    var zoomClass: ZoomData? = null
    var coownerSettings: BatchCoownerSettings? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BatchList> {
            override fun createFromParcel(source: Parcel): BatchList = Gson().fromJson(source.readString(), BatchList::class.java)

            override fun newArray(size: Int): Array<BatchList?> = arrayOfNulls(size)
        }
    }
}
