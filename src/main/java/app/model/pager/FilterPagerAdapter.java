/*
 * Supplies the tournament filter pager with one TournamentFilterFragment per page. Each fragment
 * gets its page index as the "position" argument. Every fragment the pager instantiates is
 * recorded in a map keyed by position, so callers can reach a live page later through getFragment.
 */
package app.model.pager;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvirex.norvirex.tournament.TournamentFilterFragment;

/** The tournament filter screen's pages: one TournamentFilterFragment per tab, kept for getFragment. */
public class FilterPagerAdapter extends FragmentPagerAdapter {
    private final int count;
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public FilterPagerAdapter(Activity activity, FragmentManager fm, int count) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        TournamentFilterFragment fragment = new TournamentFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super.instantiateItem returns a fragment the FragmentManager already holds when there is
        // one, and calls getItem only when there is none. Recording the result here, rather than
        // in getItem, therefore also captures pages restored after recreation.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }

    /** The page at position once the pager has made it, else null. */
    public Fragment getFragment(int position) {
        return pages.get(position);
    }
}
