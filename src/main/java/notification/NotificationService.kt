package notification

/** What AppModule provides as a singleton; it holds nothing yet. */
class NotificationService
