/*
 * Parcels a store tab field by field, so writeToParcel and createFromParcel must keep one order:
 * tabCategory, name, sort options, filters, then categories. Sort options may be null and are
 * written with a count of -1 for null, letting the reader tell null from empty. Filters and
 * categories are non-null and share writeOptions and readOptions.
 */
package co.valmera.app.data.model.videostore.storetabs

import android.os.Parcel
import android.os.Parcelable

/** One tab of the course store: its category, its sort options and the filters and categories it offers. */
class TabModel(
    var tabCategory: String? = null,
    var name: String? = null,
    var sortData: ArrayList<SortOption>? = null,
    var filters: ArrayList<FilterOption> = ArrayList(),
    var categories: ArrayList<FilterOption> = ArrayList()
) : Parcelable {

    class SortOption(var id: Int? = null, var name: String? = null)

    class FilterOption(var id: Int = 0, var name: String? = null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tabCategory)
        parcel.writeString(name)
        val sorts = sortData
        /**
         * -1 marks a null list and 0 an empty one; two sorts write 2, then id and name twice.
         */
        parcel.writeInt(sorts?.size ?: -1)
        sorts?.forEach {
            // writeValue rather than writeInt because the id may be null; readValue restores it.
            parcel.writeValue(it.id)
            parcel.writeString(it.name)
        }
        writeOptions(parcel, filters)
        writeOptions(parcel, categories)
    }

    private fun writeOptions(parcel: Parcel, options: ArrayList<FilterOption>) {
        parcel.writeInt(options.size)
        options.forEach {
            parcel.writeInt(it.id)
            parcel.writeString(it.name)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TabModel> {
        override fun createFromParcel(parcel: Parcel): TabModel {
            val tabCategory = parcel.readString()
            val name = parcel.readString()
            val sortCount = parcel.readInt()
            val sorts = if (sortCount < 0) null else ArrayList<SortOption>().apply {
                repeat(sortCount) { add(SortOption(parcel.readValue(Int::class.java.classLoader) as Int?, parcel.readString())) }
            }
            // The two readOptions calls run left to right, filling filters first and then
            // categories, as they were written.
            return TabModel(tabCategory, name, sorts, readOptions(parcel), readOptions(parcel))
        }

        private fun readOptions(parcel: Parcel): ArrayList<FilterOption> = ArrayList<FilterOption>().apply {
            repeat(parcel.readInt()) { add(FilterOption(parcel.readInt(), parcel.readString())) }
        }

        override fun newArray(size: Int): Array<TabModel?> = arrayOfNulls(size)
    }
}
