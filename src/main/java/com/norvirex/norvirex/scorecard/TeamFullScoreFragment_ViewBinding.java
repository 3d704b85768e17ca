/*
 * Butter Knife view binding for TeamFullScoreFragment. The constructor looks up each required view
 * in the inflated source view by id and stores it in the matching fragment field, and unbind
 * clears the same fields. Create it once per inflated view and call unbind once, because the
 * fragment fields are only valid between the two.
 */
package com.norvirex.norvirex.scorecard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class TeamFullScoreFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null so that a second call can be detected.
     */
    public TeamFullScoreFragment target;

    /**
     * Each lookup throws IllegalStateException naming the quoted field when the id is missing from
     * source or the view is not of the given class. A layout change that drops or retypes a view
     * therefore fails here rather than later at first use.
     */
    public TeamFullScoreFragment_ViewBinding(TeamFullScoreFragment target, View source) {
        this.target = target;

        target.recyclerBatting = Utils.findRequiredViewAsType(source, R.id.recycle_batting, "field 'recyclerBatting'", RecyclerView.class);
        target.recyclerBowling = Utils.findRequiredViewAsType(source, R.id.recycle_bowling, "field 'recyclerBowling'", RecyclerView.class);
        target.recyclerWkt = Utils.findRequiredViewAsType(source, R.id.recycle_wkt, "field 'recyclerWkt'", RecyclerView.class);
        // Text views must be the app's own TextView class in the layout, because a plain android
        // TextView there fails the type check.
        target.txtTeamName = Utils.findRequiredViewAsType(source, R.id.txt_score_name, "field 'txtTeamName'", com.norvirex.android.view.TextView.class);
        target.txtExtras = Utils.findRequiredViewAsType(source, R.id.txt_extras, "field 'txtExtras'", com.norvirex.android.view.TextView.class);
        target.rltExtras = Utils.findRequiredViewAsType(source, R.id.rltExtras, "field 'rltExtras'", RelativeLayout.class);
        target.rltTotal = Utils.findRequiredViewAsType(source, R.id.rltTotal, "field 'rltTotal'", RelativeLayout.class);
        target.txtRunRate = Utils.findRequiredViewAsType(source, R.id.txt_runRate, "field 'txtRunRate'", com.norvirex.android.view.TextView.class);
        target.txtPenaltyRun = Utils.findRequiredViewAsType(source, R.id.txt_penalty_run, "field 'txtPenaltyRun'", com.norvirex.android.view.TextView.class);
        target.txtToBat = Utils.findRequiredViewAsType(source, R.id.txt_to_bat, "field 'txtToBat'", com.norvirex.android.view.TextView.class);
        target.txtScore = Utils.findRequiredViewAsType(source, R.id.txt_score, "field 'txtScore'", com.norvirex.android.view.TextView.class);
        target.tvInningName = Utils.findRequiredViewAsType(source, R.id.tvInningName, "field 'tvInningName'", com.norvirex.android.view.TextView.class);
        target.txt_team_rr = Utils.findRequiredViewAsType(source, R.id.txt_team_rr, "field 'txt_team_rr'", com.norvirex.android.view.TextView.class);
        target.tvOversText = Utils.findRequiredViewAsType(source, R.id.tvOversText, "field 'tvOversText'", com.norvirex.android.view.TextView.class);
        target.tvMaidenText = Utils.findRequiredViewAsType(source, R.id.tvMaidenText, "field 'tvMaidenText'", com.norvirex.android.view.TextView.class);
        target.tvEconomyText = Utils.findRequiredViewAsType(source, R.id.tvEconomyText, "field 'tvEconomyText'", com.norvirex.android.view.TextView.class);
        target.lnrWkt = Utils.findRequiredViewAsType(source, R.id.lnr_wkt, "field 'lnrWkt'", LinearLayout.class);

        // The field and id names differ here: lnrToBat reads rel_to_bat, which must still be a
        // LinearLayout.
        target.lnrToBat = Utils.findRequiredViewAsType(source, R.id.rel_to_bat, "field 'lnrToBat'", LinearLayout.class);

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // viewEmpty is bound as a plain View with no type check.
        target.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", com.norvirex.android.view.TextView.class);
        target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", com.norvirex.android.view.TextView.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);

        // These views are also required, so any layout the fragment inflates must contain all of
        // them.
        target.imgScoreLand = Utils.findRequiredViewAsType(source, R.id.img_score_land, "field 'imgScoreLand'", ImageView.class);
        // relTop is read from the rel_score_name id.
        target.relTop = Utils.findRequiredViewAsType(source, R.id.rel_score_name, "field 'relTop'", RelativeLayout.class);
        target.layData = Utils.findRequiredViewAsType(source, R.id.layData, "field 'layData'", RelativeLayout.class);
        target.layExpand = Utils.findRequiredViewAsType(source, R.id.layExpand, "field 'layExpand'", RelativeLayout.class);
        target.ivArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'ivArrow'", ImageView.class);
        target.cardBowl = Utils.findRequiredViewAsType(source, R.id.card_bowl, "field 'cardBowl'", LinearLayout.class);

    }

    @Override
    public void unbind() {
        // Copying to a local and nulling the field before clearing drops the binding's fragment
        // reference, so any later call throws.
        TeamFullScoreFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is cleared here, releasing the view hierarchy from
        // the fragment, so a new binding must be added to both lists.
        target.recyclerBatting = null;
        target.recyclerBowling = null;
        target.recyclerWkt = null;
        target.txtTeamName = null;
        target.txtExtras = null;
        target.rltExtras = null;
        target.rltTotal = null;
        target.txtRunRate = null;
        target.txtPenaltyRun = null;
        target.txtToBat = null;
        target.txtScore = null;
        target.tvInningName = null;
        target.txt_team_rr = null;
        target.tvOversText = null;
        target.tvMaidenText = null;
        target.tvEconomyText = null;

        target.lnrWkt = null;
        target.lnrToBat = null;
        target.progressBar = null;
        target.viewEmpty = null;
        target.tvTitle = null;
        target.tvDetail = null;
        target.ivImage = null;
        target.imgScoreLand = null;
        target.relTop = null;
        target.layData = null;
        target.layExpand = null;
        target.ivArrow = null;
        target.cardBowl = null;

    }
}
