// Stand-in for the xprep doodling library (com.xprep.library.doodling, not on Maven Central): a
// picked image handed to and back from DoodleActivity.
package com.xprep.library.doodling.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/** An image file: its local path and the Uri it was picked as (null when there is none). */
class SelectedFile(val path: String?, val uri: Uri?) : Parcelable {

    private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readParcelable(Uri::class.java.classLoader))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeParcelable(uri, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SelectedFile> {
        override fun createFromParcel(parcel: Parcel): SelectedFile = SelectedFile(parcel)

        override fun newArray(size: Int): Array<SelectedFile?> = arrayOfNulls(size)
    }
}
