/*
 * Displays one performer at a time from a list passed in the fragment arguments, filling rank,
 * points and figures and hiding the batting or bowling block when it has no data. onCreateView
 * must run first: it binds the views, reads the list and starting index, clamps the index and
 * calls show. Once show has run, position holds the index on screen, and the arrow, photo, match
 * and share handlers all act on players.get(position). The static helpers turn the raw string
 * figures into display text.
 */
package com.norvirex.norvirex.newsfeed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.fragment.app.DialogFragment;
import app.util.AppUtils;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.login.PlayerProfileActivity;
import com.norvirex.norvirex.model.MVPPLayerModel;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A top performer's card (extra_new_player_data, opened at "position"): rank, points, batting and bowling figures. The
 * arrows step through the list; the photo opens the player, the button the match; share sends the figures as text.
 */
public class MiniTopPerformerProfileFragment extends DialogFragment {
    @BindView(R.id.ivPlayerPhoto) public ImageView ivPlayerPhoto;
    @BindView(R.id.ivBadge) public ImageView ivBadge;
    @BindView(R.id.tvPlayerName) public TextView tvPlayerName;
    @BindView(R.id.tvTitle) public TextView tvTitle;
    @BindView(R.id.tvPlayerRole) public TextView tvPlayerRole;
    @BindView(R.id.tvTeamName) public TextView tvTeamName;
    @BindView(R.id.tvRank) public TextView tvRank;
    @BindView(R.id.tvOrdinal) public TextView tvOrdinal;
    @BindView(R.id.tvMVPScore) public TextView tvMVPScore;
    @BindView(R.id.tvMVPScoreTittle) public TextView tvMVPScoreTittle;
    @BindView(R.id.tvRun) public TextView tvRun;
    @BindView(R.id.tvBall) public TextView tvBall;
    @BindView(R.id.tvFour) public TextView tvFour;
    @BindView(R.id.tvSix) public TextView tvSix;
    @BindView(R.id.tvSR) public TextView tvSR;
    @BindView(R.id.tvOver) public TextView tvOver;
    @BindView(R.id.tvMaiden) public TextView tvMaiden;
    @BindView(R.id.tvRunGiven) public TextView tvRunGiven;
    @BindView(R.id.tvWickets) public TextView tvWickets;
    @BindView(R.id.tvEconomy) public TextView tvEconomy;
    @BindView(R.id.ivPreviousArrow) public ImageView ivPreviousArrow;
    @BindView(R.id.ivNextArrow) public ImageView ivNextArrow;
    @BindView(R.id.progressBar) public ProgressBar progressBar;
    @BindView(R.id.layContent) public LinearLayout layContent;
    @BindView(R.id.layBatting) public LinearLayout layBatting;
    @BindView(R.id.layBowling) public LinearLayout layBowling;
    @BindView(R.id.layMVP) public LinearLayout layMVP;
    @BindView(R.id.tvTimeFilter) public TextView tvTimeFilter;
    @BindView(R.id.btnViewMatch) public Button btnViewMatch;

    /**
     * Starts as an empty list so show can test isEmpty even when no arguments arrive; it is
     * replaced when the bundle holds a list.
     */
    public ArrayList<MVPPLayerModel> players = new ArrayList<>();
    public int position;

    /**
     * Creates the fragment without arguments. Without a bundle holding extra_new_player_data and
     * position, onCreateView leaves the list empty and show fills nothing.
     */
    public static MiniTopPerformerProfileFragment newInstance() {
        return new MiniTopPerformerProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mini_top_performer_profile, container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            ArrayList<MVPPLayerModel> list = getArguments().getParcelableArrayList("extra_new_player_data");
            if (list != null) players = list;
            position = getArguments().getInt("position");
        }
        progressBar.setVisibility(View.GONE);
        // Clamps the index into the list. Position 7 with 5 players shows index 4, and a negative
        // position shows 0. An empty list gives -1, then 0, which show ignores.
        show(Math.max(0, Math.min(position, players.size() - 1)));
        return view;
    }

    /** Shows player i of the list. */
    public void show(int i) {
        // Returns before touching any view when there are no players, so get(i) is not reached on
        // an empty list.
        if (players.isEmpty()) return;
        // Recorded first so the arrow, photo, match and share handlers act on the player now
        // displayed.
        position = i;
        MVPPLayerModel p = players.get(i);
        tvPlayerName.setText(p.getName());
        tvPlayerRole.setText(p.getPlayerRole());
        tvTeamName.setText(p.getTeamName());
        // Rank comes from the list index, not from the model: index 0 shows "1" with the suffix
        // "st" beside it.
        tvRank.setText(String.valueOf(i + 1));
        tvOrdinal.setText(ordinal(i + 1));
        tvMVPScore.setText(p.getTotal());
        ivBadge.setVisibility(p.getIsPlayerPro() == 1 ? View.VISIBLE : View.GONE);
        AppUtils.loadImage(getActivity(), p.getProfilePhoto(), ivPlayerPhoto, true, true, -1, false, null, "s", "user_profile/");
        tvRun.setText(dash(p.getRuns()));
        tvBall.setText(dash(p.getBalls()));
        tvFour.setText(dash(p.getFours()));
        tvSix.setText(dash(p.getSixes()));
        tvSR.setText(strikeRate(p.getRuns(), p.getBalls()));
        tvOver.setText(dash(p.getOvers()));
        tvMaiden.setText(dash(p.getMaiden()));
        tvRunGiven.setText(dash(p.getRunsGiven()));
        tvWickets.setText(dash(p.getWickets()));
        tvEconomy.setText(economy(p.getRunsGiven(), p.getOvers()));
        // The batting block hides only when balls is empty or exactly "0"; the bowling block below
        // does the same for overs, so "0.0" overs still shows it.
        layBatting.setVisibility(AppUtils.isEmptyString(p.getBalls()) || "0".equals(p.getBalls()) ? View.GONE : View.VISIBLE);
        layBowling.setVisibility(AppUtils.isEmptyString(p.getOvers()) || "0".equals(p.getOvers()) ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps each arrow's space, so the layout does not shift at the
        // first or last player.
        ivPreviousArrow.setVisibility(i > 0 ? View.VISIBLE : View.INVISIBLE);
        ivNextArrow.setVisibility(i < players.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    static String dash(String value) {
        return AppUtils.isEmptyString(value) ? "-" : value;
    }

    /** "1st", "2nd", "3rd", "4th" ... "11th", "12th", "13th", "21st". */
    static String ordinal(int n) {
        // Returns only the suffix, since tvRank shows the number itself. The 11 to 13 range is
        // checked first: 12 gives "th", 22 gives ones 2 and so "nd", and 111 gives tens 11 and so
        // "th".
        int tens = n % 100, ones = n % 10;
        return tens >= 11 && tens <= 13 ? "th" : ones == 1 ? "st" : ones == 2 ? "nd" : ones == 3 ? "rd" : "th";
    }

    /** Runs per 100 balls, one decimal; "-" without balls. */
    static String strikeRate(String runs, String balls) {
        try {
            // Runs "45" off balls "30" gives 4500 / 30, shown as "150.0". Locale.US keeps the
            // decimal point a dot on every device. A null or non-numeric string raises
            // NumberFormatException, which is caught below and returns "-".
            return String.format(Locale.US, "%.1f", Integer.parseInt(runs) * 100f / Integer.parseInt(balls));
        } catch (RuntimeException e) {
            return "-";
        }
    }

    /** Runs given per over, "4.3" overs being 4 overs and 3 balls; "-" without overs. */
    static String economy(String runsGiven, String overs) {
        try {
            // split takes a regex, so the dot is escaped; an unescaped "." would match every
            // character and leave no parts.
            String[] o = overs.split("\\.");
            // Overs become balls: "4.3" is 4 * 6 + 3 = 27, and "4" with no dot is 24.
            int balls = Integer.parseInt(o[0]) * 6 + (o.length > 1 ? Integer.parseInt(o[1]) : 0);
            // Runs "30" over 27 balls gives 30 * 6 / 27, shown as "6.67". A null overs string
            // fails in split and is caught as "-" along with the parse errors.
            return String.format(Locale.US, "%.2f", Integer.parseInt(runsGiven) * 6f / balls);
        } catch (RuntimeException e) {
            return "-";
        }
    }

    @OnClick(R.id.ivPreviousArrow)
    public void ivPreviousArrow(View view) {
        if (position > 0) show(position - 1);
    }

    @OnClick(R.id.ivNextArrow)
    public void ivNextArrow(View view) {
        if (position < players.size() - 1) show(position + 1);
    }

    @OnClick(R.id.ivPlayerPhoto)
    public void ivPlayerPhoto(View view) {
        startActivity(new Intent(getActivity(), PlayerProfileActivity.class).putExtra("playerId", players.get(position).getPlayerId()));
    }

    @OnClick(R.id.btnViewMatch)
    public void btnViewMatch(View view) {
        String matchId = players.get(position).getMatchId();
        // The id arrives as text and is sent as an int extra under match_id, with fromMatch set to
        // true.
        startActivity(new Intent(getActivity(), ScoreBoardActivity.class).putExtra("match_id", Integer.parseInt(matchId)).putExtra("fromMatch", true));
    }

    @OnClick(R.id.btnShare)
    public void btnShare(View view) {
        MVPPLayerModel p = players.get(position);
        // Builds one line such as "Name (Team): 120 points, 45 (30), 2 wickets", with "-" for
        // missing runs, balls or wickets; the points value is used as is.
        String text = p.getName() + " (" + p.getTeamName() + "): " + p.getTotal() + " points, " + dash(p.getRuns()) + " (" + dash(p.getBalls()) + "), "
                + dash(p.getWickets()) + " wickets";
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null));
    }

    @OnClick(R.id.btnClose)
    public void btnBack(View view) {
        dismiss();
    }
}
