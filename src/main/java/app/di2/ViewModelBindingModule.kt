package app.di2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.Module

@Module
abstract class ViewModelBindingModule {
    /**
     * Each binding here returns the plain ViewModel type with no qualifier or map key, so callers
     * asking for ViewModel cannot pick a specific screen by type.
     */
    @Binds
    abstract fun bindSplashViewModel(viewModel: splash.SplashViewModel): ViewModel

    @Binds
    abstract fun bindHomeworkViewModel(viewModel: homework.HomeworkViewModel): ViewModel

    @Binds
    abstract fun bindCalendarViewModel(viewModel: calendar.CalendarViewModel): ViewModel

    @Binds
    abstract fun bindGalleryViewModel(viewModel: gallery.GalleryViewModel): ViewModel

    @Binds
    abstract fun bindCategoryViewModel(viewModel: category.CategoryViewModel): ViewModel

    @Binds
    abstract fun bindReferralViewModel(viewModel: referral.ReferralViewModel): ViewModel

    @Binds
    abstract fun bindAssignmentViewModel(viewModel: assignment.AssignmentViewModel): ViewModel

    @Binds
    abstract fun bindAnnouncementViewModel(viewModel: announcement.AnnouncementViewModel): ViewModel

    @Binds
    abstract fun bindStudyMaterialViewModel(viewModel: app.studymaterial.StudyMaterialViewModel): ViewModel

    @Binds
    abstract fun bindContactsViewModel(viewModel: contacts.ContactsViewModel): ViewModel

    @Binds
    abstract fun bindMainViewModel(viewModel: main.MainViewModel): ViewModel

    @Binds
    abstract fun bindTutorViewModel(viewModel: tutor.TutorViewModel): ViewModel

    @Binds
    abstract fun bindEmailVerifyViewModel(viewModel: verification.EmailVerifyViewModel): ViewModel

    @Binds
    abstract fun bindResourcesViewModel(viewModel: app.batch.viewmodel.ResourcesViewModel): ViewModel

    @Binds
    abstract fun bindPerformanceViewModel(viewModel: performance.PerformanceViewModel): ViewModel

    @Binds
    abstract fun bindPhoneVerifyViewModel(viewModel: verification.PhoneVerifyViewModel): ViewModel

    @Binds
    abstract fun bindStudentsViewModel(viewModel: students.StudentsViewModel): ViewModel

    @Binds
    abstract fun bindCommonViewModel(viewModel: app.base.mvp.CommonViewModel): ViewModel

    @Binds
    abstract fun bindBaseView(viewModel: co.valmera.app.ui.base.BaseView): ViewModel

    @Binds
    abstract fun bindCourseContentViewModel(viewModel: app.course.overview.CourseContentViewModel): ViewModel

    /**
     * This is the only binding in the module for ViewModelProvider.Factory. Anything that injects
     * the Factory receives ViewModelFactory, with whatever scope that class declares.
     */
    @Binds
    abstract fun bindViewModelFactory(viewModel: app.base.mvp.ViewModelFactory): ViewModelProvider.Factory

    @Binds
    abstract fun bindGuestLoginViewModel(viewModel: app.base.mvp.GuestLoginViewModel): ViewModel

    @Binds
    abstract fun bindQuizViewModel(viewModel: quiz.QuizViewModel): ViewModel

    @Binds
    abstract fun bindProfileViewModel(viewModel: profile.ProfileViewModel): ViewModel

    @Binds
    abstract fun bindHomeViewModel(viewModel: home.HomeViewModel): ViewModel

    @Binds
    abstract fun bindHomeFeedViewModel(viewModel: home.HomeFeedViewModel): ViewModel

    @Binds
    abstract fun bindCourseOverviewViewModel(viewModel: app.course.overview.CourseOverviewViewModel): ViewModel

    @Binds
    abstract fun bindChatViewModel(viewModel: chat.ChatViewModel): ViewModel

    @Binds
    abstract fun bindHomeSearchViewModel(viewModel: home.HomeSearchViewModel): ViewModel

    @Binds
    abstract fun bindStoreCartViewModel(viewModel: store.StoreCartViewModel): ViewModel

    @Binds
    abstract fun bindOtpVerifyViewModel(viewModel: verification.OtpVerifyViewModel): ViewModel

    @Binds
    abstract fun bindTestViewModel(viewModel: test.TestViewModel): ViewModel

    @Binds
    abstract fun bindStoreViewModel(viewModel: store.StoreViewModel): ViewModel

    @Binds
    abstract fun bindAttendanceViewModel(viewModel: attendance.AttendanceViewModel): ViewModel

    @Binds
    abstract fun bindEnquiryListViewModel(viewModel: enquiry.EnquiryListViewModel): ViewModel

    @Binds
    abstract fun bindEnquiryDetailsViewModel(viewModel: enquiry.EnquiryDetailsViewModel): ViewModel

    @Binds
    abstract fun bindFeesViewModel(viewModel: fees.FeesViewModel): ViewModel

    @Binds
    abstract fun bindBatchListViewModel(viewModel: batch.BatchListViewModel): ViewModel

    @Binds
    abstract fun bindHomeTabsViewModel(viewModel: home.HomeTabsViewModel): ViewModel

    @Binds
    abstract fun bindSettingsViewModel(viewModel: settings.SettingsViewModel): ViewModel

    @Binds
    abstract fun bindNoticeViewModel(viewModel: notice.NoticeViewModel): ViewModel

    @Binds
    abstract fun bindLoginViewModel(viewModel: app.login.LoginViewModel): ViewModel

    @Binds
    abstract fun bindReportViewModel(viewModel: report.ReportViewModel): ViewModel

    @Binds
    abstract fun bindCatalogViewModel(viewModel: catalog.CatalogViewModel): ViewModel

    @Binds
    abstract fun bindStoreItemViewModel(viewModel: store.StoreItemViewModel): ViewModel

    @Binds
    abstract fun bindVideoViewModel(viewModel: video.VideoViewModel): ViewModel

    @Binds
    abstract fun bindLiveClassViewModel(viewModel: liveclass.LiveClassViewModel): ViewModel

    @Binds
    abstract fun bindLoginOtpViewModel(viewModel: app.login.LoginOtpViewModel): ViewModel

    @Binds
    abstract fun bindSignUpViewModel(viewModel: login.SignUpViewModel): ViewModel

    @Binds
    abstract fun bindOnboardingViewModel(viewModel: login.OnboardingViewModel): ViewModel

    @Binds
    abstract fun bindFolderViewModel(viewModel: folder.FolderViewModel): ViewModel

    @Binds
    abstract fun bindPaymentViewModel(viewModel: payment.PaymentViewModel): ViewModel

    @Binds
    abstract fun bindDownloadsViewModel(viewModel: downloads.DownloadsViewModel): ViewModel

    @Binds
    abstract fun bindFeedbackViewModel(viewModel: feedback.FeedbackViewModel): ViewModel

    @Binds
    abstract fun bindSearchViewModel(viewModel: search.SearchViewModel): ViewModel

    @Binds
    abstract fun bindLeadsViewModel(viewModel: leads.LeadsViewModel): ViewModel

    @Binds
    abstract fun bindBatchDetailsViewModel(viewModel: app.batchdetails.BatchDetailsViewModel): ViewModel

    @Binds
    abstract fun bindTimetableViewModel(viewModel: timetable.TimetableViewModel): ViewModel

    @Binds
    abstract fun bindStudyMaterialListViewModel(viewModel: studymaterial.StudyMaterialListViewModel): ViewModel
}
