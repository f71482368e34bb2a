// The view properties the Kotlin Android Extensions plugin generated for the views of
// layout_bottom_sheet_n_options (the plugin is gone): each looks its view up by id under the view.
package kotlinx.android.synthetic.main.layout_bottom_sheet_n_options.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.R

val View.tv_heading: TextView get() = findViewById(R.id.tv_heading)

val View.tv_clear_all: TextView get() = findViewById(R.id.tv_clear_all)

val View.iv_close: ImageView get() = findViewById(R.id.iv_close)

val View.tv_filter: TextView get() = findViewById(R.id.tv_filter)

val View.ll_filters: LinearLayout get() = findViewById(R.id.ll_filters)

val View.tv_categories: TextView get() = findViewById(R.id.tv_categories)

val View.ll_categories: LinearLayout get() = findViewById(R.id.ll_categories)

val View.btn_apply_filter: Button get() = findViewById(R.id.btn_apply_filter)
