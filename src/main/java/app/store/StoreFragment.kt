package app.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.mvp.BaseFragment
import app.coursestab.CoursesTabFragment
import co.andrea.gmffe.R
import co.valmera.app.data.model.videostore.storetabs.TabModel
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject

/**
 * The course store: the store's tabs (v2/course/coursesTabList), each showing its courses in a
 * CoursesTabFragment with the tab's categories, filters and sort options.
 */
class StoreFragment : BaseFragment(), StoreView {

    @Inject
    lateinit var presenter: StorePresenter<StoreView>

    private var tabs: List<TabModel> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        getComponent().injectStoreFragment(this)
        presenter.onAttach(this)
        return inflater.inflate(R.layout.fragment_store, container, false)
    }

    override fun onViewCreated(view: View) {
        view.findViewById<TabLayout>(R.id.tl_store_tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                childFragmentManager.beginTransaction().replace(R.id.fl_store_tab_courses, CoursesTabFragment.newInstance(tabs[tab.position])).commit()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        presenter.fetchTabs()
    }

    /** One tab a store tab; the first is selected as it is added, which shows its courses. */
    override fun showTabs(tabs: List<TabModel>) {
        val bar = view?.findViewById<TabLayout>(R.id.tl_store_tabs) ?: return
        this.tabs = tabs
        bar.removeAllTabs()
        tabs.forEach { bar.addTab(bar.newTab().setText(it.name)) }
    }

    /** Searches the courses of the tab shown. */
    fun search(text: String) {
        (childFragmentManager.findFragmentById(R.id.fl_store_tab_courses) as? CoursesTabFragment)?.search(text)
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }
}
