package app.base.mvp

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row's holder that keeps the context its views were made in. */
open class BaseViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView)
