package co.valmera.app.data.model.contact

/** A phone contact; sorted by name, ignoring case. */
class ContactModel() : Comparable<ContactModel> {
    var name: String? = null
    var mobile: String? = null

    constructor(other: ContactModel) : this() {
        name = other.name
        mobile = other.mobile
    }

    override fun compareTo(other: ContactModel): Int = (name ?: "").compareTo(other.name ?: "", ignoreCase = true)
}
