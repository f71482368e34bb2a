// Stand-in for the xprep doodling library (com.xprep.library.doodling, not on Maven Central): the
// screen that lets the user draw on picked images before they are attached.
package com.xprep.library.doodling

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.xprep.library.doodling.models.SelectedFile
import java.io.File
import java.io.FileOutputStream

/**
 * Shows the images of FILE_PATHS_LIST one at a time; the user draws on them with a finger. "Done"
 * finishes with EDITED_IMAGE_PATHS: each image as drawn on (saved as a new file) or, if untouched,
 * as it came. "Add more" finishes the same way with IS_MORE_IMAGES_REQUEST set, so the caller can
 * pick further images. Back cancels.
 */
class DoodleActivity : Activity() {

    private lateinit var files: ArrayList<SelectedFile>
    private val edited = HashMap<Int, Bitmap>()
    private var index = 0
    private lateinit var canvasView: DoodleView
    private lateinit var counter: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        files = intent.getParcelableArrayListExtra(EXTRA_FILE_PATHS) ?: ArrayList()
        if (files.isEmpty()) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        canvasView = DoodleView(this)
        counter = TextView(this).apply { gravity = Gravity.CENTER }
        val buttons = LinearLayout(this).apply {
            addView(button("<") { show(index - 1) })
            addView(button(">") { show(index + 1) })
            addView(button("Undo") { canvasView.undo() })
            addView(button("Add more") { finishWith(true) })
            addView(button("Done") { finishWith(false) })
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(counter, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(canvasView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(buttons)
        })
        show(0)
    }

    private fun button(label: String, onClick: () -> Unit) = Button(this).apply {
        text = label
        setOnClickListener { onClick() }
    }

    private fun show(position: Int) {
        if (position !in files.indices) return
        canvasView.takeDrawing()?.let { edited[index] = it }
        index = position
        counter.text = "${index + 1} / ${files.size}"
        canvasView.setImage(edited[index] ?: load(files[index]))
    }

    private fun load(file: SelectedFile): Bitmap? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        decode(file, options)
        var sample = 1
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) sample *= 2
        return decode(file, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    private fun decode(file: SelectedFile, options: BitmapFactory.Options): Bitmap? {
        file.path?.let { path -> if (File(path).exists()) return BitmapFactory.decodeFile(path, options) }
        return file.uri?.let { uri -> contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } }
    }

    private fun finishWith(moreImages: Boolean) {
        canvasView.takeDrawing()?.let { edited[index] = it }
        val result = ArrayList<SelectedFile>()
        files.forEachIndexed { i, file ->
            val drawing = edited[i]
            if (drawing == null) {
                result.add(file)
            } else {
                val dir = File(cacheDir, "doodles").apply { mkdirs() }
                val out = File(dir, "doodle_" + System.currentTimeMillis() + "_" + i + ".jpg")
                FileOutputStream(out).use { drawing.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                result.add(SelectedFile(out.absolutePath, Uri.fromFile(out)))
            }
        }
        setResult(RESULT_OK, Intent()
            .putParcelableArrayListExtra(EXTRA_EDITED, result)
            .putExtra(EXTRA_MORE_IMAGES, moreImages))
        finish()
    }

    /** Draws the image fitted to the view and the user's strokes onto a copy of it. */
    private class DoodleView(context: Context) : View(context) {
        private var image: Bitmap? = null
        private var drawing: Bitmap? = null
        private val strokes = ArrayList<Path>()
        private var current: Path? = null
        private val toImage = Matrix()
        private val toView = Matrix()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.RED
            style = Paint.Style.STROKE
            strokeWidth = 8f
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }

        fun setImage(bitmap: Bitmap?) {
            image = bitmap
            drawing = null
            strokes.clear()
            current = null
            requestLayout()
            invalidate()
        }

        fun undo() {
            if (strokes.isNotEmpty()) {
                strokes.removeAt(strokes.size - 1)
                invalidate()
            }
        }

        /** The image with the strokes on it, or null when nothing was drawn. */
        fun takeDrawing(): Bitmap? {
            val source = image ?: return null
            if (strokes.isEmpty()) return drawing
            val result = source.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(result)
            val scaled = Paint(paint).apply { strokeWidth = paint.strokeWidth * toImage.mapRadius(1f) }
            for (stroke in strokes) canvas.drawPath(Path(stroke).apply { transform(toImage) }, scaled)
            drawing = result
            image = result
            strokes.clear()
            return result
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val bitmap = image ?: return
            toView.setRectToRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
                RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
            toView.invert(toImage)
            canvas.drawBitmap(bitmap, toView, null)
            for (stroke in strokes) canvas.drawPath(stroke, paint)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (image == null) return false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> current = Path().apply { moveTo(event.x, event.y) }.also { strokes.add(it) }
                MotionEvent.ACTION_MOVE -> current?.lineTo(event.x, event.y)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> current = null
            }
            invalidate()
            return true
        }
    }

    companion object {
        const val EXTRA_FILE_PATHS = "FILE_PATHS_LIST"
        const val EXTRA_EDITED = "EDITED_IMAGE_PATHS"
        const val EXTRA_MORE_IMAGES = "IS_MORE_IMAGES_REQUEST"
        private const val MAX_SIDE = 2048
    }
}
