/*
 * Screen callbacks the presenter uses to show errors and to close the screen.
 */
package zalnoria

import app.base.mvp.MvpView

interface ZalnoRiaView : MvpView {
    fun showErrorMessage(message: String)
    fun finishScreen()
}
