/*
 * Binds a sectioned list of StandingSection items to the points table through
 * BaseSectionQuickAdapter, which calls convertHead for header items and convert for team rows.
 * Each row shows the team's figures, a nested list of its matches, and an arrow and detail area
 * that follow the Standing's expand flag. Taps on the net run rate and on the row header are
 * registered as child clicks, so the code listening on the adapter reacts to them, not this class.
 */
package base.app.main.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Standing;
import com.norvirex.norvirex.model.StandingSection;
import com.norvirex.norvirex.tournament.StandingMatchInfoAdapter;

import java.util.List;

/** The points table: a header per group, then a row per team (played, won, lost, points, NRR or quotient) that opens onto its matches. */
public class StandingsAdapter extends BaseSectionQuickAdapter<StandingSection, BaseViewHolder> {
    /**
     * Stored only for callers, through the getters; binding never reads them.
     */
    private final int tournamentId;
    private final int tournamentInning;

    public StandingsAdapter(int layoutResId, int sectionHeadResId, List<StandingSection> data, int tournamentId, int tournamentInning) {
        super(layoutResId, sectionHeadResId, data);
        this.tournamentId = tournamentId;
        this.tournamentInning = tournamentInning;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, StandingSection item) {
        helper.setText(R.id.tvGroupName, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, StandingSection item) {
        // t is the row item's payload; header items go to convertHead and never reach this method.
        Standing standing = item.t;
        helper.setText(R.id.tvIndex, String.valueOf(standing.getIndex()));
        helper.setText(R.id.tvTeamName, standing.getTeamName());
        helper.setText(R.id.tvMatches, standing.getMatches());
        helper.setText(R.id.tvWon, String.valueOf(standing.getWon()));
        helper.setText(R.id.tvLost, String.valueOf(standing.getLost()));
        helper.setText(R.id.tvPoints, String.valueOf(standing.getPoints()));
        helper.setText(R.id.tvNetRR, standing.getNetRunRate());
        // The arrow and the detail area both follow isExpand, so after that flag changes the row
        // must be bound again before either updates.
        helper.setImageResource(R.id.ivArrow, standing.isExpand() ? R.drawable.ic_up_arrow : R.drawable.ic_down_arrow);
        helper.getView(R.id.layDetail).setVisibility(standing.isExpand() ? android.view.View.VISIBLE : android.view.View.GONE);
        RecyclerView rvMatches = helper.getView(R.id.rvMatches);
        // A new layout manager and match adapter are made on every bind, so a recycled row never
        // keeps the previous team's matches.
        rvMatches.setLayoutManager(new LinearLayoutManager(mContext));
        rvMatches.setAdapter(new StandingMatchInfoAdapter(R.layout.raw_standing_match_info, standing.getStandingMatchInfos()));
        // These clicks reach the adapter's item-child click listener along with the row's
        // position.
        helper.addOnClickListener(R.id.tvNetRR);
        helper.addOnClickListener(R.id.layMainHeader);
    }

    public int getTournamentId() {
        return tournamentId;
    }

    public int getTournamentInning() {
        return tournamentInning;
    }
}
