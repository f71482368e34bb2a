package co.valmera.app.ui.common.offline.download

import co.valmera.app.ui.base.BaseActivity

/** A screen AppComponent injects; it shows nothing of its own yet. */
class OfflineDownloadFilesActivity : BaseActivity()
