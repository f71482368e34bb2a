package app.ui.presenter

import co.valmera.app.data.DataManager
import co.valmera.app.rx.DisposableBag
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.util.SchedulerProvider
import javax.inject.Inject

/**
 * Built by injection; every behaviour comes from BasePresenter, which receives these three
 * dependencies.
 */
class InjectedPresenter<V> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: DisposableBag
) : PresenterContract<V>, BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable)
