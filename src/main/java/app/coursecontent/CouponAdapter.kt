/*
 * Binds a course content list to rows and routes every tap to a CouponAdapterListener.
 * getPresenter casts that listener to CourseContentFragment and throws if it is anything else.
 * Each bind resets the download button and long press, then a when on the item picks the icon,
 * info text and click path. Videos also read their download state from the OfflineManager set by
 * setOfflineManager. downloadPdf fetches a document on the io scheduler and reports to a
 * DownloadCallback on the main thread, but only while the fragment is still added. clear and
 * addAll change the caller's list in place.
 */
package app.coursecontent

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.exoplayer.offline.Download
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadListener
import app.util.FileHelper
import co.andrea.gmffe.R
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DurationUtils.VideoType
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import utils.ViewUtils
import java.io.File

/**
 * The rows of a course's content: folders, videos (with their offline download), documents (with
 * their download), tests and other items. A tap first reports the item as viewed, then hands it to
 * the listener by its kind; a long press hands it over as an action. Locked items show a lock
 * unless [permissionFlag] (a tutor) is set.
 */
class CouponAdapter(
    private val items: ArrayList<ContentBaseModel>,
    private val listener: CouponAdapterListener,
    private val permissionFlag: Boolean,
    private val courseId: Int
) : RecyclerView.Adapter<CouponAdapter.Holder>() {

    /**
     * Null until setOfflineManager is called; while it is null, every video shows plain Download.
     */
    private var offlineManager: OfflineManager? = null

    /**
     * On every tap, rows call onContentViewed before the kind-specific callback.
     */
    interface CouponAdapterListener {
        fun onPdfClicked(contentBaseModel: ContentBaseModel)
        fun onContentClicked(contentBaseModel: ContentBaseModel)
        fun onContentSelected(contentBaseModel: ContentBaseModel, fromDelete: Boolean)
        fun onContentViewed(contentBaseModel: ContentBaseModel)
        fun onContentTapped(contentBaseModel: ContentBaseModel)
        fun onDownloadRequested(contentBaseModel: ContentBaseModel, code: Int, value: String?)
        fun onDownloadClicked(contentBaseModel: ContentBaseModel, isRemove: Boolean)
        fun onItemViewed(contentBaseModel: ContentBaseModel)
        fun downloadContent(contentBaseModel: ContentBaseModel, remove: Boolean)
        fun showOfflineDownload(context: Context, contentBaseModel: ContentBaseModel)
        fun onContentAction(contentBaseModel: ContentBaseModel)
    }

    /**
     * Rebinds all rows so the video download labels reflect the new manager.
     */
    fun setOfflineManager(offlineManager: OfflineManager?) {
        this.offlineManager = offlineManager
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Notifies only the inserted range: 10 items plus 5 new ones notify positions 10 to 14.
     */
    fun addAll(list: List<ContentBaseModel>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int = items.size

    /** The presenter of the screen showing the list, which keeps the download records. */
    fun getPresenter(): ContentPresenter<*> = (listener as CourseContentFragment).presenter

    /** The folder the list shows, null at the course's top level. */
    fun getFolderId(): Int? = (listener as? CourseContentFragment)?.folderId?.takeIf { it != -1 }

    /**
     * Saves the document to the app's downloads folder, then tells a [DownloadCallback] (which
     * records it and opens it), or tells it why not.
     */
    fun downloadPdf(context: Context, contentBaseModel: ContentBaseModel, fragment: CourseContentFragment) {
        // The callback gets an Attachment that carries only the content URL.
        val callback: DownloadListener = DownloadCallback(context, contentBaseModel, this,
            Attachment().apply { url = contentBaseModel.url })
        val url = contentBaseModel.url
        // With no URL, the error goes through the callback and no download starts.
        if (url.isNullOrEmpty()) {
            callback.onError(context.getString(R.string.couldnt_open_content))
            return
        }
        // Falls back to internal storage when getExternalFilesDir returns null.
        val folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
        // Named by content id, so id 42 always targets content_42.pdf and a repeat download writes
        // to the same file.
        val target = File(folder, "content_" + contentBaseModel.id + ".pdf")
        // The download runs on the io scheduler and its result arrives on the main thread; it is
        // dropped if the fragment is no longer added. A failure without a message passes an empty
        // string to onFailure.
        Single.fromCallable { FileHelper.download(url, target) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file ->
                if (fragment.isAdded) callback.onDownloadComplete(file.absolutePath)
            }, { error ->
                if (fragment.isAdded) callback.onFailure(error.message ?: "")
            })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_course_content, parent, false))

    /**
     * Rows are recycled, so the download visibility, its click listener and the long press are
     * reset on every bind before a branch sets them again.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = items[position]
        val context = holder.itemView.context
        holder.name.text = model.name
        // A holder of permissionFlag never sees the lock, and also gets download buttons on locked
        // items.
        val locked = ViewUtils.isTrue(model.locked) && !permissionFlag
        holder.lock.visibility = if (locked) View.VISIBLE else View.GONE
        holder.download.visibility = View.GONE
        holder.download.setOnClickListener(null)
        holder.itemView.setOnLongClickListener {
            listener.onContentAction(model)
            true
        }

        // A test is recognised by testId or typeOfTest, but only after the folder, video and
        // document checks fail, so a video with a testId is still bound as a video.
        val isTest = model.testId != null || model.typeOfTest != null
        when {
            model.type == AppConstants.ContentType.FOLDER.value -> {
                holder.icon.setImageResource(R.drawable.ic_content_folder)
                holder.info.text = context.getString(R.string.content_folder)
                holder.itemView.setOnClickListener {
                    listener.onContentViewed(model)
                    listener.onContentTapped(model)
                }
            }

            model.type == AppConstants.ContentType.VIDEO.value -> {
                holder.icon.setImageResource(R.drawable.ic_content_video)
                holder.info.text = model.duration ?: context.getString(R.string.content_video)
                holder.itemView.setOnClickListener {
                    listener.onContentViewed(model)
                    listener.onContentClicked(model)
                }
                // Download is offered only for unlocked, non-YouTube videos that have a URL.
                if (!locked && model.videoType != VideoType.YOUTUBE.type && !model.url.isNullOrEmpty()) {
                    bindVideoDownload(holder, model)
                }
            }

            model.type == AppConstants.ContentType.DOCUMENT.value -> {
                holder.icon.setImageResource(R.drawable.ic_content_document)
                holder.info.text = context.getString(R.string.content_document)
                holder.itemView.setOnClickListener {
                    listener.onContentViewed(model)
                    listener.onPdfClicked(model)
                }
                if (!locked && !model.url.isNullOrEmpty()) {
                    holder.download.visibility = View.VISIBLE
                    holder.download.setText(R.string.download)
                    holder.download.setOnClickListener {
                        // Reports the request with courseId and the name DOCUMENT, then asks the
                        // listener to show the offline download.
                        listener.onDownloadRequested(model, courseId, AppConstants.ContentType.DOCUMENT.name)
                        listener.showOfflineDownload(context, model)
                    }
                }
            }

            // Tests go to onDownloadClicked with isRemove false. The attempts text appears only
            // when totalAttempts is set and not -1: 2 remaining of 3 gives attempts_left(2, 3),
            // and a null remaining count shows as 0.
            isTest -> {
                holder.icon.setImageResource(R.drawable.ic_content_test)
                holder.info.text = if (model.totalAttempts != null && model.totalAttempts != -1)
                    context.getString(R.string.attempts_left, model.numberOfAttemptsRemaining ?: 0, model.totalAttempts)
                else context.getString(R.string.content_test)
                holder.itemView.setOnClickListener {
                    listener.onContentViewed(model)
                    listener.onDownloadClicked(model, false)
                }
            }

            else -> {
                // Any other kind uses the document icon and shows the course name, or empty text
                // when it is null.
                holder.icon.setImageResource(R.drawable.ic_content_document)
                holder.info.text = model.courseName ?: ""
                holder.itemView.setOnClickListener {
                    listener.onContentViewed(model)
                    listener.onItemViewed(model)
                }
            }
        }
    }

    /** Download, the progress of a running one (a tap cancels it), or Downloaded (a tap deletes it). */
    private fun bindVideoDownload(holder: Holder, model: ContentBaseModel) {
        // Download state and progress are keyed by the id string, while downloaded is checked by
        // the parsed URL.
        val id = model.id.toString()
        val manager = offlineManager
        val downloaded = manager?.isDownloaded(Uri.parse(model.url)) == true
        val state = manager?.getDownloadState(id)
        // Queued, downloading and restarting all count as running and show progress.
        val running = state == Download.STATE_QUEUED || state == Download.STATE_DOWNLOADING || state == Download.STATE_RESTARTING
        holder.download.visibility = View.VISIBLE
        holder.download.text = when {
            downloaded -> holder.itemView.context.getString(R.string.downloaded)
            // manager is non-null here, since running needs a state that came from it. toInt
            // truncates the progress, so 47.9 shows as 47.
            running -> holder.itemView.context.getString(R.string.downloading_percent, manager!!.getProgress(id).toInt())
            else -> holder.itemView.context.getString(R.string.download)
        }
        // A downloaded or running video reports onContentSelected with fromDelete true. Otherwise
        // the download is requested with courseId and VIDEO, then onContentSelected is reported
        // with false.
        holder.download.setOnClickListener {
            if (downloaded || running) {
                listener.onContentSelected(model, true)
            } else {
                listener.onDownloadRequested(model, courseId, AppConstants.ContentType.VIDEO.name)
                listener.onContentSelected(model, false)
            }
        }
    }

    /**
     * Each view is looked up once per holder, and !! makes a missing id fail when the holder is
     * created.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById<ImageView>(R.id.iv_content_icon)!!
        val name: TextView = view.findViewById<TextView>(R.id.tv_content_name)!!
        val info: TextView = view.findViewById<TextView>(R.id.tv_content_info)!!
        val lock: View = view.findViewById<View>(R.id.iv_content_lock)!!
        val download: TextView = view.findViewById<TextView>(R.id.tv_content_download)!!
    }
}
