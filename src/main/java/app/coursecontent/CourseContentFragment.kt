/*
 * Shows one folder of a course's content as a paged, searchable list, or in detail mode a single
 * item in the header, and sends each tap to playback, a PDF viewer, a test, a download or a
 * purchase sheet. onViewReady reads the arguments, builds the adapter, wires scroll paging,
 * pull-to-refresh, an event-bus subscription and a debounced search, then starts the first load.
 * The presenter answers through showContent, showError and the loading callbacks. The host
 * activity, held as contentListener, supplies subscription state, the amount on buy buttons and
 * navigation. Pending models carry a tap across a storage-permission request, and activity results
 * from tests and players trigger reloads.
 */
package app.coursecontent

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.DimensionUtils
import co.valmera.app.utils.DurationUtils.DurationFormatter
import co.valmera.app.utils.DurationUtils.VideoType
import co.andrea.gmffe.R as GmffeR

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import utils.ViewUtils

import app.base.mvp.BaseFragment
import app.base.mvp.Resource

import app.util.DownloadDialog
import app.util.Logger

import analytics.Analytics

import app.events.AnalyticsEventType

import dialog.listener.ConfirmListener

import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

import dialog.ConfirmDialog

/**
 * Acts as the presenter's view, as the adapter's listener for row actions and as the app bar's
 * offset listener. That last role feeds updateSwipeEnabled.
 */
class CourseContentFragment : BaseFragment(), ContentView,
        CouponAdapter.CouponAdapterListener,
            AppBarLayout.OnOffsetChangedListener{

    /**
     * Injected in initDependencies, which runs from onCreateView, so it exists before onViewReady.
     * loadContent still checks isInitialized and does nothing before injection.
     */
    @Inject lateinit var presenter: ContentPresenter<ContentView>
    /**
     * Created in onViewReady to hold the event-bus subscription, and disposed at the end of
     * onDestroy.
     */
    @JvmField
    var disposables: CompositeDisposable? = null
    /**
     * Stays null until onViewReady builds it, so callers use safe calls. A reset load clears it,
     * and each page from showContent is appended to it.
     */
    private var contentAdapter: CouponAdapter? = null
    /**
     * Set from the arguments in onViewReady; detail instances store -1. loadContent dereferences
     * it with !!, so a load before onViewReady would throw.
     */
    var folderId: Int? = null
    /**
     * Bound to the thread that creates the fragment. The search TimerTask posts through it so
     * presenter and view calls leave the Timer thread, and onDestroy removes anything still
     * queued.
     */
    val handler: Handler = Handler()
    /**
     * Assigned in onAttach and set to null in onDestroy. Every use goes through a safe call, so
     * calls after onDestroy silently do nothing.
     */
    var contentListener: ContentListView? = null
    /**
     * Records whether the latest load was a reset (true) or a next page (false). showContent only
     * picks a header video when it is true, so later pages never rebind the header.
     */
    private var loadEnabled: Boolean = true
    /**
     * Taken from the application object in initDependencies. onViewReady hands it to the adapter;
     * if it is null, downloadContent skips every startDownload.
     */
    var offlineManager: OfflineManager?= null
    /**
     * -1 means no course; loadContent then sends null to the presenter instead of the id.
     */
    private var courseId: Int = -1
    /**
     * Read with a default of -1, which is also the value substituted wherever it is null.
     */
    var freeContent: Int? = null
    /**
     * Only filled when the arguments carry a model, as newDetailInstance provides. showContent's
     * detail branch dereferences it with !!.
     */
    private var contentModel: ContentBaseModel?= null
    var isDetailView = false
    /**
     * The list's own scroll offset in pixels. Together with appBarOffset it decides whether
     * pull-to-refresh is allowed.
     */
    private var verticalOffset: Int= 0
    private var appBarOffset: Int= 0
    /**
     * Replaced with a new Timer on every non-empty query change, because a cancelled Timer cannot
     * schedule again. onDestroy cancels the current one.
     */
    private var searchTimer: Timer? = null
    /**
     * Kept so that when request 72 is granted, onPermissionResult can start the PDF download the
     * user tapped.
     */
    private var pendingPdfModel: ContentBaseModel?= null
    /**
     * This field and the next hold the model and flag for request 73, so a grant resumes
     * handleContentClick with the same arguments.
     */
    private var pendingPermissionModel: ContentBaseModel?= null
    private var pendingPermissionSample: Boolean?= null

    companion object {
        /**
         * Builds a list instance. The detail flag is absent from the bundle, so onViewReady reads
         * it as false, and freeContent defaults to -1 when the caller omits it.
         */
        fun newInstance(folderId: Int, courseId: Int, freeContent: Int = -1): CourseContentFragment {
            val bundle = Bundle()
            bundle.putInt("PARAM_FOLDER_ID", folderId)
            bundle.putInt("PARAM_COURSE_ID", courseId)
            bundle.putInt("PARAM_IS_FREE_CONTENT", freeContent)
            val fragment = CourseContentFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Builds a detail instance for one serialized model, with folder id -1. No free-content
         * key is stored, so onViewReady falls back to -1 for it.
         */
        fun newDetailInstance(courseId: Int, contentBaseModel: ContentBaseModel): CourseContentFragment {
            val bundle = Bundle()
            bundle.putBoolean("PARAM_IS_DETAIL_VIEW",true)
            bundle.putInt("PARAM_FOLDER_ID", -1)
            bundle.putInt("PARAM_COURSE_ID", courseId)
            bundle.putBoolean("PARAM_IS_DETAIL_VIEW",true)
            bundle.putSerializable("PARAM_CONTENT_MODEL", contentBaseModel)
            val fragment = CourseContentFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The app bar reports 0 when fully expanded and negative values as it collapses. Storing the
     * value and rechecking the swipe state keeps refresh limited to the fully expanded,
     * top-of-list position.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
        appBarOffset = i
        updateSwipeEnabled()
    }

    /**
     * Only expands the search view when it is still iconified and hides the hint label. Tapping
     * the layout while search is already open does nothing.
     */
    private fun onSearchLayoutClicked() {
        val toClose = !requireView().findViewById<SearchView>(R.id.search_view).isIconified
        if(!toClose){
            requireView().findViewById<SearchView>(R.id.search_view).isIconified = false
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
        }
    }

    /**
     * Has three states: null when no host is attached, otherwise the host's answer. The access
     * checks compare against true and false explicitly, so null counts as not purchased in one
     * test and as not false in the other.
     */
    private val coursePurchased: Boolean?
        get() = contentListener?.isSubscribed()

    /**
     * Starts a reset load and then clears the swipe spinner right away; the presenter's
     * showLoading and hideLoading drive any later spinner state.
     */
    private fun onRefreshRequested() {
        loadContent(true, freeContent ?: -1)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
    }

    /**
     * Download progress and download-start events only redraw the rows. A deletion reloads from
     * the first page because the list contents may have changed. Any exception from that reload is
     * logged rather than thrown, so it does not escape the subscriber.
     */
    private fun onSocketEvent(it: BaseSocketEvent) {
        when(it){
            is DownloadSocketEvent ->{
                if(it.id!= null){
                    contentAdapter?.notifyDataSetChanged()
                }
            }
            is DownloadUpdateSocketEvent ->{
                if(it.isDeleted){
                    try {
                        loadData()
                    }catch (e: Exception){
                        Logger.w(e)
                    }
                }else{
                    contentAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Receives the stream's error. Under RxJava an error ends the subscription, so no further
     * download events reach this fragment afterwards.
     */
    private fun logSocketError(it: Throwable){
        Log.d("sdf",it.message.toString())
    }

    /**
     * The setup order matters. The arguments must be read before the adapter and the first load
     * use courseId and folderId. The adapter must exist before loadData clears it. The search
     * timer is created just before setupSearch wires the query listener that replaces it.
     */
    override fun onViewReady(view: View) {
        // Both factories always store the folder and course keys; Bundle.getInt would return 0 for
        // a missing key.
        folderId = requireArguments().getInt("PARAM_FOLDER_ID")
        courseId = requireArguments().getInt("PARAM_COURSE_ID")
        freeContent = requireArguments().getInt("PARAM_IS_FREE_CONTENT",-1)
        isDetailView = arguments?.getBoolean("PARAM_IS_DETAIL_VIEW") ?: false

        PublishSubject.create<Any>()
        disposables = CompositeDisposable()
        if (arguments != null && arguments!!.containsKey("PARAM_CONTENT_MODEL")) {
            contentModel = arguments!!.getSerializable("PARAM_CONTENT_MODEL") as ContentBaseModel
        }

        // Registers this fragment so collapsing the app bar updates appBarOffset and the swipe
        // state.
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(this)

        // The presenter's permission flag is read once here. A later change is not seen by the
        // adapter until the view is rebuilt.
        this.contentAdapter = CouponAdapter(ArrayList(),
            this,
            permissionFlag = presenter.getPermissionFlag(), courseId = courseId)
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_content)
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv.adapter = contentAdapter
        contentAdapter?.setOfflineManager(offlineManager)
        // Pages by position. With 20 rows loaded and row 19 the last visible, id becomes 20, which
        // equals itemCount. If the presenter is idle and reports more pages, a non-reset load
        // appends the next page without clearing the adapter.
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    verticalOffset = requireView().findViewById<RecyclerView>(R.id.rv_content).computeVerticalScrollOffset()
                    updateSwipeEnabled()
                    val id = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
                    if (id == recyclerView.adapter!!.itemCount && !presenter.isLoading() && presenter.canLoadMore())
                        loadContent(false, freeContent ?: -1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
        // A pull always resets to the first page through onRefreshRequested.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            onRefreshRequested()
        }

        // The event bus is filtered to socket events and observed on the main thread, because
        // onSocketEvent touches the adapter and views. It is subscribed on the io scheduler.
        disposables?.let {
            it.add(
                (getBaseApplication() as ValmeraApplication).eventBus.toObservable().ofType(BaseSocketEvent::class.java)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                        { onSocketEvent(it) },
                        { logSocketError(it) }
                    )
            )
        }
        // Starts the first page and shows the loading state before the search wiring is attached.
        loadData()

        requireView().findViewById<View>(R.id.layout_search).setOnClickListener { onSearchLayoutClicked() }
        searchTimer = Timer()
        setupSearch()
    }

    /**
     * Fills the header card for a video: thumbnail, title, two optional coloured labels,
     * description, a play or buy action, limits and a watch-progress bar. It is called for the
     * first video of a fresh list, or for the detail model. Colour strings are passed to
     * Color.parseColor, which throws on strings it cannot parse; those failures are caught so the
     * label keeps its default colours.
     */
    fun bindTopVideo(it: ContentBaseModel) {
        requireView().findViewById<LinearLayout>(R.id.ll_top_video_view).visibility = View.VISIBLE
        DimensionUtils.loadImage(requireView().findViewById<ImageView>(R.id.iv_thumbnail),
            it.thumbnailUrl,GmffeR.drawable.course_placeholder)
        requireView().findViewById<TextView>(R.id.tv_title).text = it.name
        // The emblem label is shown only when it has text. Its text and background colours are
        // applied separately and only when each colour string is non-empty.
        if(it.emblem != null && !TextUtils.isEmpty(it.emblem?.text)){
            val tv = requireView().findViewById<TextView>(R.id.tv_tag1)
            tv.visibility = View.VISIBLE
            tv.text = it.emblem?.text
            if(!TextUtils.isEmpty(it.emblem?.color)){
                try { tv.setTextColor(Color.parseColor(it.emblem?.color)) } catch (e: Exception) { e.printStackTrace() }
            }
            if(!TextUtils.isEmpty(it.emblem?.bgColor)){
                try { tv.setBackgroundColor(Color.parseColor(it.emblem?.bgColor)) } catch (e: Exception) { e.printStackTrace() }
            }
        }else{
            requireView().findViewById<TextView>(R.id.tv_tag1).visibility = View.GONE
        }
        // The tag label follows the same rule as the emblem, but it writes to the second label
        // view.
        if(it.tag != null && !TextUtils.isEmpty(it.tag?.text)){
            val tv = requireView().findViewById<TextView>(R.id.tv_tag2)
            tv.visibility = View.VISIBLE
            tv.text = it.tag?.text
            if(!TextUtils.isEmpty(it.tag?.color)){
                try { tv.setTextColor(Color.parseColor(it.tag?.color)) } catch (e: Exception) { e.printStackTrace() }
            }
            if(!TextUtils.isEmpty(it.tag?.bgColor)){
                try { tv.setBackgroundColor(Color.parseColor(it.tag?.bgColor)) } catch (e: Exception) { e.printStackTrace() }
            }
        }else{
            requireView().findViewById<TextView>(R.id.tv_tag2).visibility = View.GONE
        }
        // Length is measured after trimming. A 200-character description is shown whole, while a
        // 201-character one is cut to 200 with a read-more link. An empty or null description
        // hides the view.
        val desc = it.description
        if(TextUtils.isEmpty(desc)){
            requireView().findViewById<TextView>(R.id.tv_description).visibility = View.GONE
        }else if(desc!!.trim().length > 200){
            showReadMoreText(desc)
        }else{
            requireView().findViewById<TextView>(R.id.tv_description).text = desc
        }

        // The play action appears when the course is subscribed or when ViewUtils.isFalse holds
        // for the item's locked value. Otherwise the same button becomes buy and goes through
        // logCourseContentClick.
        if(this.coursePurchased == true || ViewUtils.isFalse(it.locked)){
            requireView().findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_play_buy).text = getString(GmffeR.string.play_video)
            requireView().findViewById<LinearLayout>(R.id.ll_play_buy).setOnClickListener { _ -> onPlayClicked(it) }
        }else{
            requireView().findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_play_buy).text = getString(GmffeR.string.buy_course)
            requireView().findViewById<LinearLayout>(R.id.ll_play_buy).setOnClickListener { logCourseContentClick() }
        }
        // Every limit and progress view is hidden first, so rebinding with a different item never
        // leaves indicators from the previous one visible.
        requireView().findViewById<LinearLayout>(R.id.ll_views_remaining).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_duration_remaining).visibility =  View.GONE
        requireView().findViewById<TextView>(R.id.tv_threshold).visibility =  View.GONE
        requireView().findViewById<ProgressBar>(R.id.pb_view_progress).visibility =  View.GONE
        // Threshold text takes priority. When it is present, the view-count and duration limits
        // are not shown at all.
        if(!TextUtils.isEmpty(it.thresholdText)){
            requireView().findViewById<TextView>(R.id.tv_threshold).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_threshold).text = it.thresholdText
            if(!TextUtils.isEmpty(it.thresholdColor)){
                try {
                    requireView().findViewById<TextView>(R.id.tv_threshold).setTextColor(Color.parseColor(it.thresholdColor))
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }else{
            // The views-remaining row needs a non-null count that is not -1, plus a label. If the
            // colour cannot be parsed, the text falls back to #E5E5E5.
            if(it.videoMaxCount != null && it.videoMaxCount != -1 && !TextUtils.isEmpty(it.videoCountKey)){
                requireView().findViewById<LinearLayout>(R.id.ll_views_remaining).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_views_remaining).text = it.videoCountKey
                try {
                    requireView().findViewById<TextView>(R.id.tv_views_remaining).setTextColor(Color.parseColor(it.videoCountColor))
                }catch (e: Exception){
                    requireView().findViewById<TextView>(R.id.tv_views_remaining).setTextColor(Color.parseColor("#E5E5E5"))
                    e.printStackTrace()
                }
            }
            // The duration-remaining row follows the same rule, using -1L as its sentinel and the
            // same fallback colour.
            if(it.videoMaxDuration != null && it.videoMaxDuration != -1L && !TextUtils.isEmpty(it.videoDurationKey)){
                requireView().findViewById<LinearLayout>(R.id.ll_duration_remaining).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_duration_remaining).text = it.videoDurationKey
                try {
                    requireView().findViewById<TextView>(R.id.tv_duration_remaining).setTextColor(Color.parseColor(it.videoDurationColor))
                }catch (e: Exception){
                    requireView().findViewById<TextView>(R.id.tv_duration_remaining).setTextColor(Color.parseColor("#E5E5E5"))
                    e.printStackTrace()
                }
            }
        }
        // The bar appears only when the last seek lies strictly between 0 and the duration. For
        // example, a seek of 30000 against a duration of 120000 gives 30000/120000×100 = 25. A
        // seek of 0, or one at the end, leaves the bar hidden.
        val seekTime = it.lastSeek?.toLong()
        if(seekTime != null){
            val duration = Logger.toDurationMillis(it.duration)
            if(seekTime in 1..(duration - 1)){
                requireView().findViewById<ProgressBar>(R.id.pb_view_progress).visibility =  View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.pb_view_progress).progress = ((seekTime.toFloat()/duration.toFloat())*100).toInt()
            }
        }
    }

    /**
     * The course event is posted before the access check, so it is recorded even when the purchase
     * sheet opens. A missing URL shows a toast instead of launching the viewer.
     */
    override fun onPdfClicked(contentBaseModel: ContentBaseModel) {
        presenter.postCourseEvent(courseId,contentBaseModel.id,contentBaseModel.type,folderId ?: -1)
        if((coursePurchased != null && coursePurchased != false) || !ViewUtils.isTrue(contentBaseModel.locked)){
            if(contentBaseModel.url != null){
                startActivity(Intent(context, PdfViewerActivity::class.java)
                    .putExtra("PARAM_DOC_URL", contentBaseModel.url)
                    .putExtra("PARAM_DOC_NAME", contentBaseModel.name)
                    .putExtra("PARAM_DOC_DESCRIPTION", contentBaseModel.description))
            }else{
                showToast(getString(GmffeR.string.couldnt_open_content))
            }
        }else{
            showPurchaseSheet()
        }
    }

    /**
     * Opens playback only when the course is subscribed or the item is not locked, and only when
     * no threshold text restricts it. A locked item in an unsubscribed course gets the purchase
     * sheet.
     */
    override fun onContentClicked(contentBaseModel: ContentBaseModel) {
        presenter.postCourseEvent(courseId,contentBaseModel.id,contentBaseModel.type,folderId ?: -1)
        // Clears the free-video flag on the host when an unsubscribed user opens unlocked content.
        if(coursePurchased == false && ViewUtils.isFalse(contentBaseModel.locked)){
            contentListener?.setFreeFlag("viewed_course_free_video",false)
        }
        if((coursePurchased != null && coursePurchased != false) || !ViewUtils.isTrue(contentBaseModel.locked)){
            if(TextUtils.isEmpty(contentBaseModel.thresholdText)){
                playContent(contentBaseModel)
            }else{
                showRestrictionSheet()
            }
        }else{
            showPurchaseSheet()
        }
    }

    override fun onContentSelected(contentBaseModel: ContentBaseModel,fromDelete: Boolean) {
        downloadContent(contentBaseModel,fromDelete)
    }

    /**
     * A folder row reports its own id as both folder id and content id. Any other row reports the
     * folder currently shown.
     */
    override fun onContentViewed(contentBaseModel: ContentBaseModel) {
        if (contentBaseModel.type == AppConstants.ContentType.FOLDER.value)
            presenter.trackContentView(AnalyticsEventType.CONTENT_VIEW.eventId, courseId, ViewUtils.toInt(coursePurchased), contentBaseModel.id, contentBaseModel.id, contentBaseModel.type, null,null)
        else
            presenter.trackContentView(AnalyticsEventType.CONTENT_VIEW.eventId, courseId, ViewUtils.toInt(coursePurchased), folderId, contentBaseModel.id, contentBaseModel.type, null, null)
    }

    /**
     * Unlike onContentClicked, this checks only whether locked equals the YES value and ignores
     * subscription state. The event is posted on the locked and open paths but not on the
     * restriction path. The host's getCourseId value is passed as the third openContent argument,
     * and name must be non-null.
     */
    override fun onContentTapped(contentBaseModel: ContentBaseModel) {
        if(coursePurchased == false && ViewUtils.isFalse(contentBaseModel.locked)){
            contentListener?.setFreeFlag("viewed_course_free_video",false)
        }

        if(contentBaseModel.locked == AppConstants.PermissionValue.YES.value){
            presenter.postCourseEvent(courseId,contentBaseModel.id,contentBaseModel.type,folderId ?: -1)
            showPurchaseSheet()
        }else if(TextUtils.isEmpty(contentBaseModel.thresholdText)){
            presenter.postCourseEvent(courseId,contentBaseModel.id,contentBaseModel.type,folderId ?: -1)
            val price = contentListener?.getCourseId() ?: 0L
            contentListener?.openContent(this.courseId, contentBaseModel, price, contentBaseModel.name!!)
        }else{
            showRestrictionSheet()
        }
    }

    /**
     * The host's hide flag wins over everything else. Otherwise the bar shows only for a positive
     * value, which is read in hundredths: 49900 becomes the string "499.0" and is formatted with
     * argument 2. Zero, or no host, hides it.
     */
    fun updatePurchaseButton(){
        if(contentListener?.isPurchaseHidden() == true){
            view?.findViewById<LinearLayout>(R.id.ll_purchase)?.visibility = View.GONE
            return
        }
        val price = contentListener?.getCourseId()?:0L
        if(price > 0L){
            requireView().findViewById<LinearLayout>(R.id.ll_purchase).visibility = View.VISIBLE
            val purchaseButton = requireView().findViewById<Button>(R.id.btn_purchase)
            purchaseButton.text = String.format(getString(GmffeR.string.buy_now_for),
                DurationFormatter.instance().format("${(price)/100.0}",2))
            requireView().findViewById<Button>(R.id.btn_purchase).setOnClickListener { onPurchaseClicked() }
        }else{
            view?.findViewById<LinearLayout>(R.id.ll_purchase)?.visibility = View.GONE
        }
    }

    /**
     * Same reset load as refresh, plus the base class's loading state, used for the first load and
     * after socket deletions.
     */
    override fun loadData() {
        loadContent(true, freeContent ?: -1)
        setLoadingState(true)
    }

    /**
     * A reset clears the adapter and the presenter's paging offset together, so the next fetch
     * starts at the first page. A non-reset call only fetches the next page. folderId must be
     * non-null here.
     */
    private fun loadContent(loadEnabled: Boolean, freeContent: Int) {
        if (this::presenter.isInitialized) {
            this.loadEnabled = loadEnabled
            if (loadEnabled) {
                contentAdapter?.let {
                    it.clear()
                    presenter.resetOffset()
                }
            }
            presenter.fetchContent(folderId!!, if (courseId == -1) null else courseId, freeContent)
        }
    }

    /**
     * Allows pull-to-refresh only when the app bar is fully expanded and the list sits at its top.
     * A downward drag elsewhere therefore scrolls instead of refreshing.
     */
    private fun updateSwipeEnabled() {
        val swipe = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        swipe.isEnabled = appBarOffset == 0 && verticalOffset == 0
    }

    /**
     * Empties the list and swaps the header and empty-state views for the no-connection panel
     * carrying the presenter's message.
     */
    override fun showError(message: String) {
        contentAdapter?.clear()
        requireView().findViewById<LinearLayout>(R.id.ll_top_video_view).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_no_connection_msg).text = message
    }

    /**
     * The model and flag are stored before asking for storage permission, so onPermissionResult
     * for request 73 can resume. When permission is already held, it goes straight to
     * handleContentClick.
     */
    override fun onDownloadClicked(contentBaseModel: ContentBaseModel, isRemove: Boolean) {
        pendingPermissionModel = contentBaseModel
        pendingPermissionSample = isRemove
        if(!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            requestPermissions(73,
                *presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        else
            handleContentClick(contentBaseModel,isRemove)
    }

    /**
     * Forwards the download request, then marks the item viewed using the same code.
     */
    override fun onDownloadRequested(contentBaseModel: ContentBaseModel, code: Int, value: String?) {
        presenter.requestDownload(contentBaseModel,code,value)
        presenter.markContentViewed(code,contentBaseModel.id,contentBaseModel.type)
    }

    /**
     * In list mode each page is appended. If the adapter is still empty, the empty state replaces
     * everything. The search box is hidden only when no search term is active, so a search with no
     * results keeps it. batchContentModel must be non-null in list mode.
     */
    override fun showContent(batchContentModel: GetBatchContentModel.BatchContentModel?) {
        if(!isDetailView){
            batchContentModel!!.contentList?.let { contentAdapter!!.addAll(it) }
            if (contentAdapter!!.getItemCount() < 1) {
                requireView().findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_top_video_view).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.GONE
                if (presenter.getFolderName() == null)
                    requireView().findViewById<View>(R.id.layout_search).visibility = View.GONE
                return
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.GONE
                // The header is chosen only on a reset load with no search term. Without a video
                // on that page, the header stays hidden.
                if (presenter.getFolderName() == null && loadEnabled) {
                    requireView().findViewById<LinearLayout>(R.id.ll_top_video_view).visibility = View.GONE
                    // The first video of the list is shown at the top.
                    for(content in batchContentModel.contentList!!){
                        if(content.type == AppConstants.ContentType.VIDEO.value){
                            bindTopVideo(content)
                            break
                        }
                    }
                }
            }
        }else{
            // Detail mode ignores the fetched list. The header is shown and its scroll flags are
            // cleared so it no longer collapses with the app bar.
            requireView().findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_top_video_view).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.GONE
            (view?.findViewById<LinearLayout>(R.id.ll_top_video_view)?.layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags = 0
            if(isDetailView){
                bindTopVideo(this.contentModel!!)
            }
        }
        // Runs after every page, so the purchase bar follows the host's latest hide flag and
        // amount.
        updatePurchaseButton()
    }

    /**
     * Looks up the view without requiring it, since the presenter can report after the view is
     * gone.
     */
    override fun hideLoading() {
        val swipe = view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        if (swipe != null)
            swipe.isRefreshing = false
    }

    override fun showLoading() {
        val swipe = view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        if (swipe != null)
            swipe.isRefreshing = true
    }

    /**
     * Unlike loadData, this does not set the base loading state.
     */
    fun refresh(){
        loadContent(true, freeContent ?: -1)
    }

    /**
     * When the host reports offline content, the host is asked to refresh instead of showing a
     * sheet. Otherwise the buy sheet shows the host's amount in hundredths, the same way
     * updatePurchaseButton does.
     */
    fun showPurchaseSheet(){
        if(contentListener?.isOfflineAvailable() == true){
            contentListener?.refreshContent()
        }else{
            val bottomSheetDialog = BottomSheetDialog(requireContext())
            val sheetView = layoutInflater.inflate(GmffeR.layout.layout_bottom_sheet_video_course_buy, null)
            val purchaseButton = sheetView.findViewById<Button>(GmffeR.id.btn_purchase)
            val backButton = sheetView.findViewById<View>(GmffeR.id.btn_go_back)
            val toPay = contentListener?.getCourseId()?:0L
            purchaseButton.text = String.format(getString(GmffeR.string.buy_now_price),
                DurationFormatter.instance().format("${(toPay)/100.0}",2))
            purchaseButton.setOnClickListener{ onBuyConfirmClicked(bottomSheetDialog) }
            backButton.setOnClickListener { onBuyDismissClicked(bottomSheetDialog) }
            bottomSheetDialog.setContentView(sheetView)
            bottomSheetDialog.show()
        }


    }

    /**
     * Does nothing when the host hides purchases. The formatted sampling duration is inserted into
     * the description, and the buy button leads to the same host call as every other buy action.
     */
    fun showSamplingPurchaseSheet(duration:String) {
        val b = contentListener?.isPurchaseHidden() == true
        if(b) return
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        val sheetView = layoutInflater.inflate(GmffeR.layout.layout_bottom_sheet_sampling_purchase, null)
        val cancelImage = sheetView.findViewById<ImageView>(GmffeR.id.iv_close)
        val ctaButton = sheetView.findViewById<Button>(GmffeR.id.btn_purchase)
        val tvLabel = sheetView.findViewById<TextView>(GmffeR.id.tv_description)
        tvLabel.text = resources.getString(GmffeR.string.sampling_locked,duration)
        cancelImage.setOnClickListener { onSamplingDismissClicked(bottomSheetDialog) }
        val toPay = contentListener?.getCourseId()?:0L
        ctaButton.text = resources.getString(GmffeR.string.buy_now_price,DurationFormatter.instance().format("${(toPay)/100.0}",2))
        ctaButton.setOnClickListener{ onSamplingPurchaseClicked(bottomSheetDialog) }
        bottomSheetDialog.setContentView(sheetView)
        bottomSheetDialog.show()
    }

    private fun onBuyConfirmClicked(dialog: BottomSheetDialog){
        dialog.dismiss()
        logCourseContentClick()
    }


    private fun onSamplingPurchaseClicked(dialog: BottomSheetDialog){
        dialog.dismiss()
        logCourseContentClick()
    }

    private fun onSamplingDismissClicked(dialog: BottomSheetDialog){
        dialog.dismiss()
    }
    /**
     * Every buy button ends here, and the host's downloadFile is called with the fixed key shown.
     */
    fun logCourseContentClick(){
        contentListener?.downloadFile("course_content",false)
    }

    /**
     * The local courseId shadows the field and holds the host's value. When the row's own course
     * id is -1, the fragment's course id is passed in its place.
     */
    override fun onItemViewed(contentBaseModel: ContentBaseModel) {
        presenter.postCourseEvent(courseId,contentBaseModel.id,contentBaseModel.type,folderId ?: -1)
        val courseId = contentListener?.getCourseId()?:0L
        if(contentBaseModel.contentCourseId != -1){
            contentListener?.openCourseDetails(contentBaseModel.id,courseId,contentBaseModel.contentCourseId,contentBaseModel.name ?: "")
        }else{
            contentListener?.openCourseDetails(contentBaseModel.id,courseId,this.courseId,contentBaseModel.name?:"")
        }
    }

    /**
     * Used by the header's play button. It tracks a view only when playback actually starts, not
     * when the restriction sheet is shown.
     */
    private fun onPlayClicked(contentBaseModel: ContentBaseModel){
        if(TextUtils.isEmpty(contentBaseModel.thresholdText)){
            playContent(contentBaseModel)
            presenter.trackContentView(AnalyticsEventType.CONTENT_VIEW.eventId, courseId, ViewUtils.toInt(coursePurchased), folderId, contentBaseModel.id, contentBaseModel.type, null, null)
        }else{
            showRestrictionSheet()
        }
    }

    /**
     * Reuses the buy-sheet layout with restriction text. The back button is hidden and the main
     * button only dismisses.
     */
    fun showRestrictionSheet(){
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        val sheetView = layoutInflater.inflate(GmffeR.layout.layout_bottom_sheet_video_course_buy, null)
        val purchaseButton = sheetView.findViewById<Button>(GmffeR.id.btn_purchase)
        val backButton = sheetView.findViewById<View>(GmffeR.id.btn_go_back)
        val title = sheetView.findViewById<TextView>(GmffeR.id.title_tv)
        val desc = sheetView.findViewById<TextView>(GmffeR.id.description_tv)
        title.text = resources.getString(GmffeR.string.video_restriction_title)
        desc.text = resources.getString(GmffeR.string.video_restriction_text)
        backButton.visibility = View.GONE
        purchaseButton.text = resources.getString(GmffeR.string.done)
        purchaseButton.setOnClickListener { onDoneClicked(bottomSheetDialog) }
        bottomSheetDialog.setContentView(sheetView)
        bottomSheetDialog.show()
    }

    private fun onDoneClicked(dialog:BottomSheetDialog){
        dialog.dismiss()
    }

    /**
     * Applies the secured-download and offline-mode settings to the application before branching.
     * Removal asks for confirmation first. Without removal, the action depends on whether the
     * offline manager has the URL and on the presenter's stored status: -1 and not downloaded
     * clears, saves and starts; -1 and downloaded sets status 3 and saves only; 3 and not
     * downloaded clears, saves and restarts; 0 saves and starts; any other combination does
     * nothing.
     */
    override fun downloadContent(contentBaseModel: ContentBaseModel, remove:Boolean) {
        val factory = (activity?.application as ValmeraApplication).createRenderersFactory(true)
        (getBaseApplication() as ValmeraApplication).setSecuredDownloads(contentBaseModel.securedDownloads?:-1)
        (getBaseApplication() as ValmeraApplication).setOfflineMode(2)
        val id = contentBaseModel.id
        if(remove){
            // Cancel only dismisses. Confirm deletes the stored record, then calls startDownload
            // with remove set to true.
            val dialog = ConfirmDialog.newInstance(getString(GmffeR.string.no), getString(GmffeR.string.yes), getString(GmffeR.string.are_you_sure_wanna_cancel_offline_download), null)
            dialog.setConfirmListener(object : ConfirmListener {
                override fun onCancel() {
                    dialog.dismiss()
                }

                override fun onConfirm() {
                    presenter.deleteOfflineContent(id.toString())
                    offlineManager?.startDownload(childFragmentManager,contentBaseModel.name,Uri.parse(contentBaseModel.url),".m3u8", factory, remove,
                            contentBaseModel.host, id.toString(), contentBaseModel.courseId, contentBaseModel.type)
                    dialog.dismiss()
                }

            })
            dialog.show(childFragmentManager,"DD")
        }else{
            // With a null offline manager, both isDownloaded comparisons fail, so only the
            // status-0 branch can run, and its startDownload is skipped.
            if(offlineManager?.isDownloaded(Uri.parse(contentBaseModel.url)) == false &&
                presenter.getContentStatus(id.toString()) == -1){
                presenter.deleteOfflineContent(id.toString())
                presenter.downloadContentOffline(contentBaseModel, courseId)
                offlineManager?.startDownload(childFragmentManager,contentBaseModel.name,Uri.parse(contentBaseModel.url),".m3u8", factory, false,
                        contentBaseModel.host, id.toString(), contentBaseModel.courseId, contentBaseModel.type)
            }else if(offlineManager?.isDownloaded(Uri.parse(contentBaseModel.url)) == true &&
                presenter.getContentStatus(id.toString()) == -1){
                contentBaseModel.status = 3
                presenter.downloadContentOffline(contentBaseModel, courseId)
            }else if(offlineManager?.isDownloaded(Uri.parse(contentBaseModel.url)) == false &&
                presenter.getContentStatus(id.toString()) == 3){
                presenter.deleteOfflineContent(id.toString())
                presenter.downloadContentOffline(contentBaseModel, courseId)
                offlineManager?.startDownload(childFragmentManager,contentBaseModel.name,Uri.parse(contentBaseModel.url),".m3u8", factory, false,
                        contentBaseModel.host, id.toString(), contentBaseModel.courseId, contentBaseModel.type)
            }else if(presenter.getContentStatus(id.toString()) == 0){
                presenter.downloadContentOffline(contentBaseModel, courseId)
                offlineManager?.startDownload(childFragmentManager,contentBaseModel.name,Uri.parse(contentBaseModel.url),".m3u8", factory, false,
                        contentBaseModel.host, id.toString(), contentBaseModel.courseId, contentBaseModel.type)
            }
        }
    }

    /**
     * The model is stored before requesting permission so request 72 can start the same PDF once
     * granted.
     */
    override fun showOfflineDownload(context: Context, contentBaseModel: ContentBaseModel) {
        pendingPdfModel = contentBaseModel
        if(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            contentAdapter?.downloadPdf(context,contentBaseModel,this)
        else
            requestPermissions(72,*presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    /**
     * Splits the minute-second string on ':' and drops any part equal to "0". For "2:30", both the
     * minutes and seconds strings are added. For "0:45", only seconds are added. A null duration
     * returns an empty string.
     */
    fun formatSamplingDuration(sampleDuration: Long?): String{
        var duration = ""
        if(sampleDuration != null){
            var durationString = DateUtils.getMillisToMinuteSeconds(sampleDuration,1)
            val s = durationString.split(":")
            if(!s[0].equals("0",true)){
                val minString = String.format(getString(GmffeR.string.minutes),s[0])
                duration+=minString
            }
            if(s.size > 1 && !s[1].equals("0",true)){
                val secString = String.format(getString(GmffeR.string.seconds),s[1])
                duration+=secString
            }
        }
        return duration
    }

    /**
     * Each code resumes the action stored before its request. A denial shows a toast and leaves
     * the pending fields set, so a later grant for the same code reuses them.
     */
    override fun onPermissionResult(requestCode: Int, isGranted: Boolean) {
        when(requestCode){
            72 -> {
                if(!isGranted){
                    showToast(getString(GmffeR.string.storage_permission_required_pdf_msg))
                    return
                }
                pendingPdfModel?.let { contentAdapter?.downloadPdf(requireContext(),it,this) }
            }

            73 -> {
                if(!isGranted){
                    showToast(getString(GmffeR.string.storage_permission_required_test_msg))
                    return
                }
                // Resumes only when both the stored model and its flag are non-null.
                pendingPermissionModel?.let {  pendingPermissionSample?.let { it1 ->
                    handleContentClick(it,
                        it1
                    )
                } }
            }
        }
    }

    /**
     * With fromDelete set, the test opens directly, with no access check. Otherwise an accessible
     * item that is still locked shows its scheduled message. The test type shown fetches the
     * resource first when the host reports a purchase. A totalAttempts of -1 opens stats if marks
     * exist. For example, 3 total with 1 remaining lets the permission flag choose test or stats,
     * while 3 remaining opens the test.
     */
    fun handleContentClick(contentBaseModel: ContentBaseModel,fromDelete: Boolean){
        presenter.postCourseEvent(courseId,contentBaseModel.id,contentBaseModel.type,folderId ?: -1)
        if(fromDelete){
            openTest(contentBaseModel)
        }else if((coursePurchased != null && coursePurchased != false) || !ViewUtils.isTrue(contentBaseModel.locked)){
            if(ViewUtils.isTrue(contentBaseModel.locked)){
                Toast.makeText(requireContext(), getString(GmffeR.string.content_locked_temporarily_msg)+" "+contentBaseModel.scheduledMessage, Toast.LENGTH_SHORT).show()
            }else if(contentBaseModel.typeOfTest == AppConstants.TestType.TESTBOOK.value){
                if(contentListener?.isPurchased() == true){
                    DownloadDialog.requestResource(presenter.getBatchContent(),courseId,contentBaseModel,::callbackFunction)
                }else{
                    openTest(contentBaseModel)
                }
            }else if(contentBaseModel.totalAttempts == -1){
                if(contentBaseModel.scoredMarks!=null){
                    openTestStats(contentBaseModel)
                }else{
                    openTest(contentBaseModel)
                }
            }else if(contentBaseModel.numberOfAttemptsRemaining < contentBaseModel.totalAttempts){
                if(presenter.getPermissionFlag()){
                    openTest(contentBaseModel)
                }else{
                    openTestStats(contentBaseModel)
                }
            }else{
                openTest(contentBaseModel)
            }
        }else{
            showPurchaseSheet()
        }
    }

    /**
     * Completes the DownloadDialog request. Loading and error drive the spinner, and success opens
     * the test carried as the pair's second value.
     */
    private fun callbackFunction(resource: Resource<Pair<Boolean, ContentBaseModel>>){
        when(resource.status){
            ResourceStatus.SUCCESS ->{
                resource.data?.let { it.second?.let { it1 -> openTest(it1) } }
            }
            ResourceStatus.ERROR ->{
                hideLoading()
            }
            ResourceStatus.LOADING ->{
                showLoading()
            }
            else -> {}
        }
    }

    /**
     * Request code 513 returns to onActivityResult, which refreshes only on RESULT_OK.
     */
    private fun openTestStats(contentBaseModel: ContentBaseModel) {
        val intent = Intent(context,StoreTestStatsActivity::class.java)
            .putExtra("PARAM_COURSE_ID",  this.courseId)
            .putExtra("PARAM_BATCH_TEST_ID",  contentBaseModel.testId)
            .putExtra("PARAM_CONTENT_ID",  contentBaseModel.id)
            .putExtra("PARAM_TEST_NAME",  contentBaseModel.name)
            .putExtra("PARAM_NO_OF_ATTEMPTS",  contentBaseModel.numberOfAttemptsRemaining)
            .putExtra("IS_SUBJECTIVE_TEST",  ViewUtils.isTrue(contentBaseModel.typeOfTest))
            .putExtra("PARAM_EMBLEM", contentBaseModel.emblem as? Parcelable)
            .putExtra("PARAM_IS_TEST_NATIVE", contentBaseModel.isTestNative)
            .putExtra("PARAM_CMS_ACT", contentBaseModel.cmsAccessToken)
            .putExtra("PARAM_CMS_URL", contentBaseModel.testUrl)
        startActivityForResult(intent,513)
    }

    /**
     * Records the attempt event first. A native test opens instructions under code 69, and any
     * other test opens the web view under code 70. Both codes reload the list on return, whatever
     * the result.
     */
    private fun openTest(contentBaseModel: ContentBaseModel) {
        val props = HashMap<String, Any>()
        props["course_id"] = contentBaseModel.courseId
        contentBaseModel.courseName?.let { props["course_name"] = it }
        contentBaseModel.name?.let { props["test_name"] = it }
        props["screen_name"] = "course_content"
        Analytics.trackEvent("attempt_test_click", props, requireContext())
        if(contentBaseModel.isTestNative == AppConstants.PermissionValue.YES.value){
            startActivityForResult(Intent(context, InstructionsActivity::class.java)
                .putExtra("PARAM_TEST_ID", contentBaseModel.testId)
                .putExtra("PARAM_CMS_ACT", contentBaseModel.cmsAccessToken), 69)

        }else{
            // The solution URL replaces the test URL only for the test type shown, when attempts
            // remaining equal the NO value and a solution URL is present.
            val cmsUrl = if (contentBaseModel.typeOfTest == AppConstants.TestType.TESTBOOK.value &&
                contentBaseModel.numberOfAttemptsRemaining == AppConstants.PermissionValue.NO.value &&
                ViewUtils.hasValue(contentBaseModel.solutionUrl)) {
                contentBaseModel.solutionUrl
            } else {
                contentBaseModel.testUrl
            }
            startActivityForResult(Intent(context, CMSWebviewActivity::class.java)
                .putExtra("PARAM_CMS_URL", cmsUrl), 70)
        }
    }

    /**
     * The host must implement ContentListView; any other host fails fast with a RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ContentListView) {
            this.contentListener = context as ContentListView?
        } else {
            throw RuntimeException("$context must implement ContentAdapter.ContentListener")
        }
    }

    /**
     * Dependencies are wired before the view is returned, so the presenter is injected and
     * attached before onViewReady uses it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(GmffeR.layout.fragment_content, container, false)
        initDependencies(view)
        return view
    }

    /**
     * The presenter is detached and the host cleared before pending handler posts and the search
     * timer are cancelled. A queued search therefore cannot reach the presenter after this point.
     * The event-bus subscription is disposed last.
     */
    override fun onDestroy() {
        presenter.onDetach()
        this.contentListener = null
        handler.removeCallbacksAndMessages(null)
        searchTimer?.cancel()
        super.onDestroy()
        disposables?.let {
            it.dispose()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        println(requestCode)
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Returning from a test reloads from the first page, whatever the result.
            69, 70 -> {
                loadContent(true, freeContent ?: -1)
            }
            // A successful result for this code carries the order the gateway was paid for: the
            // presenter subscribes it and then tells the host through onPurchaseComplete.
            6008 -> {
                val paid = data?.extras
                if (resultCode == Activity.RESULT_OK && paid != null) {
                    presenter.purchaseCourse(paid.getString("PARAM_ORDER_ID", ""), paid.getString("PARAM_TRANSACTION_ID", ""),
                        paid.getLong("PARAM_AMOUNT"), paid.getBoolean("PARAM_SET_DEF"),
                        paid.getString("PARAM_SELECTED_STATE_NAME", ""), paid.getString("PARAM_SELECTED_STATE_KEY"))
                }
            }
            // Refreshes only when the stats screen reports RESULT_OK.
            513 -> {
                if (resultCode == Activity.RESULT_OK) {
                    refresh()
                }
            }
            // Returning from the player always reloads. When it returns RESULT_OK with sampling
            // enabled, the sampling purchase sheet opens with the formatted duration.
            71 -> {
                loadContent(true, freeContent ?: -1)
                if (resultCode == Activity.RESULT_OK) {
                    if (data?.getBooleanExtra("PARAM_SAMPLING_ENABLED", false) == true) {
                        showSamplingPurchaseSheet(formatSamplingDuration(data?.getLongExtra("PARAM_SAMPLING_DURATION",0L)))
                    }
                }
            }
        }
    }

    /**
     * A sampling value of 0 opens the host's payment screen, and playback still continues
     * afterwards. The video type chooses the player. A last seek equal to the full duration is
     * reset to 0 so a finished video restarts from the beginning.
     */
    fun playContent(contentBaseModel: ContentBaseModel) {
        if(contentBaseModel.isSamplingEnabled == 0){
            contentListener?.showPaymentScreen()
        }
        contentBaseModel.sourceType = DimensionUtils.toSourceType(AppConstants.SourceType.COURSE.value)
        val courseId =  this.courseId

        val maxCount = contentBaseModel.videoMaxCount?.toInt()
        val maxDuration = contentBaseModel.videoMaxDuration?.toLong()
        // The embedded-video player gets a video id extracted from the URL and the course id as
        // its source id. It is started without a result code, so no reload follows.
        if(contentBaseModel.videoType.equals(VideoType.YOUTUBE.type)){
            startActivity(Intent(this.context, PlayVideoActivity::class.java)
                .putExtra("PARAM_SOURCE", "Course")
                .putExtra("PARAM_SOURCE_ID", courseId.toString())
                .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                .putExtra("PARAM_VIDEO_ID", DateUtils.getVideoId(contentBaseModel.url)))
        }else if(contentBaseModel.videoType.equals(VideoType.EXO_HOSTED.type)){
            // Writes the course id into the model before building the player intent. Request code
            // 71 makes onActivityResult reload and, if needed, show the sampling sheet.
            if(contentBaseModel.lastSeek == contentBaseModel.durationInMiliSecond){
                contentBaseModel.lastSeek = 0L
            }
            contentBaseModel.courseId = courseId
            val intent = OnlineExoPlayerActivity.newIntent(requireContext(), contentBaseModel, 1)
            intent.putExtra("PARAM_SAMPLING_ENABLED", ViewUtils.isTrue(contentBaseModel.isSamplingEnabled))
                .putExtra("PARAM_SAMPLING_DURATION", contentBaseModel.samplingDuration)
            this.startActivityForResult(intent, 71)
        } else {
            if(contentBaseModel.lastSeek == contentBaseModel.durationInMiliSecond){
                contentBaseModel.lastSeek = 0L
            }
            contentBaseModel.courseId = courseId
            val intent = OnlineExoPlayerActivity.newIntent(requireContext(), contentBaseModel, 1)
            intent.putExtra("PARAM_SAMPLING_ENABLED", ViewUtils.isTrue(contentBaseModel.isSamplingEnabled))
                .putExtra("PARAM_SAMPLING_DURATION", contentBaseModel.samplingDuration)
            this.startActivityForResult(intent, 71)
        }
    }

    /**
     * Starts the shared buy flow. When the host reports a purchase, it also clears the checkout
     * flag.
     */
    private fun onPurchaseClicked() {
        logCourseContentClick()
        if(contentListener?.isPurchased() == true){
            contentListener?.setFreeFlag("fb_mobile_initiated_checkout",false)
        }
    }

    override fun onPurchaseComplete() {
        contentListener?.onPurchaseComplete()
    }

    override fun onContentAction(contentBaseModel: ContentBaseModel) {
        // Nothing to do for this callback here.
    }

    /**
     * The order matters: view binding, then injection, then presenter attach, then base UI setup.
     * The offline manager is read last from the application object.
     */
    fun initDependencies(view: View){
        setUnBinder(ButterKnife.bind(this, view))
        activityComponent.inject(this)
        presenter.onAttach(this)
        setupUI(view as ViewGroup)
        offlineManager = (activity?.application as ValmeraApplication).offlineManager
    }

    /**
     * Detail mode hides search entirely. An empty query cancels any pending search and, if the
     * search view has a width, clears the term and reloads. A non-empty query waits 500 ms, then
     * posts through the handler so the term and reload run on the handler's thread.
     */
    fun setupSearch() {
        if(isDetailView){
            requireView().findViewById<View>(R.id.layout_search).visibility = View.GONE
            return
        }
        requireView().findViewById<SearchView>(R.id.search_view).findViewById<View>(androidx.appcompat.R.id.search_plate)
            .setBackgroundColor(resources.getColor(com.otpless.R.color.white))
        requireView().findViewById<SearchView>(R.id.search_view).setOnSearchClickListener { onSearchOpened() }
        requireView().findViewById<SearchView>(R.id.search_view).setOnCloseListener { onSearchClosed() }
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                if (TextUtils.isEmpty(newText)) {
                    searchTimer?.cancel()
                    if (requireView().findViewById<SearchView>(R.id.search_view).getWidth() > 0) {
                        presenter.setFolderName(null)
                        loadContent(true, freeContent ?: -1)
                    }
                } else {
                    // Restart the delay on every change so the search runs once typing pauses.
                    searchTimer?.cancel()
                    searchTimer = Timer()
                    searchTimer!!.schedule(object : TimerTask() {
                        override fun run() {
                            handler.post {
                                presenter.setFolderName(newText)
                                loadContent(true, freeContent ?: -1)
                            }
                        }
                    }, 500)
                }
                return true
            }
        })

    }

    private fun onSearchOpened(){
        requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
    }

    /**
     * Returning false lets SearchView run its default close handling after the hint label is shown
     * again.
     */
    private fun onSearchClosed(): Boolean {
        requireView().findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
        return false
    }

    private fun onBuyDismissClicked(dialog: BottomSheetDialog){
        dialog.dismiss()
    }

    /**
     * Shows the first 200 characters of the trimmed text followed by the read-more label. The
     * clickable span covers only the label. Tapping it switches to the full text, and
     * LinkMovementMethod is needed for the span to receive clicks.
     */
    private fun showReadMoreText(it:String) {
        val more = getString(GmffeR.string.read_more)
        val text = it.trim().substring(0, 200) + more
        val spannableString = SpannableString(text)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showReadLessText(it)
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = androidx.core.content.ContextCompat.getColor(requireContext(), GmffeR.color.blue_1E88F5) // Set the desired link color
            }
        }, text.length - more.length, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tv_description).text = spannableString
        requireView().findViewById<TextView>(R.id.tv_description).movementMethod = LinkMovementMethod.getInstance()
    }
    /**
     * Shows the full untrimmed text with a read-less label whose span switches back to the
     * 200-character form. The two methods alternate on each tap.
     */
    private fun showReadLessText(it:String) {
        val more = getString(GmffeR.string.read_less)
        val text = it + more
        val spannableString = SpannableString(text)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showReadMoreText(it)
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = androidx.core.content.ContextCompat.getColor(requireContext(), GmffeR.color.blue_1E88F5) // Set the desired link color
            }
        }, text.length - more.length, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tv_description).text = spannableString
        requireView().findViewById<TextView>(R.id.tv_description).movementMethod = LinkMovementMethod.getInstance()
    }
}
