package app.profile

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class ProfileFragment : BaseFragment()
