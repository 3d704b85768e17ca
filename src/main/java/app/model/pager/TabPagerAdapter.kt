/*
 * Pager adapter that serves pages from two parallel lists, fragments and titles; every add and
 * insert method grows them together, so one position indexes both. FragmentStatePagerAdapter
 * creates pages through getItem. instantiateItem also records the fragment it returns in a weak
 * reference map keyed by position, and destroyItem clears that entry. As a result, getFragmentAt
 * yields the live page only while the pager holds it. The tab view builders read titles by
 * position to build custom TabLayout tabs.
 */
package app.model.pager

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.norvirex.android.view.TextView
import com.norvirex.gcc.R
import java.lang.ref.WeakReference

class TabPagerAdapter(fm: FragmentManager, private val tabCount: Int) :
    FragmentStatePagerAdapter(fm) {

    private val fragmentManager = fm
    val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()
    /**
     * Weak references keep this map from holding on to a page the pager has destroyed; get can
     * still return null once the fragment is collected.
     */
    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    fun createTabView(position: Int, context: Context): View {
        val view = LayoutInflater.from(context).inflate(
            R.layout.raw_custom_tab,
            null
        )
        val tabText = view.findViewById<View>(R.id.tvTabText) as TextView
        tabText.text = titles[position]
        // The first tab gets the green rounded fill and white text; the other tabs keep the
        // layout's default look.
        if (position == 0) {
            view.setBackgroundResource(R.drawable.round_corner_green_fill)
            tabText.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else if (fragments[position].javaClass.simpleName == "BoundaryTrackerChildFragment" && "1".equals("0", ignoreCase = true)) {
            tabText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_svg_pro, 0)
        }
        return view
    }

    fun getTabView(position: Int, context: Context): View = createTabView(position, context)
    fun getPageTitleView(position: Int, context: Context): View = createTabView(position, context)

    fun createIconTabView(position: Int, context: Context, drawableRes: Int): View {
        val view = LayoutInflater.from(context).inflate(
            R.layout.raw_reaction_custom_tab,
            null
        )
        val tabText = view.findViewById<View>(R.id.tvTabText) as TextView
        tabText.text = titles[position]
        // The drawable sits to the left of the title; a drawableRes of 0 gives no icon.
        tabText.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        try {
            // Only removes and destroys a page that instantiateItem holds a reference for;
            // errors from the state adapter are swallowed.
            if (fragmentRefs.indexOfKey(position) >= 0) {
                fragmentRefs.remove(position)
                super.destroyItem(container, position, `object`)
            }
        } catch (e: Exception) {
        }
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentRefs.put(position, WeakReference(fragment))
        return fragment
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    fun insertFragment(position: Int, fragment: Fragment, title: String) {
        // Only this method checks for duplicates; addFragment appends the same instance twice if
        // asked. position must lie in 0..size, or the ArrayList throws.
        if (fragments.contains(fragment)) return
        fragments.add(position, fragment)
        titles.add(position, title)
    }

    fun addFragmentWithArgs(fragment: Fragment, bundle: Bundle, title: String) {
        fragment.arguments = bundle
        fragments.add(fragment)
        titles.add(title)
    }

    /**
     * getFragment and getItem read the list, but this returns the instance the pager instantiated.
     * It returns null if that position has not been instantiated or has been destroyed.
     */
    fun getFragmentAt(position: Int): Fragment? {
        return fragmentRefs.get(position)?.get()
    }

    fun getFragment(position: Int): Fragment {
        return fragments[position]
    }

    fun getFragments(): MutableList<Fragment> {
        // Returns the backing list itself; changes made through it are not mirrored in titles.
        return fragments
    }

    fun addFragment(fragment: Fragment, bundle: Bundle, title: String) = addFragmentWithArgs(fragment, bundle, title)
}
