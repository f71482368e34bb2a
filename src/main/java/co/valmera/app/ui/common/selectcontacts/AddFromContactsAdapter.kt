/*
 * Shows the phone contacts as checkable rows and tracks which are picked. The adapter keeps two
 * lists: the full `items` and the `shown` subset that every row position reads from. The filter
 * builds `shown` from `items`, and `setItems` resets both. Picks are kept in a separate map, keyed
 * by number with spaces stripped, so a pick stays checked through filtering and reloads as long as
 * the number still appears.
 */
package co.valmera.app.ui.common.selectcontacts

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.contact.ContactModel

/**
 * The phone contacts to pick from. A tap selects or deselects a contact (in single-select mode it
 * replaces the one selected); the selection, keyed by number, survives filtering by name or number.
 */
class AddFromContactsAdapter(
    private val activity: Activity?,
    private var items: ArrayList<ContactModel>,
    private val isSingleSelect: Boolean
) : RecyclerView.Adapter<AddFromContactsAdapter.ContactViewHolder>(), Filterable {

    /**
     * Starts as the full list; `publishResults` and `setItems` are the only places that swap it,
     * and each swap is followed by a full rebind.
     */
    private var shown: List<ContactModel> = items

    /**
     * Keyed by `keyOf`, in the order the contacts were picked. Two contacts whose numbers differ
     * only by spaces share one key, so picking either checks both rows.
     */
    val selectedContacts = LinkedHashMap<String, ContactModel>()

    /**
     * Replaces the list and drops any active filter, but leaves the picks untouched.
     */
    fun setItems(contacts: ArrayList<ContactModel>) {
        items = contacts
        shown = contacts
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder =
        ContactViewHolder(LayoutInflater.from(activity ?: parent.context).inflate(R.layout.item_contact_select, parent, false))

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = shown[position]
        holder.name.text = contact.name
        holder.mobile.text = contact.mobile
        holder.checkBox.isChecked = selectedContacts.containsKey(keyOf(contact))
        holder.itemView.setOnClickListener { toggle(contact) }
    }

    private fun toggle(contact: ContactModel) {
        val key = keyOf(contact)
        // `remove` returns null only when the contact was not picked, so one tap both unpicks a
        // picked contact and picks an unpicked one.
        if (selectedContacts.remove(key) == null) {
            if (isSingleSelect) selectedContacts.clear()
            selectedContacts[key] = contact
        }
        // Rebinds every row because, in single-select mode, the row that lost its pick can be
        // anywhere in the list.
        notifyDataSetChanged()
    }

    /**
     * Stripping spaces makes "98 765" and "98765" the same key.
     */
    private fun keyOf(contact: ContactModel): String = contact.mobile?.replace(" ", "") ?: ""

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A blank or whitespace-only query shows all of `items`. Filter runs this method off
            // the main thread.
            val query = constraint?.toString()?.trim().orEmpty()
            val matches = if (query.isEmpty()) items else items.filter {
                // Names match case-insensitively; numbers match with spaces removed on both sides,
                // so the query "98 7" matches the number "9876 5".
                it.name?.contains(query, ignoreCase = true) == true || it.mobile?.replace(" ", "")?.contains(query.replace(" ", "")) == true
            }
            return FilterResults().apply {
                values = matches
                count = matches.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Falls back to the full list when the results hold no list.
            shown = (results?.values as? List<ContactModel>) ?: items
            notifyDataSetChanged()
        }
    }

    class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_contact_name)
        val mobile: TextView = itemView.findViewById(R.id.tv_contact_mobile)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_contact)
    }
}
