/*
 * Dashboard presenter that adds no behaviour of its own: it passes DataManager, SchedulerProvider
 * and CompositeDisposable to BasePresenter and declares the dashboard contract.
 */
package app.dashboard

import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import javax.inject.Inject

class DashboardPresenter<V> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), DashboardPresenterContract<V>
