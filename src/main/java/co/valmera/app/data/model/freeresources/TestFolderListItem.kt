/*
 * Models one free-test or folder row and makes it Parcelable, together with its three deeplink
 * Links, so it can travel between Android components. The Parcel constructor reads the twelve
 * fields in the very order writeToParcel writes them, and each nested Link is written and read
 * through its own CREATOR. Nullable numbers go through writeValue and readValue, so a missing
 * count or time stays null.
 */
package co.valmera.app.data.model.freeresources

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * A free test or a folder of them (type "folder"), as the lists show it; it travels in an Intent
 * to the screen that edits it. Times are epoch milliseconds.
 */
class TestFolderListItem() : Parcelable {
    var id: String? = null
    var name: String? = null
    var type: String? = null
    var testURL: String? = null
    var noOfAttempts: Int? = null
    var epochStartTime: Long? = null
    var epochEndTime: Long? = null
    var testCategory: String? = null
    var sharedTestid: String? = null
    var whatsappShare: Link? = null
    var testPreview: Link? = null
    var testStats: Link? = null

    /** A deeplink the app opens. */
    class Link() : Parcelable {
        var deeplink: DeeplinkModel? = null

        /**
         * Reads the single deeplink that writeToParcel writes; the DeeplinkModel class loader lets
         * the framework find that class's CREATOR.
         */
        constructor(parcel: Parcel) : this() {
            deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(deeplink, flags)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Link> {
            override fun createFromParcel(parcel: Parcel): Link = Link(parcel)

            override fun newArray(size: Int): Array<Link?> = arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        type = parcel.readString()
        testURL = parcel.readString()
        // readValue returns a boxed value or null, and the safe cast as? turns anything that is
        // not an Int into null instead of throwing.
        noOfAttempts = parcel.readValue(Int::class.java.classLoader) as? Int
        // writeValue tags the boxed Long, so a start time of 0 comes back as 0 and an unset one as
        // null.
        epochStartTime = parcel.readValue(Long::class.java.classLoader) as? Long
        epochEndTime = parcel.readValue(Long::class.java.classLoader) as? Long
        testCategory = parcel.readString()
        sharedTestid = parcel.readString()
        // A Link that was null when written comes back as null, because writeParcelable records a
        // null marker.
        whatsappShare = parcel.readParcelable(Link::class.java.classLoader)
        testPreview = parcel.readParcelable(Link::class.java.classLoader)
        testStats = parcel.readParcelable(Link::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(testURL)
        parcel.writeValue(noOfAttempts)
        parcel.writeValue(epochStartTime)
        parcel.writeValue(epochEndTime)
        parcel.writeString(testCategory)
        parcel.writeString(sharedTestid)
        parcel.writeParcelable(whatsappShare, flags)
        parcel.writeParcelable(testPreview, flags)
        parcel.writeParcelable(testStats, flags)
    }

    override fun describeContents(): Int = 0

    /**
     * A companion named CREATOR compiles to the static CREATOR field that Android looks up when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<TestFolderListItem> {
        override fun createFromParcel(parcel: Parcel): TestFolderListItem = TestFolderListItem(parcel)

        override fun newArray(size: Int): Array<TestFolderListItem?> = arrayOfNulls(size)
    }
}
