/*
 * Hosts StudentProfileFragment in a bare container, passing on the user id and active flag from
 * the intent, with -1 for either when it is missing.
 */
package co.valmera.app.ui.tutor.studentDetails

import android.os.Bundle
import android.widget.FrameLayout
import app.student.profile.StudentProfileFragment
import co.andrea.gmffe.R
import co.valmera.app.ui.base.BaseActivity

/** A student's profile (StudentProfileFragment's PARAM_USER_ID and PARAM_IS_ACTIVE). */
class StudentDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.folder_container })
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores it and adding again would stack a second one.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.folder_container,
            StudentProfileFragment.newInstance(intent.getIntExtra(StudentProfileFragment.PARAM_USER_ID, -1),
                intent.getIntExtra(StudentProfileFragment.PARAM_IS_ACTIVE, -1))).commit()
    }
}
