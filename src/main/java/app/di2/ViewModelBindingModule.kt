/*
 * Registers the app's view models with Dagger as entries of one map keyed by class, plus a binding
 * that makes ViewModelFactory the app's ViewModelProvider.Factory. Each method is an abstract
 * @Binds with no body: Dagger obtains the parameter elsewhere in the graph, typically from its
 * @Inject constructor, and each map entry is filed under the class named in @ViewModelKey. A
 * screen then passes its class to ViewModelProvider, which reuses an instance it already holds for
 * that owner and otherwise asks the factory. Fully qualified names are used throughout because
 * several simple names repeat across packages.
 */
package app.di2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelBindingModule {
    /**
     * Each binding puts its view model in the map that ViewModelFactory creates them from, under
     * its class, so a screen asks for its own view model by type.
     */
    @Binds @IntoMap @ViewModelKey(splash.SplashViewModel::class)
    abstract fun bindSplashViewModel(viewModel: splash.SplashViewModel): ViewModel

    /**
     * Key and parameter name the same class; a key naming a different class would file this
     * instance under that class instead.
     */
    @Binds @IntoMap @ViewModelKey(homework.HomeworkViewModel::class)
    abstract fun bindHomeworkViewModel(viewModel: homework.HomeworkViewModel): ViewModel

    /**
     * Entries are found by key, so the order of declarations and the region markers below have no
     * effect on lookup.
     */
    @Binds @IntoMap @ViewModelKey(calendar.CalendarViewModel::class)
    abstract fun bindCalendarViewModel(viewModel: calendar.CalendarViewModel): ViewModel

    /**
     * Dagger fails the build if two contributions to this map share a key, so each class can be
     * bound once across all modules feeding it.
     */
    @Binds @IntoMap @ViewModelKey(gallery.GalleryViewModel::class)
    abstract fun bindGalleryViewModel(viewModel: gallery.GalleryViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(category.CategoryViewModel::class)
    abstract fun bindCategoryViewModel(viewModel: category.CategoryViewModel): ViewModel

    /**
     * No binding here carries a scope annotation; reuse of an instance comes from
     * ViewModelProvider's per-owner store, not from Dagger.
     */
    @Binds @IntoMap @ViewModelKey(referral.ReferralViewModel::class)
    abstract fun bindReferralViewModel(viewModel: referral.ReferralViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(assignment.AssignmentViewModel::class)
    abstract fun bindAssignmentViewModel(viewModel: assignment.AssignmentViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(announcement.AnnouncementViewModel::class)
    abstract fun bindAnnouncementViewModel(viewModel: announcement.AnnouncementViewModel): ViewModel

    /**
     * app.studymaterial.StudyMaterialViewModel and studymaterial.StudyMaterialListViewModel
     * further down come from different packages and are separate keys.
     */
    @Binds @IntoMap @ViewModelKey(app.studymaterial.StudyMaterialViewModel::class)
    abstract fun bindStudyMaterialViewModel(viewModel: app.studymaterial.StudyMaterialViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(contacts.ContactsViewModel::class)
    abstract fun bindContactsViewModel(viewModel: contacts.ContactsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(main.MainViewModel::class)
    abstract fun bindMainViewModel(viewModel: main.MainViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(tutor.TutorViewModel::class)
    abstract fun bindTutorViewModel(viewModel: tutor.TutorViewModel): ViewModel

    /**
     * The verification package contributes three keys, email here and phone and OTP further down;
     * asking for one never returns another.
     */
    @Binds @IntoMap @ViewModelKey(verification.EmailVerifyViewModel::class)
    abstract fun bindEmailVerifyViewModel(viewModel: verification.EmailVerifyViewModel): ViewModel

    /**
     * Same simple name as resources.ResourcesViewModel in the resources region; the keys differ by
     * package and the methods by name, so each class resolves on its own.
     */
    @Binds @IntoMap @ViewModelKey(app.batch.viewmodel.ResourcesViewModel::class)
    abstract fun bindResourcesViewModel(viewModel: app.batch.viewmodel.ResourcesViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(performance.PerformanceViewModel::class)
    abstract fun bindPerformanceViewModel(viewModel: performance.PerformanceViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(verification.PhoneVerifyViewModel::class)
    abstract fun bindPhoneVerifyViewModel(viewModel: verification.PhoneVerifyViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(students.StudentsViewModel::class)
    abstract fun bindStudentsViewModel(viewModel: students.StudentsViewModel): ViewModel

    /**
     * Lives in the MVP base package but is fetched the same way as any screen's view model, by
     * passing CommonViewModel::class.
     */
    @Binds @IntoMap @ViewModelKey(app.base.mvp.CommonViewModel::class)
    abstract fun bindCommonViewModel(viewModel: app.base.mvp.CommonViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(co.valmera.app.ui.base.BaseView::class)
    abstract fun bindBaseView(viewModel: co.valmera.app.ui.base.BaseView): ViewModel

    @Binds @IntoMap @ViewModelKey(app.course.overview.CourseContentViewModel::class)
    abstract fun bindCourseContentViewModel(viewModel: app.course.overview.CourseContentViewModel): ViewModel

    @Binds
    abstract fun bindViewModelFactory(viewModel: app.base.mvp.ViewModelFactory): ViewModelProvider.Factory

    @Binds @IntoMap @ViewModelKey(app.base.mvp.GuestLoginViewModel::class)
    abstract fun bindGuestLoginViewModel(viewModel: app.base.mvp.GuestLoginViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(quiz.QuizViewModel::class)
    abstract fun bindQuizViewModel(viewModel: quiz.QuizViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(profile.ProfileViewModel::class)
    abstract fun bindProfileViewModel(viewModel: profile.ProfileViewModel): ViewModel

    /**
     * The home package contributes HomeViewModel, HomeFeedViewModel, HomeSearchViewModel and
     * HomeTabsViewModel as four keys; ui.home.viewmodel.HomeScreensViewModel is a fifth, separate
     * class.
     */
    @Binds @IntoMap @ViewModelKey(home.HomeViewModel::class)
    abstract fun bindHomeViewModel(viewModel: home.HomeViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(home.HomeFeedViewModel::class)
    abstract fun bindHomeFeedViewModel(viewModel: home.HomeFeedViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(app.course.overview.CourseOverviewViewModel::class)
    abstract fun bindCourseOverviewViewModel(viewModel: app.course.overview.CourseOverviewViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(chat.ChatViewModel::class)
    abstract fun bindChatViewModel(viewModel: chat.ChatViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(home.HomeSearchViewModel::class)
    abstract fun bindHomeSearchViewModel(viewModel: home.HomeSearchViewModel): ViewModel

    /**
     * The store package supplies StoreCartViewModel here and StoreViewModel and StoreItemViewModel
     * below, each under its own key.
     */
    @Binds @IntoMap @ViewModelKey(store.StoreCartViewModel::class)
    abstract fun bindStoreCartViewModel(viewModel: store.StoreCartViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(verification.OtpVerifyViewModel::class)
    abstract fun bindOtpVerifyViewModel(viewModel: verification.OtpVerifyViewModel): ViewModel

    /**
     * test.TestViewModel differs from freetest.list.TestListViewModel and
     * batchdetails.BatchTestsViewModel; each name is its own key.
     */
    @Binds @IntoMap @ViewModelKey(test.TestViewModel::class)
    abstract fun bindTestViewModel(viewModel: test.TestViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(store.StoreViewModel::class)
    abstract fun bindStoreViewModel(viewModel: store.StoreViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(attendance.AttendanceViewModel::class)
    abstract fun bindAttendanceViewModel(viewModel: attendance.AttendanceViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(enquiry.EnquiryListViewModel::class)
    abstract fun bindEnquiryListViewModel(viewModel: enquiry.EnquiryListViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(enquiry.EnquiryDetailsViewModel::class)
    abstract fun bindEnquiryDetailsViewModel(viewModel: enquiry.EnquiryDetailsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(fees.FeesViewModel::class)
    abstract fun bindFeesViewModel(viewModel: fees.FeesViewModel): ViewModel

    /**
     * batch.BatchListViewModel is not batches.listing.BatchListViewModel from the batches region;
     * the two share a simple name but have separate keys and method names.
     */
    @Binds @IntoMap @ViewModelKey(batch.BatchListViewModel::class)
    abstract fun bindBatchListViewModel(viewModel: batch.BatchListViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(home.HomeTabsViewModel::class)
    abstract fun bindHomeTabsViewModel(viewModel: home.HomeTabsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(settings.SettingsViewModel::class)
    abstract fun bindSettingsViewModel(viewModel: settings.SettingsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(notice.NoticeViewModel::class)
    abstract fun bindNoticeViewModel(viewModel: notice.NoticeViewModel): ViewModel

    /**
     * LoginViewModel and LoginOtpViewModel come from app.login, while SignUpViewModel and
     * OnboardingViewModel come from a package named login; qualified names keep these apart.
     */
    @Binds @IntoMap @ViewModelKey(app.login.LoginViewModel::class)
    abstract fun bindLoginViewModel(viewModel: app.login.LoginViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(report.ReportViewModel::class)
    abstract fun bindReportViewModel(viewModel: report.ReportViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(catalog.CatalogViewModel::class)
    abstract fun bindCatalogViewModel(viewModel: catalog.CatalogViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(store.StoreItemViewModel::class)
    abstract fun bindStoreItemViewModel(viewModel: store.StoreItemViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(video.VideoViewModel::class)
    abstract fun bindVideoViewModel(viewModel: video.VideoViewModel): ViewModel

    /**
     * liveclass.LiveClassViewModel here and livesession.LiveSessionViewModel below are separate
     * classes from separate packages.
     */
    @Binds @IntoMap @ViewModelKey(liveclass.LiveClassViewModel::class)
    abstract fun bindLiveClassViewModel(viewModel: liveclass.LiveClassViewModel): ViewModel

    /**
     * app.login.LoginOtpViewModel and verification.OtpVerifyViewModel are different classes under
     * different keys.
     */
    @Binds @IntoMap @ViewModelKey(app.login.LoginOtpViewModel::class)
    abstract fun bindLoginOtpViewModel(viewModel: app.login.LoginOtpViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(login.SignUpViewModel::class)
    abstract fun bindSignUpViewModel(viewModel: login.SignUpViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(login.OnboardingViewModel::class)
    abstract fun bindOnboardingViewModel(viewModel: login.OnboardingViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(folder.FolderViewModel::class)
    abstract fun bindFolderViewModel(viewModel: folder.FolderViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(payment.PaymentViewModel::class)
    abstract fun bindPaymentViewModel(viewModel: payment.PaymentViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(downloads.DownloadsViewModel::class)
    abstract fun bindDownloadsViewModel(viewModel: downloads.DownloadsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(feedback.FeedbackViewModel::class)
    abstract fun bindFeedbackViewModel(viewModel: feedback.FeedbackViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(search.SearchViewModel::class)
    abstract fun bindSearchViewModel(viewModel: search.SearchViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(leads.LeadsViewModel::class)
    abstract fun bindLeadsViewModel(viewModel: leads.LeadsViewModel): ViewModel

    /**
     * app.batchdetails.BatchDetailsViewModel and batchdetails.BatchTestsViewModel in the batches
     * region sit in different packages despite the shared segment.
     */
    @Binds @IntoMap @ViewModelKey(app.batchdetails.BatchDetailsViewModel::class)
    abstract fun bindBatchDetailsViewModel(viewModel: app.batchdetails.BatchDetailsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(timetable.TimetableViewModel::class)
    abstract fun bindTimetableViewModel(viewModel: timetable.TimetableViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(studymaterial.StudyMaterialListViewModel::class)
    abstract fun bindStudyMaterialListViewModel(viewModel: studymaterial.StudyMaterialListViewModel): ViewModel

    // region login
    @Binds @IntoMap @ViewModelKey(ui.home.viewmodel.HomeScreensViewModel::class)
    abstract fun bindHomeScreensViewModel(viewModel: ui.home.viewmodel.HomeScreensViewModel): ViewModel

    /**
     * Grouped with ui.home.viewmodel.HomeScreensViewModel; each is reached only by passing its own
     * class.
     */
    @Binds @IntoMap @ViewModelKey(app.dashboard.DashboardViewModel::class)
    abstract fun bindDashboardViewModel(viewModel: app.dashboard.DashboardViewModel): ViewModel
    // endregion login

    // region batches
    @Binds @IntoMap @ViewModelKey(batches.listing.BatchListViewModel::class)
    abstract fun bindTutorBatchListViewModel(viewModel: batches.listing.BatchListViewModel): ViewModel

    /**
     * batches.BatchesViewModel and batches.listing.BatchListViewModel are distinct classes in
     * related packages, each with its own key.
     */
    @Binds @IntoMap @ViewModelKey(batches.BatchesViewModel::class)
    abstract fun bindBatchesViewModel(viewModel: batches.BatchesViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(batchdetails.BatchTestsViewModel::class)
    abstract fun bindBatchTestsViewModel(viewModel: batchdetails.BatchTestsViewModel): ViewModel
    // endregion batches

    // region content
    @Binds @IntoMap @ViewModelKey(app.briterex.BriteRexViewModel::class)
    abstract fun bindBriteRexViewModel(viewModel: app.briterex.BriteRexViewModel): ViewModel

    /**
     * app.content.ActivityRoomViewModel shares this region with app.briterex.BriteRexViewModel;
     * app.briterex also supplies ZoomCoursesViewModel at the end of the module.
     */
    @Binds @IntoMap @ViewModelKey(app.content.ActivityRoomViewModel::class)
    abstract fun bindActivityRoomViewModel(viewModel: app.content.ActivityRoomViewModel): ViewModel
    // endregion content

    // region resources
    /** ResourcesFragment asks for BatchResourcesViewModel, which is resources.ResourcesViewModel. */
    @Binds @IntoMap @ViewModelKey(resources.ResourcesViewModel::class)
    abstract fun bindBatchResourcesViewModel(viewModel: resources.ResourcesViewModel): ViewModel
    // endregion resources

    // region tests
    @Binds @IntoMap @ViewModelKey(freetest.list.TestListViewModel::class)
    abstract fun bindTestListViewModel(viewModel: freetest.list.TestListViewModel): ViewModel

    /**
     * Test list and import come from freetest.list and app.freetest.importer, two different
     * package roots.
     */
    @Binds @IntoMap @ViewModelKey(app.freetest.importer.ImportTestViewModel::class)
    abstract fun bindImportTestViewModel(viewModel: app.freetest.importer.ImportTestViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(viewmodel.MarketingPostersViewModel::class)
    abstract fun bindMarketingPostersViewModel(viewModel: viewmodel.MarketingPostersViewModel): ViewModel

    /**
     * As with BaseView, the ViewModel return type means livesession.ConversationView must extend
     * ViewModel.
     */
    @Binds @IntoMap @ViewModelKey(livesession.ConversationView::class)
    abstract fun bindConversationView(viewModel: livesession.ConversationView): ViewModel

    /**
     * livesession contributes a second key, so ConversationView and LiveSessionViewModel are
     * looked up independently.
     */
    @Binds @IntoMap @ViewModelKey(livesession.LiveSessionViewModel::class)
    abstract fun bindLiveSessionViewModel(viewModel: livesession.LiveSessionViewModel): ViewModel
    // endregion tests

    // region store
    // endregion store

    // region payments
    // endregion payments

    // region communication
    @Binds @IntoMap @ViewModelKey(app.announcements.NoticeHistoryViewModel::class)
    abstract fun bindNoticeHistoryViewModel(viewModel: app.announcements.NoticeHistoryViewModel): ViewModel
    // endregion communication

    // region zoom
    @Binds @IntoMap @ViewModelKey(app.briterex.ZoomCoursesViewModel::class)
    abstract fun bindZoomCoursesViewModel(viewModel: app.briterex.ZoomCoursesViewModel): ViewModel
    // endregion zoom
}
