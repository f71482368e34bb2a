/*
 * Lets a reseller permission travel as an Android Parcel: writeToParcel writes key, status, label,
 * then description, and CREATOR reads them back in that same order.
 */
package co.valmera.app.data.model.videostore.overview

import android.os.Parcel
import android.os.Parcelable

/** One permission a reseller of a course has: 1 allowed, 0 not, -1 not offered. */
class ResellPermissionModel(
    var key: String = "",
    var status: Int = 0,
    var label: String? = null,
    var description: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeInt(status)
        parcel.writeString(label)
        parcel.writeString(description)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ResellPermissionModel> {
        /**
         * orEmpty keeps key non-null should the parcel yield null for it.
         */
        override fun createFromParcel(parcel: Parcel): ResellPermissionModel =
            ResellPermissionModel(parcel.readString().orEmpty(), parcel.readInt(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<ResellPermissionModel?> = arrayOfNulls(size)
    }
}
