package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts

import android.content.Intent
import android.os.Bundle
import co.andrea.gmffe.R
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.ui.base.BaseActivity
import com.google.gson.Gson
import selectcontacts.SelectContactsFragment
import javax.inject.Inject

/**
 * Picks students from the phone's contacts and hands them back (PARAM_CONTACTS, as JSON); the screens
 * that send the pick themselves (through the presenter) close with RESULT_OK once the server took it.
 */
open class AddStudentFromContactsActivity : BaseActivity(), SelectContactsFragment.OnContactsSelectedListener, AddStudentsView {

    protected open val isSingleSelect = false

    @Inject
    lateinit var presenter: AddStudentsPresenter<AddStudentsView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject()
        presenter.onAttach(this)
        setContentView(R.layout.activity_contacts_host)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_contacts_host, SelectContactsFragment.newInstance(isSingleSelect)).commit()
        }
    }

    protected open fun inject() = activityComponent.injectAddStudentFromContactsActivity(this)

    override fun onContactsSelected(contactList: ArrayList<ContactModel>) {
        setResult(RESULT_OK, Intent().putExtra(PARAM_CONTACTS, Gson().toJson(contactList)))
        finish()
    }

    override fun onContactsAdded() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val PARAM_CONTACTS = "PARAM_CONTACTS"
    }
}
