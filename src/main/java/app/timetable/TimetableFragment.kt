/*
 * Displays a day-by-day timetable in which a horizontal date strip, a search box and a filter
 * sheet together decide what is requested from the presenter, which answers through the
 * TimetableView callbacks such as showTimetableEvents. Every request goes through fetchTimetable,
 * with isCleared true for fresh loads and false only when the list's scroll listener asks for the
 * next page. The filter set, filterMode and the selected position in dateAdapter are shared state
 * read on each request, so refreshes after a search, filter change, deletion or return from the
 * event editor all reuse the currently selected date. Injection and presenter attachment happen in
 * onCreateView, before onViewCreated wires the views, and views are looked up through a cache that
 * is emptied when the view is destroyed.
 */
package app.timetable

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.mvp.BaseFragment
import co.valmera.app.R
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.student.TestLinkModel
import co.valmera.app.data.model.timetable.TimetableEvent
import co.valmera.app.ui.common.utils.adapter.VerticalDateListAdapter
import co.valmera.app.ui.custom.ScrollCenterLayoutManager
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.student.testdetails.givetest.WebTestActivity
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.checkbox.MaterialCheckBox
import dialog.ConfirmationDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import listener.ConfirmListener
import util.DatePickerUtil
import app.util.DeeplinkNavigator
import app.util.Logger
import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class TimetableFragment   : BaseFragment(), TimetableView {

    /**
     * Days shown in the date strip, built in onViewCreated; index 30 is the position selected by
     * default and the one loaded first.
     */
    private var dates: ArrayList<VerticalDayModelSelected>? = null
    /**
     * Event list adapter, created in setupTimetableList; openEditEvent also reads the selected
     * date from it.
     */
    private lateinit var adapter: TimetableAdapter

    @Inject
    lateinit var presenter: TimetablePresenter<TimetableView>

    /**
     * Host activity, kept only to enforce that the host implements the interface; onAttach throws
     * if it does not.
     */
    private var listener: OnFragmentInteractionListener? = null


    /**
     * Views by resource id, filled lazily by findChildView and valid only for the current view
     * hierarchy.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Holds the search subscription; cleared in onDestroyView so it can accept a new one when the
     * view is rebuilt, and disposed for good in onDestroy.
     */
    private val disposables = CompositeDisposable()

    /**
     * First help video whose type matches the add-timetable-event type, or null when none was
     * found.
     */
    private var helpVideo: HelpVideoData? = null
    /**
     * Receives every search text change; setupSearch debounces it before any fetch happens.
     */
    private val searchSubject = PublishSubject.create<String>()

    /**
     * Strip adapter whose selected position supplies the date for every refresh that is not
     * triggered by tapping a date.
     */
    private var dateAdapter: VerticalDateListAdapter? = null

    /**
     * Fails fast with a RuntimeException when the host activity does not implement
     * OnFragmentInteractionListener. The load flag defaults to false when the argument is absent,
     * as it is for the no-argument newInstance.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context

        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        if (arguments != null) {
            toPerformApiWork = arguments?.getBoolean("TO_PERFORM_API_WORK", false) ?: false

        }
    }

    /**
     * The presenter is injected and attached here, before the view is returned, because
     * onViewCreated already calls presenter methods such as formatDisplayDate and isTutor.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_timetable, container, false)
        injectAndAttach()
        return view
    }

    private fun injectAndAttach() {
        getFragmentComponent().inject(this)
        presenter.attach(this)
    }

    /**
     * dates must be filled before setupDateList, which hands the list to VerticalDateListAdapter.
     * The first load runs either when the creator asked for it through the arguments flag or when
     * the fragment is visible and nothing has been loaded yet.
     */
    override fun onViewCreated(view: View) {
        dates = Logger.getVerticalDays(Calendar.getInstance(), 30)
        (findChildView(R.id.tv_date) as TextView).text = presenter.formatDisplayDate(dates?.get(30)?.date)
        (findChildView(R.id.iv_date) as ImageView).setImageDrawable(Logger.getDrawable(R.drawable.ic_chevron_down_black, requireContext()))
        (findChildView(R.id.iv_filter) as ImageView).setImageDrawable(Logger.getDrawable(R.drawable.ic_filter_outline, requireContext()))
        setupSearch()
        setupDateList()
        setupTimetableList()
        setupHelpVideo()

        bindSearchAndDateClicks()

        if (toPerformApiWork || (isVisible && !isDataLoaded())) {
            loadDefaultDate()
        }
    }

    /**
     * Detaches the presenter before disposing subscriptions so that no late result reaches this
     * view during teardown.
     */
    override fun onDestroy() {
        presenter.detach()
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * 9132 is the request code used by both openCreateEvent and openEditEvent, so a successful
     * create or edit reloads the selected date from scratch; any other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 9132 && resultCode == Activity.RESULT_OK) {
            val selectedDateIndex = dateAdapter?.getSelectedPosition()
            fetchTimetable(selectedDateIndex?.let { dates?.get(it) }?.date, true)
        }
    }

    /**
     * Reads the current SearchView text on each call, so the query sent is whatever is typed at
     * that moment, together with the shared filters and filterMode. When access is restricted, the
     * request is made only if hasAccess returns true; otherwise no fetch happens and the list
     * keeps its contents.
     */
    private fun fetchTimetable(date: String?, isCleared: Boolean) {
        with(presenter) {
            if (isAccessRestricted()) {
                if (hasAccess())
                    fetchTimetableEvents(date, (findChildView(R.id.search_view) as SearchView).query.toString(), filters, filterMode, isCleared)
            } else
                fetchTimetableEvents(date, (findChildView(R.id.search_view) as SearchView).query.toString(), filters, filterMode, isCleared)
        }
    }

    /**
     * Loads the default position 30 with a cleared list and marks data as loaded, so a later
     * onViewCreated on a visible fragment does not load again; an empty date list does nothing.
     */
    override fun loadDefaultDate() {
        dates?.let {
            if (it.size > 0) {
                fetchTimetable(it[30].date, true)
                setDataLoaded(true)
            }
        }

    }

    // Selected filter types: 1 = classes, 2 = events, 3 = tests
    val filters = HashSet<Int>()

    /**
     * Edits a working copy of the filters so that closing the sheet discards changes; only Apply
     * copies them back into filters and sets filterMode. The classes group is shown only to
     * tutors.
     */
    fun onFilterClicked() {

        val dialog = BottomSheetDialog(requireContext())
        val sheetView = layoutInflater.inflate(R.layout.layout_bottomsheet_checkbox_group, null)
        val llClass = sheetView.findViewById<LinearLayout>(R.id.ll_class)
        val llEvents = sheetView.findViewById<LinearLayout>(R.id.ll_events)
        val llTests = sheetView.findViewById<LinearLayout>(R.id.ll_tests)
        val cbClasses = sheetView.findViewById<MaterialCheckBox>(R.id.cb_class)
        val cbEvents = sheetView.findViewById<MaterialCheckBox>(R.id.cb_events)
        val cbTests = sheetView.findViewById<MaterialCheckBox>(R.id.cb_tests)
        val rbGroup = sheetView.findViewById<RadioGroup>(R.id.rb_grp)
        val ivClose = sheetView.findViewById<ImageView>(R.id.iv_close)
        val tvClearAll = sheetView.findViewById<TextView>(R.id.tv_clear_all)
        val llClassesGrp = sheetView.findViewById<LinearLayout>(R.id.ll_classes_grp)
        if (presenter.isTutor()) llClassesGrp.visibility = View.VISIBLE else llClassesGrp.visibility = View.GONE
        val btnApply = sheetView.findViewById<Button>(R.id.btn_apply)
        // The checkboxes are set from this copy before their listeners are attached, so these
        // initial checks do not fire the listeners.
        val tempFilters = HashSet<Int>()
        tempFilters.addAll(filters)
        if (tempFilters.contains(1)) cbClasses.isChecked = true
        if (tempFilters.contains(2)) cbEvents.isChecked = true
        if (tempFilters.contains(3)) cbTests.isChecked = true
        // Tapping a row clicks its checkbox, which toggles it and runs the checked-change listener
        // below.
        llClass.setOnClickListener {
            cbClasses.performClick()
        }
        llEvents.setOnClickListener {
            cbEvents.performClick()
        }
        llTests.setOnClickListener {
            cbTests.performClick()
        }
        // The two radio options are usable only while classes are selected; unchecking classes
        // resets the choice to my classes before disabling them, so filterMode becomes 1 if Apply
        // is pressed then.
        cbClasses.setOnCheckedChangeListener { _, isChecked ->
            run {
                if (isChecked) {
                    tempFilters.add(1)
                    rbGroup.getChildAt(0).isEnabled = true
                    rbGroup.getChildAt(1).isEnabled = true
                } else {
                    tempFilters.remove(1)
                    rbGroup.check(R.id.rb_my_classes)
                    rbGroup.getChildAt(0).isEnabled = false
                    rbGroup.getChildAt(1).isEnabled = false
                }
            }
        }

        // Brings the radio options into line with the initial state, because setting the
        // checkboxes earlier did not trigger the listener that normally does this.
        if (tempFilters.contains(1)) {
            rbGroup.getChildAt(0).isEnabled = true
            rbGroup.getChildAt(1).isEnabled = true
        } else {
            rbGroup.getChildAt(0).isEnabled = false
            rbGroup.getChildAt(1).isEnabled = false
        }

        cbEvents.setOnCheckedChangeListener { _, isChecked ->
            run {
                if (isChecked) tempFilters.add(2) else tempFilters.remove(2)
            }
        }

        cbTests.setOnCheckedChangeListener { _, isChecked ->
            run {
                if (isChecked) tempFilters.add(3) else tempFilters.remove(3)
            }
        }

        // Unchecking each box also runs its listener, which removes the value and resets the
        // radios; clearing the copy afterwards empties it in any case.
        tvClearAll.setOnClickListener {
            cbClasses.isChecked = false
            cbTests.isChecked = false
            cbEvents.isChecked = false
            rbGroup.check(R.id.rb_my_classes)
            tempFilters.clear()
        }

        ivClose.setOnClickListener {
            dialog.dismiss()
        }
        // Example: filters was {2}; the user checks classes and picks the radio that is not my
        // classes, then applies, so filters becomes {1, 2}, filterMode becomes 0, the filter icon
        // turns coloured and the selected date is reloaded from scratch.
        btnApply.setOnClickListener {
            run {
                filters.clear()
                filters.addAll(tempFilters)
                filterMode = if (rbGroup.checkedRadioButtonId == R.id.rb_my_classes) {
                    1
                } else {
                    0
                }

                if (tempFilters.isEmpty()) {
                    (findChildView(R.id.iv_filter) as ImageView).setImageDrawable(Logger.getDrawable(R.drawable.ic_filter_outline, requireContext()))
                } else {
                    (findChildView(R.id.iv_filter) as ImageView).setImageDrawable(Logger.getDrawable(R.drawable.ic_filter_color_primary_14dp, requireContext()))
                }
                val selectedDateIndex = dateAdapter?.getSelectedPosition()
                fetchTimetable(selectedDateIndex?.let { dates?.get(it) }?.date, true)
                dialog.dismiss()
            }
        }
        dialog.setContentView(sheetView)
        dialog.show()
    }

    // 1 when "my classes" is selected in the filter sheet, 0 otherwise
    var filterMode = 0
    /**
     * Builds the horizontal date strip, preselects and scrolls to position 30, and on each tap
     * updates the header text, centres the tapped day and reloads that date with a cleared list.
     */
    private fun setupDateList() {
        (findChildView(R.id.rv_date_select) as RecyclerView).setHasFixedSize(true)
        (findChildView(R.id.rv_date_select) as RecyclerView).layoutManager = ScrollCenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        dateAdapter = VerticalDateListAdapter(activity, dates).also {
            it.setDefaultPosition(30)
        }
        dateAdapter?.setOnDateSelectedListener { position ->
            run {
                (findChildView(R.id.tv_date) as TextView).text = presenter.formatDisplayDate(dates?.get(position)?.date)
                (findChildView(R.id.rv_date_select) as RecyclerView).smoothScrollToPosition(position)
                fetchTimetable(dates?.get(position)?.date, true)
            }
        }
        (findChildView(R.id.rv_date_select) as RecyclerView).adapter = dateAdapter
        (findChildView(R.id.rv_date_select) as RecyclerView).scrollToPosition(30)
    }


    /**
     * The list starts empty and is filled only through showTimetableEvents. The options sheet
     * offers edit and delete for an event. Edit opens the editor only for tutors; for others it
     * just closes the sheet.
     */
    private fun setupTimetableList() {
        (findChildView(R.id.rv_timetable) as RecyclerView).setHasFixedSize(true)
        (findChildView(R.id.rv_timetable) as RecyclerView).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        adapter = TimetableAdapter(requireContext(), presenter, arrayListOf()).also {
            it.setListener(object : TimetableAdapter.Listener {
                override fun onOptionsClicked(timetableEvent: TimetableEvent) {
                    val dialog = BottomSheetDialog(requireContext())
                    val dialogView = layoutInflater.inflate(R.layout.layout_bottomsheet_2_option_new, null)
                    val llHeader = dialogView.findViewById<LinearLayout>(R.id.ll_header)
                    llHeader.visibility = View.GONE
                    val option1 = dialogView.findViewById<TextView>(R.id.tv_option_1)
                    val option2 = dialogView.findViewById<TextView>(R.id.tv_option_2)
                    val cancel = dialogView.findViewById<TextView>(R.id.tv_cancel)

                    option1.setText(R.string.label_edit_details)
                    option2.setText(R.string.label_delete_event)

                    option1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_pencil_grey, 0, 0, 0)
                    option2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cross_round, 0, 0, 0)

                    option1.visibility = View.VISIBLE
                    option2.visibility = View.VISIBLE

                    option1.setOnClickListener {
                        editEvent(timetableEvent)
                        dialog.dismiss()
                    }

                    option2.setOnClickListener {
                        showDeleteConfirmation(timetableEvent)
                        dialog.dismiss()
                    }

                    cancel.setOnClickListener {
                        dialog.dismiss()
                    }

                    dialog.setContentView(dialogView)
                    dialog.show()
                }

                // Events without a deeplink model do nothing when tapped.
                override fun onEventClicked(timetableEvent: TimetableEvent) {
                    timetableEvent.deeplinkModel?.let {
                        DeeplinkNavigator.openDeeplink(requireContext(), it, null)
                    }
                }

                fun editEvent(timetableEvent: TimetableEvent) {
                    if (presenter.isTutor()) openEditEvent(timetableEvent)
                }

            })
        }
        (findChildView(R.id.rv_timetable) as RecyclerView).adapter = adapter

        (findChildView(R.id.rv_timetable) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Requests the next page when the last item is visible, for example itemCount 20 with
            // last visible position 19. onScrolled fires many times during one scroll, so the
            // isLoading check keeps duplicate page requests from being sent while one is in
            // flight.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val lastVisibleItem = linearLayoutManager?.findLastVisibleItemPosition()

                if (lastVisibleItem != null && recyclerView.adapter != null) {
                    if (lastVisibleItem + 1 == recyclerView.adapter!!.itemCount) {
                        if (!presenter.isLoading() && presenter.canLoadMore()) {
                            val selectedDateIndex = dateAdapter?.getSelectedPosition()
                            fetchTimetable(selectedDateIndex?.let { dates?.get(it) }?.date, false)
                        }
                    }
                }
            }
        })

    }

    /**
     * Does nothing at all when the presenter returns no video list, leaving the help row's
     * visibility and click handling untouched.
     */
    private fun setupHelpVideo() {
        val allVideos = presenter.getHelpVideos()
        allVideos?.let {
            for (video in allVideos) {
                if (video?.type == AppConstants.HelpVideoType.ADD_TIMETABLE_EVENT.value) {
                    helpVideo = video
                    break
                }
            }

            // This local flag shadows the fragment's isVisible property inside the block; it
            // records only whether a matching video was found.
            var isVisible = false
            helpVideo?.let {
                isVisible = true
                // A matching video is shown only to tutors, with its button text; for everyone
                // else the row is hidden.
                if (presenter.isTutor()) {
                    findChildView(R.id.ll_help_videos)!!.visibility = View.VISIBLE
                    findChildView(R.id.ll_help_videos)!!.findViewById<TextView>(R.id.tv_help_text).text = it.buttonText
                } else {
                    findChildView(R.id.ll_help_videos)!!.visibility = View.GONE
                }
            }

            if (!isVisible) findChildView(R.id.ll_help_videos)!!.visibility = View.GONE
            findChildView(R.id.ll_help_videos)!!.setOnClickListener {
                onHelpVideoClick(it)
            }
        }
    }

    /**
     * Paints the search plate white and routes text changes through searchSubject instead of
     * fetching on each keystroke.
     */
    private fun setupSearch() {
        (findChildView(R.id.search_view) as SearchView).findViewById<View>(
                androidx.appcompat.R.id.search_plate
        ).setBackgroundColor(resources.getColor(R.color.white))

        // With the 750 ms debounce, typing a word quickly produces a single fetch once typing
        // pauses. Results are observed on the main thread because the fetch touches views. Under
        // RxJava rules an error ends this subscription, so searching stops triggering fetches
        // until setupSearch runs again.
        disposables.add(
                searchSubject
                        .debounce(750, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { value -> onSearchQuery(value) },
                                { error -> onSearchError(error) }
                        )
        )

        (findChildView(R.id.search_view) as SearchView).setOnCloseListener {
            onSearchClose()
        }

        (findChildView(R.id.search_view) as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // The emitted text is only a trigger; fetchTimetable reads the query from the
            // SearchView itself.
            override fun onQueryTextChange(newText: String): Boolean {
                searchSubject.onNext(newText)
                return true
            }

            // Returning false leaves submit handling to the SearchView; fetching relies on the
            // text-change stream alone.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })
    }

    /**
     * The picker is limited to the range from DateUtils and opens on the date selected in the
     * strip, parsed as yyyy-MM-dd.
     */
    private fun openDatePicker() {
        val minDate = DateUtils.getOffsetDateMillis(31, false)
        val maxDate = DateUtils.getOffsetDateMillis(30, true)

        val selectedDateIndex = dateAdapter?.getSelectedPosition()
        val datePicker = DatePickerUtil.createDatePicker(minDate, maxDate,
                DateUtils.getCalendarFromDate(selectedDateIndex?.let { dates?.get(it) }?.date, "yyyy-MM-dd").timeInMillis)
        // The picked millis are turned back into a yyyy-MM-dd string and matched to a strip
        // position. A negative position is ignored, so no date changes. Otherwise the adapter's
        // selection is set explicitly, because this path bypasses the tap listener, and the date
        // is reloaded from scratch.
        datePicker.addOnPositiveButtonClickListener {
            val position = dateAdapter?.getPositionForDate(DateUtils.getDateFromMillis(it, "yyyy-MM-dd"))
            position?.let {
                if(position >= 0) {
                    (findChildView(R.id.tv_date) as TextView).text = presenter.formatDisplayDate(dates?.get(position)?.date)
                    (findChildView(R.id.rv_date_select) as RecyclerView).smoothScrollToPosition(position)
                    dateAdapter?.setSelectedPosition(position)
                    fetchTimetable(dates?.get(position)?.date, true)
                }
            }

        }
        // Shown on the child fragment manager so the picker is tied to this fragment.
        datePicker.show(childFragmentManager, "MP")
    }

    /**
     * Cached views belong to the hierarchy being destroyed, so the cache must be emptied;
     * otherwise a rebuilt view would keep resolving ids to old views.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
        disposables.clear()
    }

    /**
     * Uses request code 9132 so that onActivityResult reloads the list after a successful create.
     */
    fun openCreateEvent() {
        val intent: Intent = Intent(activity, CreateEventActivity::class.java)
                .putExtra("PARAM_IS_UPDATING", false)
        startActivityForResult(intent, 9132)
    }

    /**
     * Shows the search label again and returns false so the SearchView still performs its normal
     * close.
     */
    private fun onSearchClose(): Boolean {
        (findChildView(R.id.tv_search) as TextView).visibility = View.VISIBLE
        return false
    }

    /**
     * Acts only while the search box is collapsed: hides the label and expands the box; a second
     * tap while expanded changes nothing.
     */
    fun onSearchClicked() {
        if ((findChildView(R.id.search_view) as SearchView).isIconified) {
            (findChildView(R.id.tv_search) as TextView).visibility = View.GONE
            (findChildView(R.id.search_view) as SearchView).isIconified = false
        }

    }


    /**
     * The clicked view is unused; the same holds for the other click wrappers below.
     */
    private fun onSearchLayoutClick(it: View) {
        onSearchClicked()
    }

    private fun onFilterTextClick(it: View) {
        onFilterClicked()
    }

    private fun onFilterLayoutClick(it: View) {
        onFilterClicked()
    }

    private fun onDateTextClick(it: View) {
        openDatePicker()

    }

    private fun onDateLayoutClick(it: View) {
        openDatePicker()
    }


    /**
     * Does nothing when no matching help video was found.
     */
    private fun onHelpVideoClick(it: View) {
        helpVideo?.let {
            DeeplinkNavigator.openHelpVideo(requireContext(), it)

        }
    }

    /**
     * The debounced value is not used; fetchTimetable reads the live query, which normally equals
     * it after the pause.
     */
    private fun onSearchQuery(value: String) {
        val selectedPosition = dateAdapter?.getSelectedPosition()
        fetchTimetable(selectedPosition?.let { dates?.get(it) }?.date, true)
    }

    private fun onSearchError(error: Throwable) {
        error.printStackTrace()
    }

    /**
     * Uses request code 9132 so that a successful edit reloads the list. The event date comes from
     * the event adapter, not from the date strip.
     */
    private fun openEditEvent(timetableEvent: TimetableEvent) {
        val intent: Intent = Intent(activity, CreateEventActivity::class.java)
                .putExtra("PARAM_IS_UPDATING", true)
                .putExtra("PARAM_EVENT_ID", timetableEvent.id)
                .putExtra("PARAM_EVENT_NAME", timetableEvent.name)
                .putExtra("PARAM_EVENT_DATE", adapter.getSelectedDate())
                .putExtra("PARAM_EVENT_TIME", timetableEvent.startTime)
                .putExtra("PARAM_BATCH_NAME", timetableEvent.batchName)
        startActivityForResult(intent, 9132)
    }

    /**
     * Only the positive choice deletes the event; both choices dismiss the dialog first. If the
     * fragment is not attached to an activity, the dialog is not shown.
     */
    private fun showDeleteConfirmation(timetableEvent: TimetableEvent) {
        val dialog = ConfirmationDialog.newInstance(getString(R.string.cancel),
                getString(R.string.delete),
                getString(R.string.label_delete_event),
                getString(R.string.label_confirmation_delete_event_timetable))

        dialog.setListener(object : ConfirmListener {
            override fun onPositiveClick() {
                dialog.dismiss()
                presenter.deleteEvent(timetableEvent.id)
            }

            override fun onNegativeClick() {
                dialog.dismiss()
            }
        })

        activity?.supportFragmentManager?.let { dialog.show(it, ConfirmationDialog.TAG) }
    }

    fun onPlaceholder() {
    }

    /**
     * Both the label and its container route to the same action for filter and for date, so either
     * tap area behaves the same.
     */
    private fun bindSearchAndDateClicks() {
        (findChildView(R.id.layout_search) as LinearLayout).setOnClickListener {
            onSearchLayoutClick(
                    it
            )
        }
        (findChildView(R.id.tv_filter) as TextView).setOnClickListener {
            onFilterTextClick(
                    it
            )
        }
        (findChildView(R.id.ll_filter) as LinearLayout).setOnClickListener {
            onFilterLayoutClick(
                    it
            )
        }
        (findChildView(R.id.tv_date) as TextView).setOnClickListener {
            onDateTextClick(
                    it
            )
        }
        (findChildView(R.id.ll_date) as LinearLayout).setOnClickListener {
            onDateLayoutClick(
                    it
            )
        }
    }

    override fun showProgress() {
        (findChildView(R.id.progress_bar) as ProgressBar).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        (findChildView(R.id.progress_bar) as ProgressBar).visibility = View.GONE
    }

    /**
     * The empty-state panel depends on the adapter's count after the update, so an empty extra
     * page appended to existing items keeps the panel hidden.
     */
    override fun showTimetableEvents(timetableEvents: ArrayList<TimetableEvent>?, date: String?, isCleared: Boolean?) {
        adapter.updateEvents(date, isCleared, timetableEvents)
        if (adapter.itemCount < 1) {
            (findChildView(R.id.ll_no_timetable_items) as LinearLayout).visibility = View.VISIBLE
        } else {
            (findChildView(R.id.ll_no_timetable_items) as LinearLayout).visibility = View.GONE
        }
    }

    /**
     * Reloads the selected date with a cleared list so the deleted event disappears.
     */
    override fun showEventDeleted() {
        showMessage(getString(R.string.label_event_delete_success))
        val selectedDateIndex = dateAdapter?.getSelectedPosition()
        fetchTimetable(selectedDateIndex?.let { dates?.get(it) }?.date, true)
    }

    /**
     * Chooses one of three screens. A link whose online test type equals PRO_PROFS opens the web
     * test screen for result 1324. A link with isNative set to anything other than YES opens the
     * CMS web view. Everything else, including a null link or a null isNative, opens the
     * instructions screen, whose extras are null when the link is null.
     */
    override fun showTestLink(link: TestLinkModel.TestLink?, test: TestBaseModel?) {
        if (link != null && link.onlineTestType == AppConstants.OnlineTestType.PRO_PROFS.value) {
            val intent = Intent(activity, WebTestActivity::class.java)
                    .putExtra("PARAM_TEST", test)
                    .putExtra("PARAM_URL", link.url)
            startActivityForResult(intent, 1324)
        } else {
            if (link != null && link.isNative != null && link.isNative != AppConstants.PermissionValue.YES.value) {
                val intent = Intent(activity, CMSWebviewActivity::class.java)
                        .putExtra("PARAM_CMS_URL", link.url)
                startActivity(intent)
            } else {
                val intent = Intent(activity, InstructionsActivity::class.java)
                        .putExtra("PARAM_TEST_ID", link?.testId)
                        .putExtra("PARAM_CMS_ACT", link?.cmsAccessToken)
                startActivity(intent)
            }
        }
    }

    /**
     * Marker that onAttach requires the host activity to implement; it declares no methods.
     */
    interface OnFragmentInteractionListener

    companion object {
        /**
         * Passes an empty bundle, so the load flag read in onAttach stays false.
         */
        fun newInstance(): TimetableFragment {
            val args = Bundle()
            val fragment = TimetableFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * The flag is stored under TO_PERFORM_API_WORK; onAttach reads it back, and onViewCreated
         * uses it to force the first load.
         */
        fun newInstance(bool: Boolean): TimetableFragment {
            val args = Bundle()
            args.putBoolean("TO_PERFORM_API_WORK", bool)
            val fragment = TimetableFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Cached lookup of views in the fragment layout by id
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only non-null results are cached, so an id that is missing now is looked up again on the
     * next call. Before the view exists, or after onDestroyView, the lookup returns null.
     */
    fun findChildView(id: Int): View? {
        return viewCache[id] ?: view?.findViewById<View>(id).also { v ->
            if (v != null) viewCache[id] = v
        }
    }

}
