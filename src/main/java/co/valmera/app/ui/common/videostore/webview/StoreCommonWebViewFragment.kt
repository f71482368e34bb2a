package co.valmera.app.ui.common.videostore.webview

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class StoreCommonWebViewFragment : BaseFragment()
