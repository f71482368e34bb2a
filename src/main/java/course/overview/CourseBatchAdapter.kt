/*
 * Shows each course batch as a list row with its name, course, subject, tutor and resource counts,
 * and hands the tapped batch to a listener. The adapter keeps the list it was given and changes it
 * in place, so callers share that list. Rows are built in onCreateViewHolder, which also wires the
 * click handler through the holder's init, and are filled in onBindViewHolder. clearBatches and
 * addBatches change the list and then redraw every row.
 */
package course.overview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.videostore.course.CourseDetailModel.CourseDetailBatchModel
import java.util.ArrayList

/**
 * The inflater defaults to one built from the given context. The batches list is kept by
 * reference, so the caller's own list grows and empties along with it.
 */
class CourseBatchAdapter(
    var context: Context,
    var batches: ArrayList<CourseDetailBatchModel>,
    var inflater: LayoutInflater = android.view.LayoutInflater.from(context),
    private var listener: CourseBatchListener
) : RecyclerView.Adapter<CourseBatchAdapter.BatchViewHolder>() {

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        batches[position].let { model ->
            holder.batchName.text = model.name
            holder.courseName.text = model.course
            holder.subjectName.text = model.subject
            holder.tutorName.text = model.tutor?.name
            // When resources is null the text is set to null, which leaves the view empty.
            // Otherwise the count picks the plural form and is also the format argument, so videos
            // = 1 selects the singular form and videos = 5 the plural one.
            holder.numVideos.text =
                model.resources?.let { context.resources.getQuantityString(R.plurals.x_videos_no, it.videos, it.videos) }
            holder.numFiles.text =
                model.resources?.let { context.resources.getQuantityString(R.plurals.x_files_no, it.files, it.files) }
            holder.numTests.text =
                model.resources?.let { context.resources.getQuantityString(R.plurals.x_test_no, it.tests, it.tests) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        // Passing false leaves attaching to RecyclerView, while parent still supplies the layout
        // params.
        val view = inflater.inflate(R.layout.item_video_course_overview_batch, parent, false)
        return BatchViewHolder(view);
    }

    override fun getItemCount(): Int {
        return batches.size
    }

    fun clearBatches() {
        batches.clear()
        // The whole list is redrawn because no changed range is tracked.
        notifyDataSetChanged()
    }

    fun addBatches(batchList: ArrayList<CourseDetailBatchModel>) {
        batches.addAll(batchList)
        // Appends after any existing batches, so duplicates are kept. Call clearBatches first to
        // replace the list.
        notifyDataSetChanged()
    }

    inner class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val batchName: TextView = itemView.findViewById(R.id.tv_batch_name)
        val courseName: TextView = itemView.findViewById(R.id.tv_course_name)
        val subjectName: TextView = itemView.findViewById(R.id.tv_subject_name)
        val tutorDp: ImageView = itemView.findViewById(R.id.iv_tutor_dp)
        val tutorName: TextView = itemView.findViewById(R.id.tv_tutor_name)
        val numVideos: TextView = itemView.findViewById(R.id.tv_num_videos)
        val numFiles: TextView = itemView.findViewById(R.id.tv_num_files)
        val numTests: TextView = itemView.findViewById(R.id.tv_num_tests)

        init {
            itemView.setOnClickListener {
                // The position is NO_POSITION while the row is being removed or is waiting for
                // layout. Using it would index the list with -1.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                listener.onBatchSelected(batches[adapterPosition])
            }
        }
    }

    /**
     * Receives the model at the row's current adapter position, which may differ from the position
     * it was bound at.
     */
    interface CourseBatchListener {
        fun onBatchSelected(model: CourseDetailBatchModel)
    }

}
