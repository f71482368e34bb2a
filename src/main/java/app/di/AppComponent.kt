/*
 * Declares the app-wide Dagger object graph. Dagger supplies the implementation of the interface
 * below, builds objects from the three listed modules and from the provision methods of a
 * LoginState instance, and keeps one instance per component of every @Singleton-scoped binding.
 * Screens, presenters, adapters and helpers are created by the platform or by other code, then
 * call one of the inject methods with themselves. The component then assigns their @Inject fields
 * and calls their @Inject methods from that graph. dataManager() is the only method that hands an
 * object out rather than filling one in. A component must be built, with its LoginState supplied,
 * before any inject call, and every caller that should share the singletons must use that same
 * component instance.
 */
package app.di

import app.announcements.AnnouncementFragment
import app.attendance.TutorAttendanceFragment
import app.assignment.ui.AssignmentFragment
import app.batch.filter.StudentPerformanceFragment
import app.batch.resources2.ResourcesFragment
import app.batch.viewmodel.HomeworkCreateUpdateFragment
import app.chat.ChatOptionsFragment
import app.ixdetia.BatchTimingsFragment
import app.content.ContentListFragment
import app.coursecontent.CourseContentFragment
import app.coursestab.CoursesTabFragment
import app.course.overview.CourseOverviewFragment
import app.di2.AppModule
import app.di2.ViewModelBindingModule
import app.di2.PresenterBindingModule
import app.wellenia.presenter.WelleNiaPresenter
import app.wellenia.presenter.WelleNiaView
import app.enquiry.EnquiryListFragment
import app.fees.FeeSummaryFragment
import app.folders.FolderListFragment
import app.freetest.importer.ImportSelectionTestFragment
import app.briterex.BriteRexFragment
import app.homework.HomeworkFragment
import app.live.LiveClassFragment
import app.renlerel.listing.ErrorHandler
import app.login.LoginDetailsFragment
import app.login.LoginFragment
import app.media.MediaFragment
import app.notices.NoticeBoardFragment
import app.payments.PaymentHistoryFragment
import app.polls.RoomFragment
import app.profile.ProfileFragment
import app.reports.ReportsFragment
import app.store.StoreFragment
import app.student.profile.StudentProfileFragment
import app.tests.TestResultsFragment
import app.timetable.TimetableFragment
import app.videos.VideoListFragment
import batches.StudentBatchesFragment
import co.valmera.app.ValmeraBuildInfo
import co.valmera.app.ui.antmedia.ui.session.activities.LiveSessionActivity
import co.valmera.app.ui.antmedia.ui.session.activities.SessionPreviewActivity
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.aboutus.CommonRefreshWebViewActivity
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.chat.chatwindow.ShowAllFiltersActivity
import co.valmera.app.ui.common.chat.contacts.ChatContactsActivity
import co.valmera.app.ui.common.chatV2.createBroadcast.CreateBroadcastActivity
import co.valmera.app.ui.common.chatV2.createGroup.CreateGroupActivity
import co.valmera.app.ui.common.chatV2.options.CategoryActivity
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import co.valmera.app.ui.common.checkUser.CheckUserActivity
import co.valmera.app.ui.common.counselling.CounsellingActivity
import co.valmera.app.ui.common.creditmanagement.CreditManagementActivity
import co.valmera.app.ui.common.creditmanagement.info.CreditInfoActivity
import co.valmera.app.ui.common.customgrading.CustomGradingActivity
import co.valmera.app.ui.common.deeplink.DeepLinkActivity
import co.valmera.app.ui.common.deeplink.NotificationLandingActivity
import co.valmera.app.ui.common.dynamicscreen.CardsFragment
import co.valmera.app.ui.common.dynamicscreen.DynamicScreenActivity
import co.valmera.app.ui.common.edituserprofile.EditUserProfile
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity
import co.valmera.app.ui.common.freeresources.freetest.addtests.ImportTestTimelineActivity
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialFragment
import co.valmera.app.ui.common.freeresources.studymaterial.folderdetail.FolderDetailActivity
import co.valmera.app.ui.common.renleRel.AgoraRenleRelActivity
import co.valmera.app.ui.common.renleRel.BriteRexActivity
import co.valmera.app.ui.common.renleRel.courseList.CourseListLiveActivity
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.ui.common.loginV2.OtpFragment
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity
import co.valmera.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity
import co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsActivity
import co.valmera.app.ui.common.notifications.details.NotificationDetailActivity
import co.valmera.app.ui.common.notifications.landing.LandingActivity
import co.valmera.app.ui.common.notifications.recieve.NotificationPanelActivity
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity
import co.valmera.app.ui.common.offline.download.OfflineDownloadFilesActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.otp.OtpActivity
import co.valmera.app.ui.common.profile.EditProfileActivity
import co.valmera.app.ui.common.zalnoria.RecommendBundleCourseActivity
import co.valmera.app.ui.common.registrationtutor.AfterTutorSignupActivity
import co.valmera.app.ui.common.settings.SettingsActivity
import co.valmera.app.ui.common.signup.SignUpActivityV2
import co.valmera.app.ui.common.signup.SignupActivity
import co.valmera.app.ui.common.signupType.SignUpTypeActivity
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity
import co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting.PaymentsListingActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.batchdetail.faculties.StoreFacultiesActivity
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity
import co.valmera.app.ui.common.videostore.batchdetail.settings.OnlineBatchSettingsActivity
import co.valmera.app.ui.common.videostore.categoryListing.CategoryListingActivity
import co.valmera.app.ui.common.videostore.courseListing.CourseListingActivity
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity
import co.valmera.app.ui.common.videostore.editCourse.EditCourseActivity
import co.valmera.app.ui.common.videostore.editCourse.subcategorySelection.MultiItemSelectActivity
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity
import co.valmera.app.ui.common.videostore.zalnoRia.ZalnoRiaActivity
import co.valmera.app.ui.common.videostore.zalnoRia.selectReceipt.RecommendReceiptActivity
import co.valmera.app.ui.common.videostore.subjectiveTest.UploadAnswerSheetActivity
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.common.videostore.webview.StoreCommonWebViewActivity
import co.valmera.app.ui.common.videostore.webview.StoreCommonWebViewFragment
import co.valmera.app.ui.common.zoom.ZoomWebViewActivity
import co.valmera.app.ui.parent.home.ParentHomeActivity
import co.valmera.app.ui.parent.linkstudent.SearchStudentActivity
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.question.SingleQuesFragment
import co.valmera.app.ui.student.cms.report.TestReportActivity
import co.valmera.app.ui.student.cms.solutions.SolutionsActivity
import co.valmera.app.ui.student.cms.taketest.TestTakingActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.student.onboardingKyc.StudentKycActivity
import co.valmera.app.ui.student.payfee.PayFeeActivity
import co.valmera.app.ui.student.peerchallenge.PeerChallengeWebViewActivity
import co.valmera.app.ui.student.testdetails.StudentTestPerformanceActivity
import co.valmera.app.ui.tutor.attendance.AttendanceActivity
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceFragment
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity
import co.valmera.app.ui.tutor.batchTimings.batchTimingsWithCalender.BatchTimingsWithCalender
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.update.EditHomeworkActivity
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsActivity
import co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings.BatchTabsSettingsActivity
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentFragment
import co.valmera.app.ui.tutor.batchdetails.students.RequestedStudentsActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.AddStudentsActivity
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addmanually.AddContactManuallyActivity
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType
import co.valmera.app.ui.tutor.couponManagement.couponHelp.CouponHelp
import co.valmera.app.ui.tutor.couponManagement.couponHistory.CouponHistory
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListing
import co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses.CouponSelectedCourses
import co.valmera.app.ui.tutor.couponManagement.couponShare.CouponShare
import co.valmera.app.ui.tutor.couponManagement.couponStudentDetails.CouponStudentDetails
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageDetails
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.createbatch.batchinfo.BatchInfoFragment
import co.valmera.app.ui.tutor.createbatch.batchupdate.UpdateBatchActivity
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity
import co.valmera.app.ui.tutor.createbatch.selectstudents.SelectStudentsFragment
import co.valmera.app.ui.tutor.createclass.CreateClassActivity
import co.valmera.app.ui.tutor.createclass.UpdateClassActivity
import co.valmera.app.ui.tutor.createtest.CreateTestActivity
import co.valmera.app.ui.tutor.createtest.assignTest.AssignTestToStudentsActivity
import co.valmera.app.ui.tutor.createtest.selectchapter.SelectChapterFragment
import co.valmera.app.ui.tutor.createtest.selecttopic.SelectTopicFragment
import co.valmera.app.ui.tutor.createtest.testtimings.TestTimingsFragment
import co.valmera.app.ui.tutor.createtest.testtype.TestTypeFragment
import co.valmera.app.ui.tutor.deleteuser.DeleteUserActivity
import co.valmera.app.ui.tutor.editstudentparent.EditStudentParentActivity
import co.valmera.app.ui.tutor.enquiry.create.AddEnquiryActivity
import co.valmera.app.ui.tutor.enquiry.create.AssignLeadActivity
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity
import co.valmera.app.ui.tutor.enquiry.details.history.EnquiryHistoryActivity
import co.valmera.app.ui.tutor.enquiry.edit.EditEnquiryActivity
import co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryDetailsFragment
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterActivity
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity
import co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.EzCreditSchemesActivity
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity
import co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist.StudentListActivity
import co.valmera.app.ui.tutor.feemanagement.paid.PaidFragment
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity
import co.valmera.app.ui.tutor.feemanagement.settings.PaymentSettingsActivity
import co.valmera.app.ui.tutor.feemanagement.settings.caretaker.CaretakerSettingsActivity
import co.valmera.app.ui.tutor.feemanagement.settings.notifications.PaymentNotificationsActivity
import co.valmera.app.ui.tutor.feemanagement.settings.structures.StructuresSettingsActivity
import co.valmera.app.ui.tutor.feemanagement.settings.taxdetails.TaxDetailsActivity
import co.valmera.app.ui.tutor.feemanagement.structure.FeeStructureActivity
import co.valmera.app.ui.tutor.feemanagement.structure.installments.EditInstallmentActivity
import co.valmera.app.ui.tutor.feemanagement.structure.installments.StructureInstallmentsActivity
import co.valmera.app.ui.tutor.feemanagement.students.list.PaymentStudentsFragment
import co.valmera.app.ui.tutor.feemanagement.students.paymentdetails.StudentPaymentDetailsActivity
import co.valmera.app.ui.tutor.feemanagement.unpaid.UnpaidFragment
import co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingFragment
import co.valmera.app.ui.tutor.grow.videos.GrowVideoPlayActivity
import co.valmera.app.ui.tutor.grow.videos.MyVideosActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity
import co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment
import co.valmera.app.ui.tutor.home.dashboard.DashboardFragment
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventActivity
import co.valmera.app.ui.tutor.referearn.ReferEarnActivity
import co.valmera.app.ui.tutor.signups.SignUpsActivity
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.valmera.app.ui.tutor.studentDetails.StudentDetailsActivity
import co.valmera.app.ui.tutor.studentDetails.addparent.AddParentFromContactsActivity
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity
import co.valmera.app.ui.tutor.testdetails.editmarks.EditTestMarksFragment
import co.valmera.app.ui.tutor.testdetails.stats.TestStatsFragment
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import dagger.Component
import assignment.StudentAssignmentFragment
import freetest.list.TestListFragment
import co.valmera.app.ui.tutor.zoom.SelectBatchesCoursesActivity
import homework.HomeworkListFragment
import batches.listing.BatchListFragment
import data.DataManager
import javax.inject.Singleton
import marketing.MarketingPostersFragment
import batchdetails.BatchTestsFragment
import participants.ParticipantsAdapter
import selectcontacts.SelectContactsFragment
import student.dashboard.StudentDashboardFragment

@Singleton
@Component(
    modules = [AppModule::class, ViewModelBindingModule::class, PresenterBindingModule::class],
    dependencies = [LoginState::class]
)

interface AppComponent{
    /**
     * As with every method here, the call has to happen before the target reads any injected
     * member. Until then those members are unset, and reading a Kotlin lateinit one throws
     * UninitializedPropertyAccessException.
     */
    fun injectChatWindowActivity(target: ChatWindowActivity)
    fun injectCreateGroupActivity(target: CreateGroupActivity)
    fun injectOfflineDownloadFilesActivity(target: OfflineDownloadFilesActivity)
    fun injectOnlineExoPlayerActivity(target: OnlineExoPlayerActivity)
    fun injectStudyMaterialFragment(target: StudyMaterialFragment)
    fun injectLoginDetailsFragment(target: LoginDetailsFragment)
    /**
     * LoginFragment can also be filled through the inject overload further down. Both reach the
     * same members-injection logic for this type.
     */
    fun injectLoginFragment(target: LoginFragment)
    fun injectTestResultsFragment(target: TestResultsFragment)
    fun injectImportSelectionTestFragment(target: ImportSelectionTestFragment)
    fun injectAnnouncementFragment(target: AnnouncementFragment)
    fun injectStudentDashboardFragment(target: StudentDashboardFragment)
    /**
     * The parameter is a parameterized type, and Dagger needs its type argument to be concrete.
     * Any injected field or method parameter typed by the presenter's type variable is resolved as
     * a WelleNiaView binding. The caller has to hold the presenter under exactly this static type
     * for the call to compile.
     */
    fun injectWelleNiaPresenter(target: WelleNiaPresenter<WelleNiaView>)
    fun injectRoomFragment(target: RoomFragment)
    fun injectStudentBatchesFragment(target: StudentBatchesFragment)
    fun injectResourcesFragment(target: ResourcesFragment)
    fun injectHomeworkCreateUpdateFragment(target: HomeworkCreateUpdateFragment)
    fun injectStudentPerformanceFragment(target: StudentPerformanceFragment)
    fun injectFolderListFragment(target: FolderListFragment)
    fun injectContentListFragment(target: ContentListFragment)
    fun injectStructureInstallmentsActivity(target: StructureInstallmentsActivity)
    fun injectTutorAttendanceFragment(target: TutorAttendanceFragment)
    /**
     * The argument does not have to be a screen. An object made with a plain constructor call can
     * be passed, and Dagger assigns only its injected members, leaving construction and lifetime
     * to the caller.
     */
    fun injectErrorHandler(target: ErrorHandler)
    fun injectOtpFragment(target: OtpFragment)
    fun injectNotificationDetailActivity(target: NotificationDetailActivity)
    fun injectNotificationRecipientsActivity(target: NotificationRecipientsActivity)
    fun injectCourseContentFragment(target: CourseContentFragment)
    fun injectBatchTimingsFragment(target: BatchTimingsFragment)
    fun injectBriteRexFragment(target: BriteRexFragment)
    fun injectCoursesTabFragment(target: CoursesTabFragment)
    fun injectSelectContactsFragment(target: SelectContactsFragment)
    /**
     * Each new adapter instance needs its own call. An adapter created without one keeps its
     * injected fields unset, however many other adapters were already injected.
     */
    fun injectParticipantsAdapter(target: ParticipantsAdapter)
    fun injectStudentProfileFragment(target: StudentProfileFragment)
    fun injectPaymentHistoryFragment(target: PaymentHistoryFragment)
    fun injectProfileFragment(target: ProfileFragment)
    fun injectMediaFragment(target: MediaFragment)
    fun injectVideoListFragment(target: VideoListFragment)
    fun injectAssignmentFragment(target: AssignmentFragment)
    fun injectCourseOverviewFragment(target: CourseOverviewFragment)
    fun injectLiveClassFragment(target: LiveClassFragment)
    fun injectStoreFragment(target: StoreFragment)
    fun injectNoticeBoardFragment(target: NoticeBoardFragment)
    fun injectFeeSummaryFragment(target: FeeSummaryFragment)
    fun injectBatchTestsFragment(target: BatchTestsFragment)
    fun injectMarketingPostersFragment(target: MarketingPostersFragment)
    fun injectTimetableFragment(target: TimetableFragment)

    /**
     * The system creates a fresh Activity object each time, including when it recreates one after
     * a configuration change. The injection therefore has to repeat for every instance rather than
     * once per screen.
     */
    fun injectLiveSessionActivity(target: LiveSessionActivity)
    fun injectSessionPreviewActivity(target: SessionPreviewActivity)

    fun injectBaseActivity(target: BaseActivity)

    fun injectYTPlayerActivity(target: YTPlayerActivity)

    /**
     * Any LoginState value that reaches this target comes from calling LoginState's provision
     * method when the binding is requested. If no scoped binding caches it, a later inject call
     * can therefore see a different value.
     */
    fun injectKSplashActivity(target: KSplashActivity)
    fun injectOtpActivity(target: OtpActivity)
    fun injectSignupActivity(target: SignupActivity)
    fun injectSignUpActivityV2(target: SignUpActivityV2)
    /**
     * A fragment restored by its FragmentManager is a new object as well. It needs its own call
     * before it touches injected members.
     */
    fun injectStudentsFragment(target: StudentsFragment)
    fun injectUpcomingFragment(target: UpcomingFragment)

    fun injectLandingActivity(target: LandingActivity)
    fun injectStructuresSettingsActivity(target: StructuresSettingsActivity)
    fun injectPaidFragment(target: PaidFragment)
    fun injectUnpaidFragment(target: UnpaidFragment)

    fun injectSelectActivity(target: SelectActivity)

    fun injectCreateEventActivity(target: CreateEventActivity)

    fun injectCreateMessageActivity(target: CreateMessageActivity)
    fun injectStoreCommonWebViewFragment(target: StoreCommonWebViewFragment)
    /**
     * If HomeActivity extends BaseActivity, this single call also fills BaseActivity's members
     * first. Calling injectBaseActivity on the same object as well assigns those members a second
     * time, giving fresh objects for unscoped bindings.
     */
    fun injectHomeActivity(target: HomeActivity)
    fun injectAttendanceFragment(target: AttendanceFragment)
    fun injectHomeworkDetailActivity(target: HomeworkDetailActivity)
    fun injectChatsListFragment(target: ChatsListFragment)
    fun injectDynamicScreenActivity(target: DynamicScreenActivity)
    fun injectCardsFragment(target: CardsFragment)
    fun injectStoreCommonWebViewActivity(target: StoreCommonWebViewActivity)

    fun injectPaymentNotificationsActivity(target: PaymentNotificationsActivity)
    fun injectTaxDetailsActivity(target: TaxDetailsActivity)

    /**
     * The names EditUserProfile, CreateCoupon and the similar types below carry no suffix. Dagger
     * does not care, since only the parameter type decides which members are injected.
     */
    fun injectEditUserProfile(target: EditUserProfile)

    fun injectDashboardFragment(target: DashboardFragment)

    fun injectCommonWebViewActivity(target: CommonWebViewActivity)

    fun injectCreateBroadcastActivity(target: CreateBroadcastActivity)
    fun injectPaymentsListingActivity(target: PaymentsListingActivity)
    fun injectUserProfileActivity(target: UserProfileActivity)
    fun injectSelectRecipientActivity(target: SelectRecipientActivity)

    fun injectShowAllFiltersActivity(target: ShowAllFiltersActivity)

    fun injectCommonRefreshWebViewActivity(target: CommonRefreshWebViewActivity)

    /**
     * Like ErrorHandler, this target is filled the same way whether or not it is an Android
     * component. Whoever creates it must call this before reading its injected members.
     */
    fun injectValmeraBuildInfo(target: ValmeraBuildInfo)

    fun injectSettingsActivity(target: SettingsActivity)


    fun injectNotificationPanelActivity(target: NotificationPanelActivity)

    fun injectBatchTabsSettingsActivity(target: BatchTabsSettingsActivity)

    fun injectAddEditParentActivity(target: AddEditParentActivity)

    /**
     * These four coupon types each get a separate method because Dagger does not merge members
     * injection across unrelated types. A type missing from this interface cannot be injected at
     * all, even when it sits in the same feature.
     */
    fun injectCreateCoupon(target: CreateCoupon)
    fun injectCouponShare(target: CouponShare)
    fun injectCouponStudentSelection(target: CouponStudentSelection)
    fun injectCouponSelectedCourses(target: CouponSelectedCourses)

    /**
     * Create and update screens such as CreateClassActivity and UpdateClassActivity are separate
     * types. Sharing injected members does not let one method serve both unless one extends the
     * other, and even then only the supertype's members would be filled.
     */
    fun injectCreateClassActivity(target: CreateClassActivity)

    fun injectCreateTestActivity(target: CreateTestActivity)

    fun injectStudentHomeworkDetailActivity(target: StudentHomeworkDetailActivity)

    fun injectCouponListing(target: CouponListing)
    fun injectCouponHelp(target: CouponHelp)
    fun injectCouponHistory(target: CouponHistory)
    fun injectCouponDetails(target: CouponDetails)
    fun injectCouponStudentDetails(target: CouponStudentDetails)
    fun injectCouponCreateDiscountType(target: CouponCreateDiscountType)
    fun injectCouponCourseDetails(target: CouponCourseDetails)
    fun injectCouponUsageDetails(target: CouponUsageDetails)
    fun injectCommonOnlinePayActivity(target: CommonOnlinePayActivity)

    fun injectSelectTagsActivity(target: SelectTagsActivity)

    fun injectCreateNotificationsActivity(target: CreateNotificationsActivity)

    fun injectUpgradeProTutorFragment(target: UpgradeProTutorFragment)

    fun injectAgoraRenleRelActivity(target: AgoraRenleRelActivity)
    fun injectCourseListLiveActivity(target: CourseListLiveActivity)

    fun injectReferEarnActivity(target: ReferEarnActivity)
    fun injectNotificationLandingActivity(target: NotificationLandingActivity)



    /**
     * The three payment-related targets here are independent. Injecting one does not inject the
     * others even if they appear together on screen, so each fragment or activity makes its own
     * call.
     */
    fun injectRecordPaymentActivity(target: RecordPaymentActivity)
    fun injectPaymentsInstallmentsActivity(target: PaymentsInstallmentsActivity)
    fun injectPaymentStudentsFragment(target: PaymentStudentsFragment)

    fun injectGrowVideoPlayActivity(target: GrowVideoPlayActivity)

    /**
     * Each of these four fragments is a distinct type with its own method. Hosting them in one
     * activity does not inject them through the activity's call.
     */
    fun injectSelectChapterFragment(target: SelectChapterFragment)
    fun injectSelectTopicFragment(target: SelectTopicFragment)
    fun injectTestTypeFragment(target: TestTypeFragment)
    fun injectTestTimingsFragment(target: TestTimingsFragment)

    fun injectPeerChallengeWebViewActivity(target: PeerChallengeWebViewActivity)

    fun injectAttendanceActivity(target: AttendanceActivity)
    fun injectFeeStructureActivity(target: FeeStructureActivity)
    fun injectAllFiltersActivity(target: AllFiltersActivity)
    fun injectAnnouncementPreviewActivity(target: AnnouncementPreviewActivity)
    fun injectCounsellingActivity(target: CounsellingActivity)
    fun injectAddStudentFromContactsActivity(target: AddStudentFromContactsActivity)
    fun injectStudentListActivity(target: StudentListActivity)
    fun injectStudentHwActivity(target: StudentHwActivity)
    fun injectBatchDetailsActivity(target: BatchDetailsActivity)
    fun injectAddStudentsActivity(target: AddStudentsActivity)
    fun injectTestStatsFragment(target: TestStatsFragment)
    fun injectEnquiriesActivity(target: EnquiriesActivity)
    fun injectSignUpsActivity(target: SignUpsActivity)
    fun injectAssignLeadActivity(target: AssignLeadActivity)
    fun injectEditProfileActivity(target: EditProfileActivity)
    fun injectSelectHomeworkStudentActivity(target: SelectHomeworkStudentActivity)
    fun injectChatContactsActivity(target: ChatContactsActivity)
    fun injectStudentPaymentDetailsActivity(target: StudentPaymentDetailsActivity)
    /**
     * Injection only assigns members; it does not run any lifecycle logic. State that depends on
     * the injected objects must be set up after this call returns.
     */
    fun injectStudentKycActivity(target: StudentKycActivity)
    fun injectAddContactManuallyActivity(target: AddContactManuallyActivity)
    fun injectPaymentsActivity(target: PaymentsActivity)
    fun injectBatchTimingsWithCalender(target: BatchTimingsWithCalender)
    fun injectEditInstallmentActivity(target: EditInstallmentActivity)
    fun injectAfterTutorSignupActivity(target: AfterTutorSignupActivity)
    fun injectSolutionsActivity(target: SolutionsActivity)
    fun injectStudentTestPerformanceActivity(target: StudentTestPerformanceActivity)
    fun injectAllBatchesActivity(target: AllBatchesActivity)
    fun injectOnlineBatchDetailActivity(target: OnlineBatchDetailActivity)
    fun injectEnquiryFilterActivity(target: EnquiryFilterActivity)
    fun injectCheckUserActivity(target: CheckUserActivity)
    fun injectMultiItemSelectActivity(target: MultiItemSelectActivity)
    fun injectBatchTimingActivity(target: BatchTimingActivity)
    fun injectAddParentFromContactsActivity(target: AddParentFromContactsActivity)
    fun injectEditEnquiryActivity(target: EditEnquiryActivity)
    fun injectPlayVideoActivity(target: PlayVideoActivity)
    fun injectStoreFacultiesActivity(target: StoreFacultiesActivity)
    fun injectEnquiryHistoryActivity(target: EnquiryHistoryActivity)
    fun injectCategoryActivity(target: CategoryActivity)
    fun injectCustomGradingActivity(target: CustomGradingActivity)
    /**
     * As a fragment, this must make its call on every instance, including ones the FragmentManager
     * restores.
     */
    fun injectEditTestMarksFragment(target: EditTestMarksFragment)
    fun injectRecommendBundleCourseActivity(target: RecommendBundleCourseActivity)
    fun injectSignUpTypeActivity(target: SignUpTypeActivity)
    fun injectChatOptionsFragment(target: ChatOptionsFragment)
    fun injectInstructionsActivity(target: InstructionsActivity)
    fun injectFeeRecordActivity(target: FeeRecordActivity)
    fun injectStudentBatchDetailsActivity(target: StudentBatchDetailsActivity)
    fun injectAssignTestToStudentsActivity(target: AssignTestToStudentsActivity)
    fun injectBatchSettingsActivity(target: BatchSettingsActivity)
    fun injectCreditInfoActivity(target: CreditInfoActivity)
    fun injectPaymentSettingsActivity(target: PaymentSettingsActivity)
    fun injectSearchStudentActivity(target: SearchStudentActivity)
    fun injectUpdateTestActivity(target: UpdateTestActivity)
    fun injectEnquiryDetailsActivity(target: EnquiryDetailsActivity)
    fun injectImportTestTimelineActivity(target: ImportTestTimelineActivity)
    fun injectEditHomeworkActivity(target: EditHomeworkActivity)
    fun injectFolderDetailActivity(target: FolderDetailActivity)
    fun injectAddHomeworkActivity(target: AddHomeworkActivity)
    fun injectAddEnquiryActivity(target: AddEnquiryActivity)
    fun injectTestReportActivity(target: TestReportActivity)
    /**
     * Field types are matched exactly against bindings, including any qualifier annotation. A
     * field whose type matches a binding but carries a different qualifier gets no value and fails
     * the build.
     */
    fun injectBatchInfoFragment(target: BatchInfoFragment)
    fun injectSmsRechargeActivity(target: SmsRechargeActivity)
    fun injectRecommendReceiptActivity(target: RecommendReceiptActivity)
    fun injectRequestedStudentsActivity(target: RequestedStudentsActivity)
    fun injectTestTakingActivity(target: TestTakingActivity)
    fun injectCourseResellPermissionsActivity(target: CourseResellPermissionsActivity)
    fun injectUpdateBatchActivity(target: UpdateBatchActivity)
    fun injectCownerDetailsActivity(target: CownerDetailsActivity)
    fun injectCMSWebviewActivity(target: CMSWebviewActivity)
    fun injectBriteRexActivity(target: BriteRexActivity)
    fun injectStudentDetailsActivity(target: StudentDetailsActivity)
    fun injectCreditManagementActivity(target: CreditManagementActivity)
    fun injectParentHomeActivity(target: ParentHomeActivity)
    fun injectZoomWebViewActivity(target: ZoomWebViewActivity)
    fun injectUpdateClassActivity(target: UpdateClassActivity)
    fun injectCourseDetailActivity(target: CourseDetailActivity)
    fun injectLoginBottomSheetActivity(target: LoginBottomSheetActivity)
    fun injectStudentHomeActivity(target: StudentHomeActivity)
    fun injectEditCourseActivity(target: EditCourseActivity)
    /**
     * A singleton shared here and in CategoryListingActivity is the same object only when both are
     * injected from the same component instance.
     */
    fun injectCourseListingActivity(target: CourseListingActivity)
    fun injectHomeworkFragment(target: HomeworkFragment)
    fun injectTestPerformanceActivity(target: TestPerformanceActivity)
    fun injectDeleteUserActivity(target: DeleteUserActivity)
    fun injectCaretakerSettingsActivity(target: CaretakerSettingsActivity)
    fun injectDeepLinkActivity(target: DeepLinkActivity)
    fun injectFreeResourcesActivity(target: FreeResourcesActivity)
    fun injectEnquiryDetailsFragment(target: EnquiryDetailsFragment)
    fun injectZalnoRiaActivity(target: ZalnoRiaActivity)
    fun injectUploadAnswerSheetActivity(target: UploadAnswerSheetActivity)
    fun injectEnquiryListFragment(target: EnquiryListFragment)
    fun injectEzCreditSchemesActivity(target: EzCreditSchemesActivity)
    fun injectReportsFragment(target: ReportsFragment)
    fun injectEditStudentParentActivity(target: EditStudentParentActivity)
    fun injectCategoryListingActivity(target: CategoryListingActivity)
    fun injectOfflineDownloadActivity(target: OfflineDownloadActivity)
    fun injectOnlineBatchSettingsActivity(target: OnlineBatchSettingsActivity)
    fun injectSingleQuesFragment(target: SingleQuesFragment)
    fun injectBatchStudentFragment(target: BatchStudentFragment)
    fun injectContentActivity(target: ContentActivity)
    fun injectSelectStudentsFragment(target: SelectStudentsFragment)
    fun injectCreateBatchActivity(target: CreateBatchActivity)
    fun injectStoreTestStatsActivity(target: StoreTestStatsActivity)
    fun injectMyVideosActivity(target: MyVideosActivity)
    fun injectPayFeeActivity(target: PayFeeActivity)
    /**
     * This is the last members-injection method of the injectX form. The provision and overload
     * methods that follow use the same bindings and scope.
     */
    fun injectRecipientDetailsActivity(target: RecipientDetailsActivity)

    /** The one DataManager of the app, for ValmeraApplication. */
    fun dataManager(): DataManager

    // The screens call inject(this) on the component.
    fun inject(target: SelectContactsFragment)
    /**
     * These methods share one name, so Kotlin chooses the overload from the static type at the
     * call site. inject(this) inside a listed class picks that class's overload. A class that is
     * not listed resolves to its nearest listed supertype and gets only that supertype's members
     * filled, and a class with no listed supertype does not compile. This overload does the same
     * work as injectTutorAttendanceFragment.
     */
    fun inject(target: TutorAttendanceFragment)
    /**
     * This matches injectTimetableFragment. One of the two is enough, and calling both simply
     * assigns the fields again.
     */
    fun inject(target: TimetableFragment)
    /**
     * This matches injectCoursesTabFragment, so a screen needs only one of the two calls.
     */
    fun inject(target: CoursesTabFragment)
    fun inject(target: ImportSelectionTestFragment)
    fun inject(target: CourseContentFragment)
    fun inject(target: BriteRexFragment)
    /**
     * This matches injectLoginFragment, with the same precondition that it runs before any
     * injected member is read.
     */
    fun inject(target: LoginFragment)
    fun inject(target: AnnouncementFragment)
    /**
     * This matches injectRoomFragment. The overload is picked only when the static type at the
     * call site is RoomFragment.
     */
    fun inject(target: RoomFragment)
    fun inject(target: ResourcesFragment)
    fun inject(target: HomeworkCreateUpdateFragment)
    fun inject(target: StudentPerformanceFragment)
    /**
     * StudentAssignmentFragment has no injectX counterpart, so this overload is its only way to be
     * filled.
     */
    fun inject(target: StudentAssignmentFragment)
    fun inject(target: BatchTestsFragment)
    /**
     * TestListFragment can be reached only through this overload. A subclass of it that is not
     * listed would resolve here and get only TestListFragment's members.
     */
    fun inject(target: TestListFragment)
    /**
     * This is an activity listed among fragment overloads. Overload choice depends only on the
     * static type, not on whether the target is an activity or a fragment.
     */
    fun inject(target: SelectBatchesCoursesActivity)
    /**
     * HomeworkListFragment can be injected only through this overload.
     */
    fun inject(target: HomeworkListFragment)
    /**
     * This matches injectMarketingPostersFragment, so only one of the two calls is needed.
     */
    fun inject(target: MarketingPostersFragment)
    fun inject(target: StudentDashboardFragment)
    /**
     * BatchListFragment can be injected only through this overload.
     */
    fun inject(target: BatchListFragment)
    /**
     * This matches injectStudentBatchesFragment. Calling both gives unscoped members new objects
     * on the second call.
     */
    fun inject(target: StudentBatchesFragment)

    // region login
    // endregion login

    // region batches
    fun inject(target: app.batchdetails.BatchDetailsFragment)
    // endregion batches

    // region content
    // endregion content

    // region resources
    fun injectNewFolderActivity(target: co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity)
    /**
     * The parameter type is written fully qualified instead of imported. Dagger treats it the same
     * as any other parameter type, and call sites use the name injectAddResourceActivity.
     */
    fun injectAddResourceActivity(target: co.valmera.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity)
    // endregion resources

    // region tests
    // endregion tests

    // region store
    // endregion store

    // region payments
    // endregion payments

    // region communication
    // endregion communication

    // region zoom
    // endregion zoom
}
