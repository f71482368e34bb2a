package co.valmera.app.data.model.notifications

class NotificationRecipientsModel
