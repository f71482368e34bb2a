package co.valmera.app.ui.parent.home

import batches.StudentBatchesFragment
import co.valmera.app.ui.tutor.home.HomeActivity

/** The parent's home: the batches of the parent's ward (the first child the login names). */
class ParentHomeActivity : HomeActivity(), StudentBatchesFragment.FragmentInteractionListener {
    override fun dashboard(): StudentBatchesFragment {
        viewModel.buildParentLoginDetails().children?.firstOrNull()?.studentId?.let { viewModel.getDataManager().setStudentId(it) }
        return StudentBatchesFragment.newInstanceWithApiWork(null, null, true)
    }

    override fun entries() = common()
}
