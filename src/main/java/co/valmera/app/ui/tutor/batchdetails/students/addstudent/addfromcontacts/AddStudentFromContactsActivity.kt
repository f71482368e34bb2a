package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts

import android.content.Intent
import android.os.Bundle
import co.andrea.gmffe.R
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import com.google.gson.Gson
import data.DataManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import selectcontacts.SelectContactsFragment
import javax.inject.Inject

/** Picks students from the phone's contacts and hands them back (PARAM_CONTACTS, as JSON). */
open class AddStudentFromContactsActivity : BaseActivity(), SelectContactsFragment.OnContactsSelectedListener {

    protected open val isSingleSelect = false

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject()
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

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /** Sends the pick through [call]; once the server took it, [done] runs and the screen closes with RESULT_OK. */
    protected fun send(call: Observable<*>, retry: () -> Unit, done: () -> Unit = {}) {
        showLoading()
        disposables.add(call.subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                hideLoading()
                done()
                setResult(RESULT_OK)
                finish()
            }, {
                hideLoading()
                showRetry((it as? RetrofitException)?.errorMessage) { retry() }
            }))
    }

    companion object {
        const val PARAM_CONTACTS = "PARAM_CONTACTS"
    }
}
