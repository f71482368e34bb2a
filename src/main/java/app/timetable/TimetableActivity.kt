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
        addEvent.setOnClickListener { timetable().openCreateEvent() }
    }

    private fun timetable() = supportFragmentManager.findFragmentById(R.id.folder_container) as TimetableFragment

    // The fragment's presenter is injected with its view, which is made when the screen starts.
    override fun onStart() {
        super.onStart()
        findViewById<Button>(R.id.btn_host_action).visibility = if (timetable().presenter.isTutor()) Button.VISIBLE else Button.GONE
    }
}
