/*
 * Runs two independent RxJava requests through DataManager, each sending the stored access token,
 * doing the work on the io scheduler and delivering the result on the ui scheduler. Each fetch
 * shows the loading indicator. Its success or error handler hides it again before passing data to
 * the view or the error to handleApiError. Subscriptions go into the injected CompositeDisposable
 * shared with BasePresenter.
 */
package app.notification.details

import android.os.Bundle
import data.DataManager
import scheduler.SchedulerProvider
import co.valmera.app.data.model.grow.videos.GrowVideoTemplateFormModel
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class NotificationDetailsPresenterImpl <V: NotificationDetailsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : NotificationDetailsPresenter<V>, BasePresenter<V>(dataManager,schedulerProvider, compositeDisposable){

    override fun fetchTemplateForm(templateId: String, templateType: String?, templateSubType: String?) {
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager
                .getTemplateForm(dataManager.getAccessToken(), templateId, templateType, templateSubType)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onTemplateLoaded(it) },
                    { onTemplateError(it) })
        )
    }
    /**
     * Runs on the ui scheduler and returns without touching the view when it has been detached in
     * the meantime.
     */
    private fun onTemplateLoaded(model: GrowVideoTemplateFormModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showTemplateForm(model.videoTemplateFormModel)
    }

    private fun onTemplateError(it: Throwable) {
        if (isViewAttached)
            mvpView.hideLoading()
        // A throwable that is not a RetrofitException fails the cast and is passed on as null.
        // Unlike the recipients path, the error is reported even when the view is detached.
        handleApiError(try {
            it as RetrofitException
        } catch (e: Exception) {
            null
        }, Bundle(), "API_GET_EDIT_TEMPLATE_FORM")

    }

    override fun fetchRecipients(type: String) {
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager
                .getRecipients(dataManager.getAccessToken(), type)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onRecipientsLoaded(type, it) },
                    { onRecipientsError(it)}
                )
        )
    }

    private fun onRecipientsError(it: Throwable) {
        if (!isViewAttached)return
        mvpView.hideLoading()
        handleApiError(try {
            it as RetrofitException
        } catch (e: Exception) {
            null
        }, null, "API_GET_RECIPIENTS_DETAILS")

    }

    /**
     * Passes the requested type back alongside the model, as the view's urlType argument.
     */
    private fun onRecipientsLoaded(type: String,it: NotificationRecipientsModel) {

        if (!isViewAttached)return
        mvpView.hideLoading()
        mvpView.showRecipients(it,type)
    }


}
