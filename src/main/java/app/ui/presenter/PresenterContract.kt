/*
 * Presenter interface for view type V that adds nothing to MvpPresenter2.
 */
package app.ui.presenter

import app.base.mvp.MvpPresenter2

interface PresenterContract<V> : MvpPresenter2<V>
