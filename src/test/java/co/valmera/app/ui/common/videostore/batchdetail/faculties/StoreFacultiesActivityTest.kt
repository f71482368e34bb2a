package co.valmera.app.ui.common.videostore.batchdetail.faculties

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.find
import support.launch
import support.rows

@RunWith(RobolectricTestRunner::class)
class StoreFacultiesActivityTest {

    @Test
    fun eachPermissionShowsWhetherItIsAllowed() {
        val screen = launch<StoreFacultiesActivity>(bundleOf(
            StoreFacultiesActivity.PARAM_PERMISSIONS to arrayListOf("Add content", "Delete the course"),
            StoreFacultiesActivity.PARAM_ALLOWED to booleanArrayOf(true, false)))
        val rows = screen.find<RecyclerView>(R.id.rv_faculty_permissions).rows()
        assertEquals(listOf("Add content", "Delete the course"), rows.map { it.findViewById<TextView>(R.id.tv_permission_text).text.toString() })
        assertEquals(listOf(R.drawable.ic_check_circle, R.drawable.ic_close_cross_red_circle_24).map { ContextCompat.getDrawable(screen, it)!!.constantState },
            rows.map { it.findViewById<ImageView>(R.id.iv_permissions_check).drawable.constantState })
    }
}
