/*
 * Dashboard presenter contract that adds no members to MvpPresenter2.
 */
package app.dashboard

import app.base.mvp.MvpPresenter2

interface DashboardPresenterContract<V> : MvpPresenter2<V>
