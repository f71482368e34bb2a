/*
 * Presenter contract: load a template form or recipient list for NotificationDetailsView.
 */
package app.notification.details

import app.base.mvp.MvpPresenter2

interface NotificationDetailsPresenter<V : NotificationDetailsView> : MvpPresenter2<V> {
    fun fetchTemplateForm(templateId: String, templateType: String?, templateSubType: String?)
    fun fetchRecipients(id : String)

}
