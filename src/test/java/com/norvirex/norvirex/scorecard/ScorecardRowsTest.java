/*
 * Binds one item through each scorecard list adapter under Robolectric and reads back the text and
 * visibility it sets, checking how raw JSON rows become displayed values. Most row models are
 * built from a JSONObject literal, put in a list and handed to an adapter. bind() then creates a
 * holder on a throwaway FrameLayout parent and binds position 0. Every test uses the activity
 * field as the context that adapters inflate with. The highlight test binds two positions by hand,
 * and the last test drives the player filter's selection state directly, with no view at all.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.CloseOfPlayModel;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.norvirex.model.InningBattingDetail;
import com.norvirex.norvirex.model.MatchNotesModel;
import com.norvirex.norvirex.model.PartnershipModel;
import com.norvirex.norvirex.model.InningBowlingDetail;
import com.norvirex.norvirex.model.PlayerHighlightVideo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Scorecard rows as the scorecard answer's batting and bowling lines fill them. */
@RunWith(RobolectricTestRunner.class)
public class ScorecardRowsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own freshly
     * set-up activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Uses view type 0 and binds position 0 only, so only the adapter's first item is ever drawn;
     * the partnership test depends on this when it passes two items.
     */
    private View bind(BaseQuickAdapter<?, BaseViewHolder> adapter) {
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    /**
     * The cast is unchecked, so an id that is not a TextView throws ClassCastException, and an id
     * missing from the row throws NullPointerException on getText.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Wraps one batting row and binds it. The 2 and false passed to BattingAdapter are the same
     * for every batting test; only matchType varies.
     */
    private View battingRow(String json, String matchType) throws Exception {
        ArrayList<InningBattingDetail> rows = new ArrayList<>();
        rows.add(new InningBattingDetail(new JSONObject(json)));
        return bind(new BattingAdapter(R.layout.raw_score, rows, activity, 2, false, matchType));
    }

    @Test
    public void notOutBatterIsStarredAndBonusRunsCount() throws Exception {
        // Expected values: runs 40 plus bonus_runs 5 shows as 45, SR 133.3333 shows to three
        // decimals as 133.333, a not-out batter's name gets a star, and minutes 0 shows as a dash.
        View row = battingRow("{name:'R Kumar',how_to_out:'not out',runs:40,bonus_runs:5,balls:30,'4s':4,'6s':1,SR:133.3333,minutes:0}", "Limited Overs");
        assertEquals("R Kumar*", text(row, R.id.txtName));
        assertEquals("45", text(row, R.id.txtRun));
        assertEquals("133.333", text(row, R.id.txt_sr));
        assertEquals("-", text(row, R.id.txt_minutes));
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_out_type).getVisibility());
    }

    @Test
    public void pairCricketShowsThePairAndTimesOut() throws Exception {
        // In pair format the out-type slot shows the pair number, an SR of 0 shows as a dash, and
        // the minutes column shows how_many_times_out (3) instead. The negative runs value is not
        // checked.
        View row = battingRow("{name:'A Shah',how_to_out:'b Rao',runs:-5,balls:12,SR:0,pair_no:2,how_many_times_out:3}", "Pair Cricket");
        assertEquals("A Shah", text(row, R.id.txtName));
        assertEquals("Pair 2", text(row, R.id.txt_out_type));
        assertEquals("-", text(row, R.id.txt_sr));
        assertEquals("3", text(row, R.id.txt_minutes));
    }

    @Test
    public void bowlingFiguresFormatTheEconomy() throws Exception {
        ArrayList<InningBowlingDetail> rows = new ArrayList<>();
        // economy_rate 4.5 is expected padded to two decimals as 4.50, and the txt_wb column is
        // expected to show wide (2), not noball (1).
        rows.add(new InningBowlingDetail(new JSONObject("{name:'V Rao',overs:'4',maidens:1,runs:18,wickets:3,economy_rate:4.5,noball:1,wide:2}")));
        View row = bind(new BowlingDetailAdapter(R.layout.raw_bowling_land, rows));
        assertEquals("V Rao", text(row, R.id.txtName));
        assertEquals("3", text(row, R.id.txt_wkt));
        assertEquals("4.50", text(row, R.id.txt_eco));
        assertEquals("2", text(row, R.id.txt_wb));
    }

    @Test
    public void highlightChipsShowBoundaryRunsOrAWicket() throws Exception {
        // Two clips: a six flagged as a boundary, and a zero-run ball that is not a boundary,
        // which is expected to show W.
        HighlightVideoAdapterKt adapter = new HighlightVideoAdapterKt(activity, R.layout.raw_over_commentary_ball, Arrays.asList(
                new PlayerHighlightVideo(new JSONObject("{video_url:'http://v/1.mp4',run:6,is_boundary:1}")),
                new PlayerHighlightVideo(new JSONObject("{video_url:'http://v/2.mp4',run:0,is_boundary:0}"))));
        // Each position gets its own holder so that both rows can be read after binding; bind()
        // would only reach position 0.
        BaseViewHolder six = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(six, 0);
        BaseViewHolder wicket = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(wicket, 1);
        assertEquals("6", text(six.itemView, R.id.tvBallText));
        assertEquals("W", text(wicket.itemView, R.id.tvBallText));
    }

    @Test
    public void closeOfPlayRowNamesTheDayAndDate() throws Exception {
        // The ISO timestamp is expected to appear after "Day: " and the day number as two-digit
        // day, short month, comma and year, with the time of day dropped.
        View row = bind(new CloseOfPlayAdapter(R.layout.raw_match_notes, Arrays.asList(
                new CloseOfPlayModel(new JSONObject("{day:2,match_day_date:'2020-01-05T09:30:00',note:'Stumps: 210/4'}"))), activity));
        assertEquals("Day: 2 05 Jan, 2020", text(row, R.id.tvNoteTitle));
        assertEquals("Stumps: 210/4", text(row, R.id.tvNote));
    }

    @Test
    public void joinedScorerNotesAreSplitByARule() throws Exception {
        // The <br/> and <hr> tags are expected to become a newline, a rule of six em dashes and
        // another newline, and the space between the tags is dropped.
        View row = bind(new ScorerNotesAdapter(R.layout.raw_match_notes, Arrays.asList(
                new MatchNotesModel(new JSONObject("{team_id:1,note:'Rain delay<br/> <hr>Play resumed'}"))), activity));
        assertEquals("Rain delay\n\u2014\u2014\u2014\u2014\u2014\u2014\nPlay resumed", text(row, R.id.tvNote));
    }

    @Test
    public void partnershipRowShowsBothBattersOrOnlyTheFirst() throws Exception {
        // The batter name and run figures are added by setters after construction, because the
        // JSON literal holds only the first name.
        PartnershipModel pair = new PartnershipModel(new JSONObject("{name:'R Kumar'}"));
        pair.setPlayerBName("S Patil");
        pair.setPlayerARuns(40);
        pair.setPlayerBRuns(22);
        pair.setTotalRuns(65);
        pair.setTotalBalls(41);
        View row = bind(new PartnershipAdapter(activity, Arrays.asList(pair, new PartnershipModel(new JSONObject("{name:'A Shah'}")))));
        // tvRunBall shows total runs, then balls in brackets, so 65 and 41 give 65(41). The
        // batters' 40 and 22 do not add up to 65, which shows the total is read as given rather
        // than summed.
        assertEquals("65(41)", text(row, R.id.tvRunBall));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivDiv1).getVisibility());
        // A model with only a first name is expected to show empty run/ball text and a GONE
        // divider, so the row shows a single batter.
        PartnershipAdapter adapter = new PartnershipAdapter(activity, Arrays.asList(new PartnershipModel(new JSONObject("{name:'A Shah'}"))));
        View single = bind(adapter);
        assertEquals("A Shah", text(single, R.id.tvNameA));
        assertEquals("", text(single, R.id.tvRunBall));
        assertEquals(View.GONE, single.findViewById(R.id.ivDiv1).getVisibility());
    }

    @Test
    public void playerFilterTogglesAndTogglesBack() {
        FilterModel kumar = new FilterModel("11", "R Kumar", false);
        FilterPlayerAdapterKt adapter = new FilterPlayerAdapterKt(R.layout.raw_filter_player, new ArrayList<>(Arrays.asList(kumar, new FilterModel("12", "S Patil", false))), activity, true);
        // Toggling the same position twice returns the model to unchecked and empties the
        // selection, so the toggle flips the state rather than only setting it.
        adapter.toggleSelection(0, kumar);
        assertEquals(true, kumar.isCheck());
        assertEquals(Arrays.asList(kumar), adapter.getSelectedItems());
        assertEquals("11", adapter.getSelectedId());
        adapter.toggleSelection(0, kumar);
        assertEquals(false, kumar.isCheck());
        assertEquals(0, adapter.getSelectedItems().size());
    }
}
