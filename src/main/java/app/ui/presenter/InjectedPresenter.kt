/*
 * Generic presenter created by injection that gets all its behaviour from BasePresenter and
 * exposes it through PresenterContract.
 */
package app.ui.presenter

import data.DataManager
import io.reactivex.disposables.CompositeDisposable as DisposableBag
import co.valmera.app.ui.base.BasePresenter
import scheduler.SchedulerProvider
import javax.inject.Inject

/**
 * V is the view type; the three dependencies go straight to BasePresenter.
 */
class InjectedPresenter<V> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: DisposableBag
) : PresenterContract<V>, BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable)
