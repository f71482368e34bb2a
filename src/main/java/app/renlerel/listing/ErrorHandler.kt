package app.renlerel.listing

/** An injection target of AppComponent; it holds nothing yet. */
class ErrorHandler
