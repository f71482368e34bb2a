package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of titled fragments, in the order they are added. */
class TabPagerAdapter(fragmentManager: FragmentManager, behavior: Int = BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) :
    FragmentPagerAdapter(fragmentManager, behavior) {

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String?>()

    fun addFragment(fragment: Fragment, title: String?) {
        fragments.add(fragment)
        titles.add(title)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    /**
     * The item id the page titled [title] has (its position), or the position it will get when
     * added next; with [findFragment] it finds a page the fragment manager kept.
     */
    fun getFragmentTag(title: String?): Long {
        val index = titles.indexOf(title)
        return (if (index >= 0) index else titles.size).toLong()
    }

    companion object {

        /** The fragment FragmentPagerAdapter keeps for item [itemId] of the pager [viewPagerId]. */
        @JvmStatic
        fun findFragment(fragmentManager: FragmentManager, viewPagerId: Int, itemId: Long): Fragment? =
            fragmentManager.findFragmentByTag("android:switcher:$viewPagerId:$itemId")
    }
}
