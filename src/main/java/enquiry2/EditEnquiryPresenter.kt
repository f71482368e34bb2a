/*
 * Sends an edited enquiry to the data layer and reports the outcome to the attached view.
 * getCaretakerTutorId gives the current user's id for tutors and -1 for every other user type, and
 * editEnquiry turns that -1 into a null caretaker argument. The update runs on the io scheduler,
 * is observed on the ui scheduler, and is tracked in the shared composite disposable. On a
 * RetrofitException, the enquiry and the caretaker id are packed into a bundle so that onRetry can
 * repeat the same edit.
 */
package enquiry2

import android.os.Bundle
import co.andrea.gmffe.R
import co.valmera.app.data.model.enquiry.Enquiry
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class EditEnquiryPresenter<V : EditEnquiryView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), EditEnquiryMvpPresenter<V> {

    override fun getCaretakerTutorId(): Int {
        // Example: a tutor with id 42 gets 42, while any other user type gets -1, the sentinel
        // that editEnquiry maps to null.
        return if (getDataManager().getCurrentUserType() == AppConstants.UserType.TUTOR.value) getDataManager().getCurrentUserId() else -1
    }

    override fun editEnquiry(enquiry: Enquiry, caretakerId: Int) {
        getView().showLoading()

        getCompositeDisposable().add(
            getDataManager().updateEnquiry(
                getDataManager().getAccessToken(),
                enquiry.id,
                buildEnquiryRequest(enquiry),
                if (caretakerId == -1) null else caretakerId
            )
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ response ->
                    if (!isViewAttached()) return@subscribe
                    // Results that arrive after the view detaches are dropped by the guard above,
                    // so the view methods here only run while a view is present.
                    getView().hideLoading()

                    // Show success message
                    getView().showToast(R.string.enquiry_editing_success_msg)

                    // Pass the edited enquiry to the view
                    getView().onEnquiryEdited(enquiry)
                }, { throwable ->
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()

                    // These keys must match the ones onRetry reads back; if the enquiry key were
                    // missing, the retry would do nothing.
                    val bundle = Bundle().apply {
                        putParcelable("param_enquiry", enquiry)
                        putInt("ENQUIRY_CARETAKER_TUTOR_ID", caretakerId)
                    }

                    // Errors of any other type only clear the loading indicator, with no message
                    // and no retry bundle handed on.
                    if (throwable is RetrofitException) {
                        handleError(throwable, bundle, API_EDIT_ENQUIRY)
                    }

                })
        )
    }

    /**
     * Serialises the editable fields into the JSON body; the enquiry id is passed to updateEnquiry
     * separately, and sendSms goes out under the key sendSMS.
     */
    private fun buildEnquiryRequest(enquiry: Enquiry): JsonObject {
        return JsonObject().apply {
            addProperty("name", enquiry.name)
            addProperty("mobile", enquiry.mobile)
            addProperty("subject", enquiry.subject)
            addProperty("assignedLead", enquiry.assignedLead)
            addProperty("source", enquiry.source)
            addProperty("notes", enquiry.notes)
            addProperty("createdAt", enquiry.createdAt)
            addProperty("sendSMS", enquiry.sendSms)
        }
    }

    /**
     * Only the edit process is retried. getInt gives 0 if the caretaker key is absent, and nothing
     * happens when the bundle or the enquiry is missing.
     */
    override fun onRetry(param: Bundle?, processName: String?) {
        when (processName) {
            API_EDIT_ENQUIRY -> {
                param?.let { bundle ->
                    val caretakerTutorId = bundle.getInt("ENQUIRY_CARETAKER_TUTOR_ID")
                    bundle.getParcelable<Enquiry>("param_enquiry")?.let { enquiry ->
                        editEnquiry(enquiry, caretakerTutorId)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Process name that links the handleError call in editEnquiry to the matching branch in
         * onRetry.
         */
        private const val API_EDIT_ENQUIRY = "Edit_Enquiry_API"
    }
}
