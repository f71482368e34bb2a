package co.valmera.app.ui.tutor.home.chatslist

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class ChatsListFragment : BaseFragment()
