package co.valmera.app.ui.common.pdfview

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.FileHelper
import co.andrea.gmffe.R
import co.valmera.app.ui.base.BaseActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Shows a PDF page by page: the local file PARAM_DOC_FILE, or else the document at PARAM_DOC_URL,
 * fetched first. PARAM_DOC_NAME and PARAM_DOC_DESCRIPTION are shown above the pages.
 */
class PdfViewerActivity : BaseActivity() {

    private val disposables = CompositeDisposable()
    private var renderer: PdfRenderer? = null
    private lateinit var progress: ProgressBar
    private lateinit var pages: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = intent.getStringExtra("PARAM_DOC_NAME")
        val description = intent.getStringExtra("PARAM_DOC_DESCRIPTION")
        progress = ProgressBar(this)
        pages = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@PdfViewerActivity)
            setBackgroundColor(Color.LTGRAY)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16, 16, 16, 0)
            if (!name.isNullOrEmpty()) addView(TextView(this@PdfViewerActivity).apply {
                text = name
                textSize = 18f
            })
            if (!description.isNullOrEmpty()) addView(TextView(this@PdfViewerActivity).apply { text = description })
            addView(progress)
            addView(pages, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })

        val localPath = intent.getStringExtra("PARAM_DOC_FILE")
        val url = intent.getStringExtra("PARAM_DOC_URL")
        val file: Single<File> = when {
            !localPath.isNullOrEmpty() -> Single.just(File(localPath))
            !url.isNullOrEmpty() -> Single.fromCallable { fetch(url) }
            else -> {
                showToastRes(R.string.couldnt_open_content)
                finish()
                return
            }
        }
        disposables.add(file.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show(it) }, {
                progress.visibility = View.GONE
                showError(getString(R.string.couldnt_open_content))
            }))
    }

    private fun fetch(url: String): File = FileHelper.download(url, File(cacheDir, "pdf_" + url.hashCode() + ".pdf"))

    private fun show(file: File) {
        progress.visibility = View.GONE
        var fd: ParcelFileDescriptor? = null
        val pdf = try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            PdfRenderer(fd)
        } catch (e: Exception) {
            fd?.close()
            showError(getString(R.string.couldnt_open_content))
            return
        }
        renderer = pdf
        pages.adapter = PageAdapter(pdf)
    }

    override fun onDestroy() {
        disposables.dispose()
        pages.adapter = null
        renderer?.close()
        super.onDestroy()
    }

    private class PageAdapter(private val pdf: PdfRenderer) : RecyclerView.Adapter<PageAdapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val image = ImageView(parent.context).apply {
                adjustViewBounds = true
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    bottomMargin = 8
                }
                setBackgroundColor(Color.WHITE)
            }
            return Holder(image)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val width = holder.itemView.resources.displayMetrics.widthPixels
            pdf.openPage(position).use { page ->
                val bitmap = Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                (holder.itemView as ImageView).setImageBitmap(bitmap)
            }
        }

        override fun getItemCount(): Int = pdf.pageCount

        class Holder(view: View) : RecyclerView.ViewHolder(view)
    }
}
