/*
 * Shows the device's phone contacts in a searchable, selectable list and passes the chosen ones,
 * with validated numbers, to the hosting context. setupUi builds the adapter, then either starts a
 * CursorLoader over phone rows or asks for READ_CONTACTS, and onPermissionResult starts the same
 * load once permission is granted. onLoadFinished parses the cursor on an IO coroutine, merges
 * rows by number, sorts them and then updates the adapter and empty state on the main thread.
 * onDoneClicked checks each selected number against the organisation's country code and ISO, lists
 * the rejected ones in a message and forwards the accepted copies. The host must implement
 * OnContactsSelectedListener, and binding is usable only from onCreateView until onDestroy.
 */
package selectcontacts

import android.Manifest
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.mvp.BaseFragment
import app.base.mvp.MvpPresenter2
import app.base.mvp.MvpView
import extensions.toVisibility
import app.online.overview.FragmentSelectContactsBinding
import app.util.NumberUtils
import app.util.UiUtils
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.ui.common.selectcontacts.AddFromContactsAdapter
import com.otpless.R
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectContactsFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor> {
    companion object {
        /**
         * The flag is kept in the arguments bundle, so setupUi can read it back after recreation,
         * where it defaults to false if the arguments are absent.
         */
        fun newInstance(isSingleSelect: Boolean): SelectContactsFragment {
            return SelectContactsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("param_is_single_select", isSingleSelect)
                }
            }
        }
    }

    @Inject
    lateinit var presenter: MvpPresenter2<MvpView>

    @Inject
    lateinit var numberUtils: NumberUtils

    /**
     * Set in onAttach from the host context and cleared in onDestroy; onDoneClicked checks it for
     * null before calling it.
     */
    private var listener: OnContactsSelectedListener? = null
    /**
     * Non-null only between onCreateView and onDestroy; every binding!! access below relies on
     * being called inside that window.
     */
    private var binding: FragmentSelectContactsBinding? = null

    private lateinit var adapter: AddFromContactsAdapter
    /**
     * Phone rows give one row per number, so a contact with several numbers appears several times,
     * which is why onLoadFinished keys by number.
     */
    val contentUri: Uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
    /**
     * upper() makes the provider's order case-insensitive, but the displayed order comes from
     * contacts.sort() after the rows are merged.
     */
    val sortOrder = "upper(${ContactsContract.Contacts.DISPLAY_NAME_PRIMARY}) ASC"

    /**
     * Replaced as a whole on each load; updateListState pushes it into the adapter.
     */
    private var contacts = arrayListOf<ContactModel>()

    interface OnContactsSelectedListener {
        fun onContactsSelected(contactList: ArrayList<ContactModel>)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, save: Bundle?): View {
        binding = FragmentSelectContactsBinding.inflate(inflater, parent, false)
        // Must run before anything touches presenter or numberUtils, since both are lateinit and
        // filled by injection.
        injectDependencies()
        return binding!!.root
    }

    override fun setupUi(view: View) {
        val isSingleSelect = arguments?.getBoolean("param_is_single_select") ?: false
        bindClickListeners()
        binding!!.v.setHasFixedSize(true)
        binding!!.v.layoutManager = LinearLayoutManager(activity)
        adapter = AddFromContactsAdapter(activity, ArrayList(), isSingleSelect)
        binding!!.v.adapter = adapter

        // With permission held, progress shows and Done stays hidden until onLoadFinished;
        // otherwise request code 1 leads to onPermissionResult.
        if (hasPermission(Manifest.permission.READ_CONTACTS)) {
            setProgressVisible(true)
            setDoneButtonVisible(false)
            LoaderManager.getInstance(requireActivity()).initLoader(1, null, this)
        } else {
            requestPermissions(1, *presenter.permissionsFor(Manifest.permission.READ_CONTACTS))
        }
        setupSearchView()
    }

    override fun onPause() {
        super.onPause()
        // setQuery with an empty string also fires onQueryTextChange, so the adapter filter is
        // reset along with collapsing the search view.
        clearSearchQuery()
    }

    fun clearSearchQuery() {
        binding!!.s.u.setQuery("", false)
        binding!!.s.u.clearFocus()
        binding!!.s.u.isIconified = true
    }

    override fun onDestroy() {
        presenter.onDetach()
        listener = null
        binding = null
        super.onDestroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host not implementing the interface fails immediately at attach, rather than later
        // when Done is tapped.
        if (context is OnContactsSelectedListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Null projection and selection fetch every column of every phone row.
        return CursorLoader(fragmentContext(), contentUri, null, null, null, sortOrder)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        // Cursor iteration runs off the main thread, and only the final view updates switch back
        // to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            // Each delivery builds its own map, so rows from an earlier cursor do not carry over.
            val contactMap = HashMap<String, ContactModel>()
            // A re-delivered cursor may already be past the end, so reading starts from the top.
            cursor.moveToPosition(-1)
            while (cursor.moveToNext()) {
                try {
                    val contact = ContactModel()
                    val displayNameColIndex =
                        cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)
                    contact.name = if (displayNameColIndex != -1)
                        cursor.getString(displayNameColIndex)
                    else ""

                    val mobileNumberColIndex =
                        cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    contact.mobile = if (mobileNumberColIndex != -1)
                        cursor.getString(mobileNumberColIndex)
                    else null

                    // The map key is the number with spaces removed, so "98765 43210" and
                    // "9876543210" merge and the row read last wins, while dashes or a country
                    // prefix still give separate entries.
                    if (contact.mobile != null) {
                        contactMap[contact.mobile!!.replace(" ", "")] = contact
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            contacts = ArrayList(contactMap.values)
            contacts.sort()

            withContext(Dispatchers.Main) {
                setProgressVisible(false)
                setDoneButtonVisible(true)
                updateListState()
            }
        }
    }

    /**
     * An empty list, including the permission-denied case, hides the list view and shows the other
     * view instead.
     */
    fun updateListState() {
        adapter.setItems(contacts)
        if (contacts.size > 0) {
            binding!!.v.visibility = View.VISIBLE
            binding!!.w.visibility = View.GONE
        } else {
            binding!!.v.visibility = View.GONE
            binding!!.w.visibility = View.VISIBLE
        }
    }

    /**
     * Parsed rows were already copied into contacts, so nothing here holds the cursor.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {}

    private fun bindClickListeners() {
        binding!!.t.setOnClickListener { onDoneClicked() }
        binding!!.s.root.setOnClickListener { onSearchClicked() }
    }

    fun onSearchClicked() {
        // Only a collapsed search view is expanded, so tapping while it is open does nothing.
        if (binding!!.s.u.isIconified) {
            binding!!.s.v.visibility = View.GONE
            binding!!.s.u.isIconified = false
        }
    }

    fun onDoneClicked() {
        if (adapter.selectedContacts.isNotEmpty()) {
            val builder = StringBuilder()
            // Both the settings and their data must exist, because countryCode and countryISO feed
            // validation, and the check happens before any progress is shown.
            if (presenter.dataManager.orgSettings == null) {
                showError(getString(co.andrea.gmffe.R.string.error_occurred_try_again))
                return
            }
            if (presenter.dataManager.orgSettings?.data == null) {
                showError(getString(co.andrea.gmffe.R.string.error_occurred_try_again))
                return
            }
            setProgressVisible(true)
            var invalidContacts = 0
            val validContacts = ArrayList<ContactModel>()
            for (contact in adapter.selectedContacts.values) {
                // The validated number goes on copyContact, while the failure message uses
                // contact's name and the number as entered.
                val copyContact = ContactModel(contact)
                val result = numberUtils.validateNumber(
                    contact.mobile ?: "",
                    presenter.dataManager.orgSettings?.data?.countryCode,
                    presenter.dataManager.orgSettings?.data?.countryISO
                )
                // result.first tells whether the number is valid, and result.second is the number
                // stored on the copy.
                if (result.first) {
                    copyContact.mobile = result.second
                    validContacts.add(copyContact)
                } else {
                    // The counter numbers the lines, so with two invalid out of five selected the
                    // lines read "1. name : number" and "2. ...", and the header is formatted with
                    // 2 and 5.
                    invalidContacts++
                    builder.append("$invalidContacts. ")
                    builder.append(contact.name)
                    builder.append(" : ")
                    builder.append(contact.mobile)
                    builder.append("\n")
                }
            }
            setProgressVisible(false)
            // An invalid entry always appends text, so a non-empty builder means at least one
            // rejection.
            if (builder.isNotEmpty()) {
                val startStringRes = String.format(
                    getString(co.andrea.gmffe.R.string.cant_be_added),
                    invalidContacts,
                    adapter.selectedContacts.values.size
                )
                builder.insert(0, startStringRes)
                UiUtils.showMessage(requireContext(), builder.toString())
            }
            // A mixed result shows the message and still forwards the valid contacts, but if all
            // of them are rejected the listener is not called.
            if (listener != null && validContacts.isNotEmpty()) {
                listener!!.onContactsSelected(validContacts)
            }
        } else
            showToast(getString(co.andrea.gmffe.R.string.select_contacts_first))
    }

    private fun setupSearchView() {
        binding!!.s.u.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        binding!!.s.u.setOnSearchClickListener {
            binding!!.s.v.visibility = View.GONE
        }
        binding!!.s.u.setOnCloseListener {
            binding!!.s.v.visibility = View.VISIBLE
            false
        }
        binding!!.s.u.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Returning true marks each change as handled, and filtering runs on every
                // keystroke.
                if (newText.isEmpty()) adapter.filter.filter("") else adapter.filter.filter(newText)
                return true
            }

            override fun onQueryTextSubmit(s: String?): Boolean {
                // False leaves submit to SearchView's default handling, since filtering has
                // already happened on text change.
                return false
            }
        })
    }

    override fun onPermissionResult(requestCode: Int, granted: Boolean) {
        if (granted) {
            setProgressVisible(true)
            setDoneButtonVisible(false)
            // This uses the same loader id 1 as setupUi.
            LoaderManager.getInstance(this).initLoader(1, null, this)
        } else {
            // With no load run, contacts is still empty, so updateListState below shows the empty
            // state.
            showMessage(
                getString(co.andrea.gmffe.R.string.permission_required_for_fetching_contact_list),
                true
            )
            setProgressVisible(false)
            setDoneButtonVisible(false)
            updateListState()
        }
    }

    private fun setDoneButtonVisible(isVisible: Boolean) {
        binding!!.t.visibility = toVisibility(isVisible)
    }

    private fun setProgressVisible(isVisible: Boolean) {
        binding!!.u.root.visibility = toVisibility(isVisible)
    }

    private fun injectDependencies() {
        fragmentComponent.inject(this)
        // The presenter is attached right after injection and detached in onDestroy.
        presenter.onAttach(this)
    }
}
