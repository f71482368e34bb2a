package app.videos

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class VideoListFragment : BaseFragment()
