package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts

import android.content.Intent
import android.os.Bundle
import co.andrea.gmffe.R
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.ui.base.BaseActivity
import com.google.gson.Gson
import selectcontacts.SelectContactsFragment

/** Picks students from the phone's contacts and hands them back (PARAM_CONTACTS, as JSON). */
open class AddStudentFromContactsActivity : BaseActivity(), SelectContactsFragment.OnContactsSelectedListener {

    protected open val isSingleSelect = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts_host)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_contacts_host, SelectContactsFragment.newInstance(isSingleSelect)).commit()
        }
    }

    override fun onContactsSelected(contactList: ArrayList<ContactModel>) {
        setResult(RESULT_OK, Intent().putExtra(PARAM_CONTACTS, Gson().toJson(contactList)))
        finish()
    }

    companion object {
        const val PARAM_CONTACTS = "PARAM_CONTACTS"
    }
}
