package co.valmera.app

/** An injection target of AppComponent; it holds nothing yet. */
class ValmeraBuildInfo
