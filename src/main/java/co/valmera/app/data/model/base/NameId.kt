/*
 * Holds a name and an integer id that a list can show and mark as picked. It exposes them to
 * Selectable as itemName and itemId, and parcels the name, the id and the picked flag in that
 * order.
 */
package co.valmera.app.data.model.base

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.ui.base.Selectable

data class NameId(var name: String? = null, var id: Int = 0) : Parcelable, Selectable {
    override val itemId: Int
        get() = id

    override val itemName: String?
        get() = name

    /** Whether the user picked this item in a list (tags, filters). */
    var isSelected: Boolean = false

    fun setIsSelected(selected: Boolean) {
        isSelected = selected
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(id)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NameId> {
        /**
         * Reads the values in the order writeToParcel wrote them. isSelected is declared in the
         * body, not the constructor, so it is set afterwards, and data-class equals, hashCode and
         * copy ignore it.
         */
        override fun createFromParcel(parcel: Parcel): NameId =
            NameId(parcel.readString(), parcel.readInt()).apply { isSelected = parcel.readInt() == 1 }

        override fun newArray(size: Int): Array<NameId?> = arrayOfNulls(size)
    }
}
