/*
 * Keeps its own list of posters, which updateList fills or replaces before redrawing every row.
 * Each row is inflated from item_poster, and its holder sets the name and has Glide load the
 * image.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.grow.posters.Poster
import com.bumptech.glide.Glide

/** Marketing posters in a grid: the poster's image and name. */
class ContentAdapter : RecyclerView.Adapter<ContentAdapter.PosterHolder>() {

    /**
     * Filled by addAll, so later changes to a caller's list do not reach the rows.
     */
    private val posters = ArrayList<Poster>()

    /** Shows [data] in place of the posters shown when [clear], else after them. */
    fun updateList(data: List<Poster>, clear: Boolean) {
        if (clear) posters.clear()
        posters.addAll(data)
        // Every row is redrawn, since neither an append nor a replacement reports which positions
        // changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = posters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterHolder =
        PosterHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_poster, parent, false))

    override fun onBindViewHolder(holder: PosterHolder, position: Int) = holder.bind(posters[position])

    class PosterHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivPoster: ImageView = view.findViewById(R.id.ivPoster)
        private val tvName: TextView = view.findViewById(R.id.tvName)

        fun bind(poster: Poster) {
            tvName.text = poster.name
            // Glide ties the load to ivPoster, so a recycled row's earlier request gives way to
            // the new poster; the placeholder shows until the image arrives.
            Glide.with(ivPoster)
                .load(poster.imageUrl)
                .placeholder(R.drawable.ic_default_placeholder_course)
                .into(ivPoster)
        }
    }
}
