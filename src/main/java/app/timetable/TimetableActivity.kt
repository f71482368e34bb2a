package app.timetable

import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import co.andrea.gmffe.R
import co.valmera.app.ui.base.BaseActivity

/** The signed-in user's timetable, which loads on its own; a tutor adds events to it from here. */
class TimetableActivity : BaseActivity(), TimetableFragment.OnFragmentInteractionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val addEvent = Button(this).apply {
            id = R.id.btn_host_action
            setText(R.string.add_event)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(addEvent)
            addView(FrameLayout(context).apply { id = R.id.folder_container }, LinearLayout.LayoutParams(-1, 0, 1f))
        })
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.folder_container, TimetableFragment.newInstance(true)).commitNow()
        val timetable = supportFragmentManager.findFragmentById(R.id.folder_container) as TimetableFragment
        addEvent.visibility = if (timetable.presenter.isTutor()) Button.VISIBLE else Button.GONE
        addEvent.setOnClickListener { timetable.openCreateEvent() }
    }
}
