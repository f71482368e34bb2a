package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts

import android.os.Bundle
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.Gson
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

/** Sends the contacts picked from the phone: as a batch's students, or as a student's parent. */
class AddStudentsPresenter<V : AddStudentsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** Adds [contacts] to the batch [batchCode] as its students. */
    fun addBatchStudents(batchCode: String?, contacts: List<ContactModel>) {
        val body = JsonObject().apply { add("students", Gson().toJsonTree(contacts)) }
        send(getDataManager().addBatchStudents(getDataManager().getAccessToken(), batchCode, body),
            Bundle().apply { putString(PARAM_BATCH_CODE, batchCode); putString(PARAM_CONTACTS, Gson().toJson(contacts)) }, API_ADD_STUDENTS)
    }

    /** Makes [contact] the parent of the student [studentId]. */
    fun addParent(studentId: Int, contact: ContactModel) {
        val body = Gson().toJsonTree(contact).asJsonObject.apply { addProperty("studentId", studentId) }
        send(getDataManager().addParentStudents(getDataManager().getAccessToken(), body),
            Bundle().apply { putInt(PARAM_STUDENT_ID, studentId); putString(PARAM_CONTACTS, Gson().toJson(listOf(contact))) }, API_ADD_PARENT)
    }

    private fun send(call: Observable<*>, bundle: Bundle, apiTag: String) {
        getView().showLoading()
        getCompositeDisposable().add(call
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                getView().onContactsAdded()
            }, { throwable ->
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                handleError(throwable as? RetrofitException, bundle, apiTag)
            }))
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        val contacts = Gson().fromJson(bundle?.getString(PARAM_CONTACTS), Array<ContactModel>::class.java)?.toList() ?: return
        when (apiTag) {
            API_ADD_STUDENTS -> addBatchStudents(bundle?.getString(PARAM_BATCH_CODE), contacts)
            API_ADD_PARENT -> addParent(bundle!!.getInt(PARAM_STUDENT_ID), contacts.first())
        }
    }

    companion object {
        private const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        private const val PARAM_STUDENT_ID = "PARAM_STUDENT_ID"
        private const val PARAM_CONTACTS = "PARAM_CONTACTS"
        private const val API_ADD_STUDENTS = "API_ADD_STUDENTS"
        private const val API_ADD_PARENT = "API_ADD_PARENT"
    }
}
