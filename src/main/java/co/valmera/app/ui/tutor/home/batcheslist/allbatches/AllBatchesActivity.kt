/*
 * Builds its layout in code: an action button above a container that holds the batch list
 * fragment. The user type picks BatchListFragment or StudentBatchesFragment. The button's label
 * and its click depend on the same choice: adding a batch for a tutor, or the join-by-code dialog
 * for a student or parent.
 */
package co.valmera.app.ui.tutor.home.batcheslist.allbatches

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import batches.StudentBatchesFragment
import batches.listing.BatchListFragment
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants

/**
 * The user's batches: a tutor's (with the add-batch action) or a guest's (the tutor's list, which
 * offers the login) or a student's or parent's (with joining a batch by its code). The list loads on its own.
 */
class AllBatchesActivity : BaseActivity(), BatchListFragment.BatchFragmentListener, StudentBatchesFragment.FragmentInteractionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userType = ValmeraApplication.getInstance().getDataManager().getUserType()
        // Any type other than student or parent counts as tutor here, so a guest also gets
        // BatchListFragment.
        val tutor = userType !in listOf(AppConstants.UserType.STUDENT.value, AppConstants.UserType.PARENT.value)
        val action = Button(this).apply {
            id = R.id.btn_host_action
            setText(if (tutor) R.string.add_batch else R.string.join_batch)
            // A guest still gets the button built and its listener set, but never sees it.
            if (userType == AppConstants.UserType.GUEST.value) visibility = View.GONE
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(action)
            // Width -1 is MATCH_PARENT, and height 0 with weight 1 lets the container fill all the
            // space below the button.
            addView(FrameLayout(context).apply { id = R.id.folder_container }, LinearLayout.LayoutParams(-1, 0, 1f))
        })
        // commitNow adds the fragment at once, so the lookup below already finds it. After
        // recreation that lookup finds the restored fragment instead.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.folder_container,
            if (tutor) BatchListFragment.newInstanceWithWork(null, null, true) else StudentBatchesFragment.newInstanceWithApiWork(null, null, true)).commitNow()
        val list = supportFragmentManager.findFragmentById(R.id.folder_container)
        // When the list is not a BatchListFragment, the hard cast assumes it is a
        // StudentBatchesFragment.
        action.setOnClickListener { (list as? BatchListFragment)?.onAddBatchClick() ?: (list as StudentBatchesFragment).showBatchCodeDialog() }
    }
}
