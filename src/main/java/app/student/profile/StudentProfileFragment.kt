/*
 * Shows one student's profile, reading the user id and active status from its arguments and
 * attaching the presenter before asking it for tabs. Presenter callbacks update the screen: tabs
 * and name, active status, photo, and deletion. The active status is kept in a field and redrawn
 * through showActiveStatus, so the toggle button always sends the status shown. Tutor actions
 * appear only for a signed-in tutor. The presenter is detached in onDestroyView.
 */
package app.student.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import adapter.TabPagerAdapter
import app.base.mvp.BaseFragment
import assignment.StudentAssignmentFragment
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.ui.tutor.studentDetails.addparent.AddParentFromContactsActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DimensionUtils
import com.google.android.material.tabs.TabLayout
import dialog.ConfirmDialog
import events.BatchUpdateEvent2
import javax.inject.Inject
import app.performance.StudentPerformanceFragment

/**
 * A student's profile (PARAM_USER_ID, PARAM_IS_ACTIVE): their name and photo and a tab per profile
 * tab the server lists (performance, assignments). A signed-in tutor can mark the student active or
 * inactive, remove their photo, delete them or pick their parent from the phone's contacts.
 */
class StudentProfileFragment : BaseFragment(), StudentProfileView {

    @Inject
    lateinit var presenter: StudentProfileContract<StudentProfileView>

    /**
     * -1 when the arguments carry no id. The value still goes to every presenter call as it is.
     */
    private var userId = -1
    /**
     * 0 shows inactive, any other value shows active, and -1 also hides the toggle button.
     */
    private var activeStatus = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // presenter is lateinit and set here, so this must run before onViewCreated uses it.
        getFragmentComponent().injectStudentProfileFragment(this)
        return inflater.inflate(R.layout.fragment_student_profile, container, false)
    }

    override fun onViewCreated(view: View) {
        // A missing bundle and a missing key both give -1.
        userId = arguments?.getInt(PARAM_USER_ID, -1) ?: -1
        activeStatus = arguments?.getInt(PARAM_IS_ACTIVE, -1) ?: -1
        // Attaching comes before isLoggedIn and fetchTabs, so results from those calls can reach
        // this view.
        presenter.onAttach(this)

        // Both a sign-in and the tutor user type are needed. A signed-out user never has the
        // actions shown.
        val tutor = presenter.isLoggedIn() &&
                ValmeraApplication.getInstance().getDataManager().getUserType() == AppConstants.UserType.TUTOR.value
        view.findViewById<View>(R.id.ll_profile_actions).visibility = if (tutor) View.VISIBLE else View.GONE
        // Sends the status shown now. activeStatus changes only when onActiveStatusChanged reports
        // back.
        view.findViewById<Button>(R.id.btn_toggle_active).setOnClickListener { presenter.toggleActive(userId, activeStatus) }
        // The photo is removed by updating it with an empty url.
        view.findViewById<Button>(R.id.btn_remove_photo).setOnClickListener { presenter.updateProfilePicture("", userId) }
        view.findViewById<Button>(R.id.btn_delete_student).setOnClickListener { confirmDelete() }
        view.findViewById<Button>(R.id.btn_add_parent).setOnClickListener { startActivity(Intent(requireContext(), AddParentFromContactsActivity::class.java).putExtra(PARAM_USER_ID, userId)) }
        showActiveStatus()
        presenter.fetchTabs(userId)
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    private fun confirmDelete() {
        // The student is deleted only from the positive button. The negative button does nothing
        // here.
        ConfirmDialog(requireContext(), 1, R.drawable.ic_delete_dialog, getString(R.string.delete_student),
            getString(R.string.delete_student_message), getString(R.string.delete),
            object : ConfirmDialog.ConfirmDialogListener {
                override fun onPositiveClick(dialogType: Int) {
                    presenter.deleteStudent(userId)
                }

                override fun onNegativeClick(dialogType: Int) {}
            }, true, getString(R.string.cancel)).show()
    }

    private fun showActiveStatus() {
        val root = view ?: return
        // For example, status 0 shows inactive and offers mark active. Status 1 shows active and
        // offers mark inactive. Status -1 shows active labels, but the button is hidden below.
        root.findViewById<TextView>(R.id.tv_active_status).setText(if (activeStatus == 0) R.string.inactive else R.string.active)
        root.findViewById<Button>(R.id.btn_toggle_active).setText(if (activeStatus == 0) R.string.mark_active else R.string.mark_inactive)
        root.findViewById<View>(R.id.btn_toggle_active).visibility = if (activeStatus == -1) View.GONE else View.VISIBLE
    }

    override fun showTabs(data: TabsResponseModel.TabsResponse?) {
        // A response that arrives after the view is gone is dropped.
        val root = view ?: return
        val metaData = data?.metaData
        root.findViewById<TextView>(R.id.tv_profile_name).text = metaData?.name
        val pager = root.findViewById<ViewPager>(R.id.vp_profile)
        // A new adapter on each call replaces the pages from any earlier response.
        val adapter = TabPagerAdapter(childFragmentManager)
        // Server order is kept, but only categories 4 and 5 get pages. Other tabs are skipped, and
        // a null response leaves the pager empty.
        for (tab in data?.tabs.orEmpty()) {
            when (tab.tabCategory) {
                TAB_PERFORMANCE -> adapter.addFragment(StudentPerformanceFragment.newInstance(metaData, tab), tab.name)
                TAB_ASSIGNMENTS -> adapter.addFragment(StudentAssignmentFragment.newInstance(metaData, tab), tab.name)
            }
        }
        pager.adapter = adapter
        // Rebuilds the tab strip from the pager's pages.
        root.findViewById<TabLayout>(R.id.tabs_profile).setupWithViewPager(pager)
    }

    override fun onStudentDeleted() {
        showToast(R.string.student_deleted)
        // Sends BatchUpdateEvent2 on the app bus before the screen closes, so its subscribers hear
        // of the deletion.
        ValmeraApplication.getInstance().bus().send(BatchUpdateEvent2())
        // RESULT_OK tells the activity that opened this screen that the student was deleted.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun onActiveStatusChanged(status: Int) {
        // Stores the server's status before redrawing, so the next toggle sends the new value.
        activeStatus = status
        showActiveStatus()
    }

    override fun onProfileImageUpdated(url: String) {
        view?.findViewById<ImageView>(R.id.iv_profile_image)?.let { DimensionUtils.loadImage(it, url, R.drawable.bg_profile_photo) }
    }

    override fun onImageRemoved() {
        view?.findViewById<ImageView>(R.id.iv_profile_image)?.setImageResource(R.drawable.bg_profile_photo)
    }

    companion object {
        const val PARAM_USER_ID = "PARAM_USER_ID"
        const val PARAM_IS_ACTIVE = "PARAM_IS_ACTIVE"

        /** The profile tabs the app has pages for. */
        private const val TAB_PERFORMANCE = 4
        private const val TAB_ASSIGNMENTS = 5

        /**
         * The only way shown to pass the id and status that onViewCreated reads back.
         */
        fun newInstance(userId: Int, isActive: Int) = StudentProfileFragment().apply {
            arguments = Bundle().apply {
                putInt(PARAM_USER_ID, userId)
                putInt(PARAM_IS_ACTIVE, isActive)
            }
        }
    }
}
