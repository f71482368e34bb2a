package app.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R

/** Lines of a store screen (coupons, live classes, gateways, courses), of enquiries or of notifications: a title and a detail; a tap reports the position. */
class StoreLineAdapter(private val onClick: (Int) -> Unit) : RecyclerView.Adapter<StoreLineAdapter.LineHolder>() {

    private val lines = ArrayList<Pair<String?, String?>>()

    fun show(items: List<Pair<String?, String?>>) {
        lines.clear()
        lines.addAll(items)
        notifyDataSetChanged()
    }

    /** These lines as the whole screen of [activity] (a list with id android.R.id.list). */
    fun listIn(activity: Activity): RecyclerView = RecyclerView(activity).apply {
        id = android.R.id.list
        layoutManager = LinearLayoutManager(activity)
        adapter = this@StoreLineAdapter
        activity.setContentView(this)
    }

    override fun getItemCount(): Int = lines.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineHolder =
        LineHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_store_line, parent, false))

    override fun onBindViewHolder(holder: LineHolder, position: Int) {
        holder.title.text = lines[position].first
        holder.detail.text = lines[position].second
        holder.detail.visibility = if (lines[position].second.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    inner class LineHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_line_title)
        val detail: TextView = itemView.findViewById(R.id.tv_line_detail)

        init {
            itemView.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) onClick(adapterPosition) }
        }
    }
}
