/*
 * Shows one student performance tab as a ViewPager of sub-tab pages and loads each page lazily.
 * newInstance packs the MetaData and the Tab into the arguments. loadTabs rebuilds the Tab, fills
 * a TabPagerAdapter with one PerformanceSubTabFragment per sub tab and links the TabLayout to the
 * pager. A page's own loadTabs runs only when it is shown: here for the current page and in
 * PageChangeListener for each newly selected page, skipping pages that already report isLoaded.
 */
package app.performance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import adapter.TabPagerAdapter
import app.base.mvp.BaseFragment
import app.batch.filter.PerformanceSubTabFragment
import app.batch.filter.create
import app.studentprofile.StudentProfileTabFragment
import co.valmera.app.R
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

class StudentPerformanceFragment: StudentProfileTabFragment() {

    /**
     * Set by loadTabs and handed to this instance's PageChangeListener, which cannot reach the
     * fragment itself.
     */
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * One listener per fragment; onViewCreated adds it to the pager, and loadTabs gives it the
     * adapter.
     */
    private val pageChangeListener = PageChangeListener()

    companion object {
        fun newInstance(metaData: MetaData?, tab: Tab): StudentPerformanceFragment {
            val args = Bundle()
            args.putParcelable(metaDataKey, metaData)
            val gson: Gson = Gson()
            // The Tab travels as Gson JSON under tabKey, and loadTabs parses it back with the
            // same class.
            val json: String = gson.toJson(tab, Tab::class.java)
            args.putString(tabKey, json)
            val fragment = StudentPerformanceFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View) {
        requireView().findViewById<ViewPager>(R.id.viewPagerPerformanceTabs).addOnPageChangeListener(pageChangeListener)
        // Pages are built from here only when this tab is visible and has not been loaded yet.
        if (isVisibleToUser && !isLoaded()) {
            loadTabs()
        }
    }

    override fun loadTabs() {
        val gson: Gson = Gson()
        val tab: Tab = gson.fromJson(arguments?.getString(tabKey), Tab::class.java)
        pagerAdapter = TabPagerAdapter(childFragmentManager)
        pageChangeListener.pagerAdapter = pagerAdapter
        val subTabs = tab.getSubTabs()
        // With no sub tabs it returns before setLoaded(true), so the pager gets no adapter and
        // isLoaded stays false.
        if (subTabs == null)
            return
        for (subTab in subTabs) {
            // Reuse a sub tab fragment the child fragment manager still holds
            val viewPagerId = requireView().findViewById<ViewPager>(R.id.viewPagerPerformanceTabs).id
            var fragment = TabPagerAdapter.findFragment(
                childFragmentManager,
                viewPagerId,
                pagerAdapter!!.getFragmentTag(subTab.getNameToShow())
            ) as PerformanceSubTabFragment?
            if (fragment == null) {
                // A missing page is created from this fragment's metaData, the parent tab and the
                // sub tab.
                fragment = PerformanceSubTabFragment.create(
                    metaData,
                    tab,
                    subTab
                )
            }
            pagerAdapter?.addFragment(fragment, subTab.getNameToShow())
        }
        requireView().findViewById<ViewPager>(R.id.viewPagerPerformanceTabs).adapter = pagerAdapter
        // A single sub tab needs no tab strip, so its container is hidden.
        if (subTabs.size == 1) {
            requireView().findViewById<MaterialCardView>(R.id.cvTabContainer).visibility = android.view.View.GONE
        }
        requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPagerPerformanceTabs))
        setLoaded(true)
        // The listener only reacts to selection changes, so the page shown first is loaded here.
        if (pagerAdapter?.count ?: 0 > 0) {
            val currentItem = requireView().findViewById<ViewPager>(R.id.viewPagerPerformanceTabs).currentItem
            val fragment = pagerAdapter?.getItem(currentItem) as BaseFragment?
            if (fragment != null && !fragment.isLoaded()) {
                fragment.loadTabs()
            }
        }
    }

    /**
     * Only onPageSelected does work, and nothing happens until loadTabs has set the adapter.
     */
    class PageChangeListener : ViewPager.OnPageChangeListener {
        var pagerAdapter: TabPagerAdapter? = null

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            val fragment = pagerAdapter?.getItem(position) as BaseFragment?
            if (fragment != null && !fragment.isLoaded()) {
                fragment.loadTabs()
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

    }

    /**
     * Inflates the layout containing viewPagerPerformanceTabs, cvTabContainer and tabs, which
     * onViewCreated and loadTabs look up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_student_performance, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
