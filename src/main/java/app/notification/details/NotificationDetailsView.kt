/*
 * View callbacks: show a loaded template form, or a recipient list with the type it was fetched
 * for.
 */
package app.notification.details

import app.base.mvp.MvpView
import co.valmera.app.data.model.grow.videos.TemplateForm
import co.valmera.app.data.model.notifications.NotificationRecipientsModel

interface NotificationDetailsView : MvpView {
    fun showTemplateForm(templateForm: TemplateForm)
    fun showRecipients(recipients: NotificationRecipientsModel, urlType: String)
}
