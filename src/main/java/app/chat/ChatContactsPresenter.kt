/*
 * Loads the chat contact list for a ChatContactsView. fetchContacts shows loading, requests
 * contacts with the stored token on the io scheduler, and handles results on the ui scheduler,
 * where loading is hidden and contacts shown only while the view is still attached. A
 * RetrofitException failure goes to onError tagged with the contacts API tag, and onRetry maps
 * that same tag back to fetchContacts, so a retry runs the same request again. Each subscription
 * joins the shared CompositeDisposable.
 */
package app.chat

import android.os.Bundle
import data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ChatContactsPresenter<V : ChatContactsView>
@Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    ChatContactsContract<V> {

    override fun onRetry(extras: Bundle?, apiTag: String?) {
        when (apiTag) {
            API_CHAT_CONTACTS -> fetchContacts()
        }
    }

    override fun fetchContacts() {
        view.showLoading()
        compositeDisposable.add(
            dataManager
                .getChatContacts(dataManager.getToken())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        if (isViewAttached) {
                            view.hideLoading()
                            view.showContacts(response.getContacts())
                        }
                    },
                    { throwable ->
                        if (isViewAttached) {
                            view.hideLoading()
                            // Any other throwable only hides loading; nothing is reported and no
                            // retry is offered.
                            if (throwable is RetrofitException) {
                                onError(throwable, null, API_CHAT_CONTACTS)
                            }
                        }
                    }
                )
        )
    }

    companion object {
        private const val API_CHAT_CONTACTS = "Chat_Contacts_API"
    }
}
