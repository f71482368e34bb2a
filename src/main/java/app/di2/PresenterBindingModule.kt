/*
 * Maps each presenter contract to its implementation for Dagger. Every @Binds method here takes an
 * implementation type and returns the contract it implements, so a screen whose @Inject field is
 * typed by the contract receives that implementation. @Binds adds no code of its own, so Dagger
 * must be able to build the implementation elsewhere, as FeeSettingsPresenter is built through its
 * @Inject constructor. The key of each binding is the full generic type, view parameter included,
 * and Dagger rejects a graph that binds one key twice.
 */
package app.di2

import app.attendance.AttendancePresenter
import app.attendance.ClassEventsPresenter
import app.attendance.ClassEventsView
import app.base.mvp.MvpPresenter2
import app.base.mvp.MvpView
import app.batch.filter.PerformancePresenter
import app.batch.filter.PerformanceView
import app.batch.filter.StudentPerformancePresenter
import app.batch.resources.BatchResourcesPresenter
import app.batch.resources.BatchResourcesPresenterImpl
import app.batch.resources.BatchResourcesView
import app.briterex.SessionCreatePresenter
import app.briterex.SessionCreatePresenterImpl
import app.briterex.SessionCreateView
import app.coursecontent.ContentListPresenter
import app.coursecontent.ContentPresenter
import app.coursecontent.ContentView
import app.freeresources.FreeResourcesPresenter
import app.freeresources.FreeResourcesPresenterContract
import app.freeresources.FreeResourcesView
import app.settings.SettingsPresenter
import app.settings.SettingsPresenterImpl
import app.settings.SettingsView
import app.student.profile.StudentProfileContract
import app.student.profile.StudentProfilePresenter
import app.student.profile.StudentProfileView
import app.telnenor.AddClassPresenter
import app.telnenor.AddClassPresenterContract
import app.telnenor.AddClassView
import app.timetable.TimetablePresenter
import app.timetable.TimetablePresenter2
import app.timetable.TimetableView
import app.ui.presenter.InjectedPresenter
import assignment.ContentListener
import assignment.Presenter
import assignment.StudentAssignmentPresenter
import dagger.Binds
import dagger.Module
import student.dashboard.StudentDashboardMvpPresenter
import student.dashboard.StudentDashboardMvpView
import student.dashboard.StudentDashboardPresenter

/** The presenter each screen asks for by its contract. */
@Module
abstract class PresenterBindingModule {
    /**
     * A screen must ask for AttendancePresenter<ClassEventsView> exactly. The same contract with
     * another view type matches no binding here, and the graph fails when it is built.
     */
    @Binds
    abstract fun bindAttendancePresenter(presenter: ClassEventsPresenter<ClassEventsView>): AttendancePresenter<ClassEventsView>

    @Binds
    abstract fun bindPerformancePresenter(presenter: StudentPerformancePresenter<PerformanceView>): PerformancePresenter<PerformanceView>

    /**
     * Changing the view parameter on either side changes the key, and every screen that injects
     * the contract must change with it.
     */
    @Binds
    abstract fun bindBatchResourcesPresenter(presenter: BatchResourcesPresenterImpl<BatchResourcesView>): BatchResourcesPresenter<BatchResourcesView>

    @Binds
    abstract fun bindContentPresenter(presenter: ContentListPresenter<ContentView>): ContentPresenter<ContentView>

    @Binds
    abstract fun bindFreeResourcesPresenter(presenter: FreeResourcesPresenter<FreeResourcesView>): FreeResourcesPresenterContract<FreeResourcesView>

    /**
     * Screens that inject SettingsPresenter<SettingsView> get SettingsPresenterImpl. Swapping the
     * implementation means changing only the parameter type here, not the screens.
     */
    @Binds
    abstract fun bindSettingsPresenter(presenter: SettingsPresenterImpl<SettingsView>): SettingsPresenter<SettingsView>

    @Binds
    abstract fun bindStudentProfilePresenter(presenter: StudentProfilePresenter<StudentProfileView>): StudentProfileContract<StudentProfileView>

    @Binds
    abstract fun bindAddClassPresenter(presenter: AddClassPresenter<AddClassView>): AddClassPresenterContract<AddClassView>

    /**
     * The timetable contract is TimetablePresenter and its implementation is TimetablePresenter2,
     * so a field typed TimetablePresenter<TimetableView> receives a TimetablePresenter2.
     */
    @Binds
    abstract fun bindTimetablePresenter(presenter: TimetablePresenter2<TimetableView>): TimetablePresenter<TimetableView>

    /**
     * Here the view type is ContentListener from the assignment package, so an injecting screen
     * must ask for Presenter<ContentListener>.
     */
    @Binds
    abstract fun bindAssignmentPresenter(presenter: StudentAssignmentPresenter<ContentListener>): Presenter<ContentListener>

    @Binds
    abstract fun bindStudentDashboardPresenter(presenter: StudentDashboardPresenter<StudentDashboardMvpView>): StudentDashboardMvpPresenter<StudentDashboardMvpView>

    @Binds
    abstract fun bindSessionCreatePresenter(presenter: SessionCreatePresenterImpl<SessionCreateView>): SessionCreatePresenter<SessionCreateView>

    /** SelectContactsFragment asks for a plain presenter. */
    @Binds
    abstract fun bindMvpPresenter(presenter: InjectedPresenter<MvpView>): MvpPresenter2<MvpView>

    // region login
    @Binds
    abstract fun bindDashboardPresenter(presenter: app.dashboard.DashboardPresenter<MvpView>): app.dashboard.DashboardPresenterContract<MvpView>
    // endregion login

    // region batches
    // endregion batches

    // region content
    // endregion content

    // region resources
    // endregion resources

    // region tests
    // endregion tests

    // region store
    // endregion store

    // region payments
    @Binds
    abstract fun bindCreditsPresenter(presenter: credits.CreditsPresenterImpl<credits.CreditsView>): credits.CreditsPresenter<credits.CreditsView>

    /**
     * The payments bindings name their types by full package instead of through imports; the
     * binding key is the same either way.
     */
    @Binds
    abstract fun bindRegisterPaymentPresenter(presenter: app.fees.payment.RegisterPaymentPresenter<app.fees.payment.RegisterPaymentView>): app.fees.payment.RegisterPaymentMvpPresenter<app.fees.payment.RegisterPaymentView>

    @Binds
    abstract fun bindFeeSettingsPresenter(presenter: app.fees.FeeSettingsPresenter<app.fees.FeeSettingsView>): app.fees.FeeSettingsMvpPresenter<app.fees.FeeSettingsView>

    @Binds
    abstract fun bindWelleNiaPresenter(presenter: app.wellenia.presenter.WelleNiaPresenter<app.wellenia.presenter.WelleNiaView>): app.wellenia.presenter.WelleNiaMvpPresenter<app.wellenia.presenter.WelleNiaView>
    // endregion payments

    // region communication
    // endregion communication

    // region zoom
    // endregion zoom
}
