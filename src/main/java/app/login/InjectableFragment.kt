package app.login

import android.view.View

/** A login page its host activates and dismisses: the page re-evaluates its actions when shown. */
interface InjectableFragment {
    fun refreshActions(view: View?)

    fun onDismissRequested()
}
