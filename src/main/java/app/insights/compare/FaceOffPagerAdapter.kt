package app.insights.compare

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The face-off pages: the player as batsman (0) and as bowler (1); made once and swapped for any restored page, so getItem hands back the shown page. */
class FaceOffPagerAdapter(fm: FragmentManager, private val pageCount: Int) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val pages = MutableList<Fragment>(pageCount) { i ->
        PlayerFaceOffFragment().apply { arguments = Bundle().apply { putBoolean("batsman", i == 0) } }
    }

    override fun getItem(position: Int): Fragment = pages[position]

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { pages[position] = it as Fragment }

    override fun getCount(): Int = pageCount
}
