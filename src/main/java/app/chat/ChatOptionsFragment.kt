package app.chat

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class ChatOptionsFragment : BaseFragment()
