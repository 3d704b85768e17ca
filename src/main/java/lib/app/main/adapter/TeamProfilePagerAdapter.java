package lib.app.main.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norvirex.norvirex.login.TeamStatsFragment;
import com.norvirex.norvirex.scorecard.MediaFragment;
import com.norvirex.norvirex.team.MatchesFragment;
import com.norvirex.norvirex.team.MeamberFragment;
import com.norvirex.norvirex.team.PlayerInfoFragment;
import com.norvirex.norvirex.team.TeamLeaderBoardFragment;

/** The team profile's pages in tab order: members, stats, matches, leaderboard, photos, profile. */
public class TeamProfilePagerAdapter extends FragmentStatePagerAdapter {
    private final int tabCount;
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public TeamProfilePagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return new MeamberFragment();
            case 1: return new TeamStatsFragment();
            case 2: return new MatchesFragment();
            case 3: return new TeamLeaderBoardFragment();
            case 4: return new MediaFragment();
            default: return new PlayerInfoFragment();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    /** The page at the position once the pager has made it, else null. */
    public Fragment getFragment(int position) {
        return pages.get(position);
    }
}
