/*
 * Base for student-profile tab fragments: on attach it fills metaData, tab and subTabs from the
 * fragment arguments, and when the view is destroyed it empties viewCache.
 */
package app.studentprofile

import android.content.Context
import android.view.View
import app.base.mvp.BaseFragment
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.SubTabs
import co.valmera.app.data.model.studentprofile.Tab
import com.google.gson.Gson

/**
 *  @brief Common operations to be performed on [StudentProfileTabFragment]s
 */
abstract class StudentProfileTabFragment: BaseFragment() {

    private val TAG = this.javaClass.simpleName

    protected var metaData: MetaData? = null
    protected var tab: Tab? = null
    protected var subTabs: SubTabs? = null
    /**
     * Cached views belong to the current view hierarchy, so onDestroyView clears them.
     */
    val viewCache : MutableMap<Int, View> = mutableMapOf()

    companion object {
       val metaDataKey = "EXTRA_META_DATA"
       val tabKey = "EXTRA_TAB"
       val subTabKey = "EXTRA_SUB_TAB"
       val openedBatchCodeKey = "EXTRA_OPENED_BATCH_CODE"
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {

            metaData = it.getParcelable(metaDataKey)
            // The tab arrives as a JSON string under tabKey and is parsed with Gson, while
            // metaData and subTabs are read as parcelables.
            tab = Gson().fromJson(it.getString(tabKey), Tab::class.java)
            subTabs = it.getParcelable(subTabKey)
        }
    }

    open fun clearViewCache() = viewCache.clear()

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
