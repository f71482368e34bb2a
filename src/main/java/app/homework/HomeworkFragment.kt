package app.homework

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class HomeworkFragment : BaseFragment()
