/*
 * Binds each item of a match list into a reused card layout, or into a sponsor image when the
 * item's type is 4. The base adapter calls convert for each row it binds. convert first applies
 * the optional fixed card width, then takes either the sponsor branch or the match branch. For
 * matches it switches on type 1, 3 or 2 to fill the title, status badge, summary, info line, team
 * names, scores and overs. The public flags and cardWidth are read on every bind, so changing them
 * only affects rows bound afterwards.
 */
package com.norvirex.norvirex;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.cardview.widget.CardView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.model.MatchInning;
import com.norvirex.norvirex.model.MultipleMatchItem;

import app.util.MarketUtilKt;
import app.util.AppUtils;
import app.booking.PromotionListener;
import app.logging.core.Logger2;

import java.util.ArrayList;

/**
 * Binds match cards and sponsor banners.
 */
public class MyMatchesAdapter extends BaseQuickAdapter<MultipleMatchItem, BaseViewHolder> {

    /**
     * HTML placed between parts of the info line. The constructor replaces this empty default with
     * a coloured pipe padded by non-breaking spaces. Every info string is passed through
     * Html.fromHtml, so the tag is rendered rather than shown as text.
     */
    public String separatorHtml = "";
    /**
     * When true, the tournament title view is set to GONE after each match bind. When false it is
     * made visible again, so a reused row never keeps the other state.
     */
    public boolean hideTournamentTitle = false;
    public ArrayList<MultipleMatchItem> matches;
    public Context context;
    /**
     * Together with showNotificationIcon, decides whether its icon is shown on each bind. A shown
     * icon also gets a child click listener.
     */
    public boolean showInfoIcon = false;
    public boolean showNotificationIcon = false;
    /**
     * convert overwrites the card's layout width only when this is true and cardWidth is positive.
     * Otherwise the width from the layout is left in place.
     */
    public boolean fixedCardWidth = false;
    /**
     * Passed straight to setGone for the insights icon, so true shows it and false removes it from
     * the layout. No click listener is attached to it.
     */
    public boolean showInsightsIcon = false;
    /**
     * Pixel width for fixed-width cards, set by the constructor to 97 percent of the screen width
     * using integer arithmetic. For example, a 1080-pixel screen gives 1080 * 97 / 100 = 1047.
     * Zero means no width could be read.
     */
    public int cardWidth = 0;
    /**
     * Called every time a sponsor row is bound, so the same sponsor can be reported again when its
     * row is rebound.
     */
    public PromotionListener sponsorListener;

    /**
     * Every row uses raw_match_card, including sponsor rows. The sponsor branch reuses this layout
     * by hiding the match block and showing the image view.
     */
    public MyMatchesAdapter(Context context, ArrayList<MultipleMatchItem> matches, boolean hideTournamentTitle, PromotionListener sponsorListener) {
        super(R.layout.raw_match_card, matches);
        this.context = context;
        this.matches = matches;
        this.separatorHtml = "<font color='#a1a6aa'>&#160&#160 | &#160&#160</font>";
        this.hideTournamentTitle = hideTournamentTitle;
        this.sponsorListener = sponsorListener;
        // If reading the display metrics throws, the exception is dropped and cardWidth stays 0,
        // which convert treats as no fixed width.
        try {
            cardWidth = context.getResources().getDisplayMetrics().widthPixels * 97 / 100;
        } catch (Exception ex) {

        }
    }


    /**
     * helper wraps the row's views and match is the item for that position. In this library's
     * holder, setGone(id, true) makes a view visible and setGone(id, false) sets it to GONE.
     * Because holders are reused, colours, typefaces and badge states are written again on every
     * bind; otherwise the previous item's values would stay.
     */
    @Override
    public void convert(BaseViewHolder helper, MultipleMatchItem match) {
        CardView cardView = helper.getView(R.id.card_view);
        if (fixedCardWidth && cardWidth > 0) {
            cardView.getLayoutParams().width = cardWidth;
        }
        // Type 4 marks a sponsor slot: the match block is removed and only the image is shown.
        // getSponsor must return a non-null sponsor here, because its image is read straight away.
        if (match.getType() == 4) {
            helper.setGone(R.id.layMatch, false);
            helper.setGone(R.id.ivPramotion, true);
            // Loads the sponsor's card image into the image view through the shared loader. The
            // remaining arguments are fixed loader options.
            AppUtils.loadImage(context, match.getSponsor().getSponsorAppCardImage(), helper.getView(R.id.ivPramotion), true, false, -1, false, null, "", "newsfeed_content/");
            if (sponsorListener != null) {
                sponsorListener.onSponsorDisplayed(match.getSponsor());
            }
        } else {
            // Every type other than 4 is drawn as a match card. A type outside 1, 2 and 3 matches
            // no switch case, so only the shared parts below are set, and its scores keep what the
            // reused row already held.
            helper.setGone(R.id.layMatch, true);
            helper.setGone(R.id.ivPramotion, false);
            helper.setGone(R.id.imgInsightsIcon, showInsightsIcon);

            // Stays empty unless the match supplies a round name. An empty value hides the round
            // view further down.
            String roundName = "";
            CardView cvMatchStatus = helper.getView(R.id.cvMatchStatus);
            if (!AppUtils.isEmptyString(match.getTournamentRoundName())) {
                roundName = match.getTournamentRoundName();
            }

            // A placeholder replaces an empty summary. Otherwise a non-empty event is appended in
            // brackets, so summary "Won by 5 runs" with event "Final" gives "Won by 5 runs
            // (Final)". An event with no summary is dropped.
            String matchSummary = AppUtils.isEmptyString(match.getMatchSummary()) ? "Match summary will be here" : match.getMatchSummary() + (AppUtils.isEmptyString(match.getMatchEvent()) ? "" : " (" + match.getMatchEvent() + ")");

            // Starts the info line with the category name, wrapped by the bold_html_text string
            // resource and followed by a comma. With no category the line starts empty.
            String matchInfo = AppUtils.isEmptyString(match.getMatchCategoryName()) ? "" : mContext.getString(R.string.bold_html_text, match.getMatchCategoryName()) + ", ";
            // Appends ground, city, the separator, and the start time converted from
            // yyyy-MM-dd'T'HH:mm:ss to a short dd-MMM-yy date. The type branches may then append
            // overs or the match type before parsing the result as HTML.
            matchInfo = matchInfo + match.getGroundName() + ", " + match.getCityName() + separatorHtml + AppUtils.formatDateTime(match.getMatchStartTime(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yy");

            // The round name is parsed as HTML, so any markup it contains is rendered.
            if (!AppUtils.isEmptyString(roundName)) {
                helper.setGone(com.norvirex.gcc.R.id.tvRoundName, true);
                helper.setText(com.norvirex.gcc.R.id.tvRoundName, Html.fromHtml(roundName));
            } else {
                helper.setGone(com.norvirex.gcc.R.id.tvRoundName, false);
            }
            // Hides the live dot by default so a reused row never keeps it. Only the live and past
            // branches may show it again.
            helper.setGone(R.id.ivDot, false);
            // Review state wins over every other badge text. It sets its own label, text colour
            // and background and makes the badge clickable. Each type branch checks getIsInReview
            // before writing to the badge, so these settings are not overwritten.
            if (match.getIsInReview() == 1) {
                helper.setText(R.id.tvMatchStatus, AppUtils.getLocaleString(context, R.string.in_review));
                helper.setTextColor(R.id.tvMatchStatus, ContextCompat.getColor(context, R.color.black_text));
                cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_FBC56D));
                helper.addOnClickListener(R.id.cvMatchStatus);
            } else {
                // Outside review the badge text is white. Each type branch then sets the badge
                // text and background.
                helper.setTextColor(R.id.tvMatchStatus, ContextCompat.getColor(context, R.color.white));
            }
            // Types as handled here: 1 shows the match_live badge, 3 shows match_past with the
            // winner highlighted, and 2 shows match_upcoming with empty scores.
            switch (match.getType()) {
                case 1:
                    // The dot is shown and set blinking only when getIsWatchLive is 1.
                    helper.setGone(R.id.ivDot, match.getIsWatchLive() == 1);
                    if (match.getIsWatchLive() == 1) {
                        startBlinking(helper.getView(R.id.ivDot));
                    }
                    // Names and scores return to the theme colour and regular font before the
                    // innings logic may turn a score green. This stops a previous row's highlight
                    // from carrying over.
                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAScore, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));
                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamBScore, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));
                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAName, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));
                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamBName, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));

                    AppUtils.setTypeface(context, helper.getView(com.norvirex.gcc.R.id.tvTeamBName), context.getString(R.string.font_sourcesans_pro_regular));
                    AppUtils.setTypeface(context, helper.getView(com.norvirex.gcc.R.id.tvTeamAName), context.getString(R.string.font_sourcesans_pro_regular));


                    // A match without a tournament name gets the fixed title "Individual Match".
                    if (!AppUtils.isEmptyString(match.getTournamentName())) {
                        helper.setText(R.id.tvTournamentTitle, match.getTournamentName());
                    } else {
                        helper.setText(R.id.tvTournamentTitle, "Individual Match");
                    }

                    // An event type of STUMPS or HOLD, matched ignoring case, becomes the badge
                    // text on color_72797f. Any other value, or none, shows match_live on
                    // red_text.
                    if (match.getIsInReview() != 1) {
                        if (!AppUtils.isEmptyString(match.getMatchEventType())
                                && (match.getMatchEventType().equalsIgnoreCase("STUMPS")
                                || match.getMatchEventType().equalsIgnoreCase("HOLD"))) {
                            helper.setText(R.id.tvMatchStatus, match.getMatchEventType());
                            cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_72797f));
                        } else {
                            helper.setText(R.id.tvMatchStatus, AppUtils.getLocaleString(context, R.string.match_live));
                            cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.red_text));
                        }
                    }

                    helper.setText(com.norvirex.gcc.R.id.tvTeamAName, match.getTeamA());
                    helper.setText(com.norvirex.gcc.R.id.tvTeamBName, match.getTeamB());

                    helper.setText(R.id.tvSummary, matchSummary);

                    // A getMatchInning of 1 selects single-innings handling, where each team's
                    // first inning supplies the overs. Any other value selects multi-innings
                    // handling, which searches for the inning equal to getCurrentInning.
                    if (match.getMatchInning() == 1) {

                        // Positive overs add the separator and the count with " Ov.", plus the
                        // match type if shouldShowMatchType allows it. For example, 20 overs adds
                        // "20 Ov.". With no overs, only a hundred-ball type is appended.
                        if (match.getOvers() > 0) {
                            if (AppUtils.shouldShowMatchType(match.getMatchType())) {
                                helper.setText(R.id.tvMatchInfo, Html.fromHtml(matchInfo + separatorHtml + match.getOvers() + " Ov." + separatorHtml + match.getMatchType()));
                            } else {
                                helper.setText(R.id.tvMatchInfo, Html.fromHtml(matchInfo + separatorHtml + match.getOvers() + " Ov."));
                            }
                        } else {
                            if (AppUtils.isHundredBallMatch(match.getMatchType())) {
                                helper.setText(R.id.tvMatchInfo, Html.fromHtml(matchInfo + separatorHtml + match.getMatchType()));
                            } else {
                                helper.setText(R.id.tvMatchInfo, Html.fromHtml(matchInfo));
                            }
                        }
                        helper.setText(com.norvirex.gcc.R.id.tvTeamAScore, match.getTeamASummary());
                        // A summary of "Yet To Bat", ignoring case, blanks the overs. Otherwise a
                        // hundred-ball match shows the first inning's ball summary and any other
                        // match its over summary. getTeamASummary must be non-null, since
                        // equalsIgnoreCase is called on it.
                        if (match.getTeamASummary().equalsIgnoreCase("Yet To Bat")) {
                            helper.setText(com.norvirex.gcc.R.id.tvTeamAOvers, "");
                        } else if (match.getTeamAInnings() != null && match.getTeamAInnings().size() > 0) {
                            helper.setText(com.norvirex.gcc.R.id.tvTeamAOvers, AppUtils.isHundredBallMatch(match.getMatchType()) ? match.getTeamAInnings().get(0).getBallSummary() : match.getTeamAInnings().get(0).getOverSummary());
                        } else {
                            helper.setText(com.norvirex.gcc.R.id.tvTeamAOvers, "");
                        }
                        // The score turns green_background_color when the first inning's number
                        // equals the current inning; otherwise it returns to the theme colour.
                        if (match.getTeamAInnings() != null && match.getTeamAInnings().size() > 0) {
                            if (match.getTeamAInnings().get(0).getInning() == match.getCurrentInning()) {
                                helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAScore, ContextCompat.getColor(context, R.color.green_background_color));
                            } else {
                                helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAScore, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));
                            }
                        }
                        helper.setText(com.norvirex.gcc.R.id.tvTeamBScore, match.getTeamBSummary());
                        if (match.getTeamBSummary().equalsIgnoreCase("Yet To Bat")) {
                            helper.setText(com.norvirex.gcc.R.id.tvTeamBOvers, "");
                        } else if (match.getTeamBInnings() != null && match.getTeamBInnings().size() > 0) {
                            helper.setText(com.norvirex.gcc.R.id.tvTeamBOvers, AppUtils.isHundredBallMatch(match.getMatchType()) ? match.getTeamBInnings().get(0).getBallSummary() : match.getTeamBInnings().get(0).getOverSummary());
                        } else {
                            helper.setText(com.norvirex.gcc.R.id.tvTeamBOvers, "");
                        }
                        if (match.getTeamBInnings() != null && match.getTeamBInnings().size() > 0) {
                            if (match.getTeamBInnings().get(0).getInning() == match.getCurrentInning()) {
                                helper.setTextColor(com.norvirex.gcc.R.id.tvTeamBScore, ContextCompat.getColor(context, R.color.green_background_color));
                            } else {
                                helper.setTextColor(com.norvirex.gcc.R.id.tvTeamBScore, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));
                            }
                        }

                    } else {
                        // The multi-innings info line carries no overs or type. Both overs views
                        // are blanked first, so a team with no inning equal to the current one
                        // ends with an empty overs label.
                        helper.setText(R.id.tvMatchInfo, Html.fromHtml(matchInfo));

                        helper.setText(com.norvirex.gcc.R.id.tvTeamAScore, match.getTeamASummary());
                        helper.setText(com.norvirex.gcc.R.id.tvTeamAOvers, "");

                        helper.setText(com.norvirex.gcc.R.id.tvTeamBScore, match.getTeamBSummary());
                        helper.setText(com.norvirex.gcc.R.id.tvTeamBOvers, "");
                        // Walks Team A's innings and stops at the first one equal to
                        // getCurrentInning. Each non-matching inning before it resets the score
                        // colour and blanks the overs.
                        if (match.getTeamAInnings() != null) {
                            for (int i = 0; i < match.getTeamAInnings().size(); i++) {
                                if (match.getTeamAInnings().get(i).getInning() == match.getCurrentInning()) {
                                    Logger2.d("TEAM A");
                                    helper.setText(com.norvirex.gcc.R.id.tvTeamAOvers, match.getTeamAInnings().get(i).getOverSummary());
                                    // Reads back the score text written just above and reformats
                                    // it with formatCurrentScore. The team summary must therefore
                                    // be set before this loop; otherwise the previous row's text
                                    // would be reformatted.
                                    helper.setText(com.norvirex.gcc.R.id.tvTeamAScore, AppUtils.formatCurrentScore(((TextView) helper.getView(com.norvirex.gcc.R.id.tvTeamAScore)).getText().toString()));
                                    break;
                                } else {
                                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAScore, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));
                                    helper.setText(com.norvirex.gcc.R.id.tvTeamAOvers, "");
                                }
                            }
                        }
                        if (match.getTeamBInnings() != null) {
                            for (int i = 0; i < match.getTeamBInnings().size(); i++) {
                                if (match.getTeamBInnings().get(i).getInning() == match.getCurrentInning()) {
                                    Logger2.d("TEAM B");
                                    helper.setText(com.norvirex.gcc.R.id.tvTeamBOvers, match.getTeamBInnings().get(i).getOverSummary());
                                    helper.setText(com.norvirex.gcc.R.id.tvTeamBScore, AppUtils.formatCurrentScore(((TextView) helper.getView(com.norvirex.gcc.R.id.tvTeamBScore)).getText().toString()));
                                    break;
                                } else {
                                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAScore, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));
                                    helper.setText(com.norvirex.gcc.R.id.tvTeamBOvers, "");
                                }
                            }
                        }
                    }
                    break;

                // Shares the live branch's dot, colour and title handling. In single-innings
                // matches, scores come from the inning data instead of the team summaries.
                case 3:
                    helper.setGone(R.id.ivDot, match.getIsWatchLive() == 1);
                    if (match.getIsWatchLive() == 1) {
                        startBlinking(helper.getView(R.id.ivDot));
                    }

                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAScore, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));
                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamBScore, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));
                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAName, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));
                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamBName, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));

                    AppUtils.setTypeface(context, helper.getView(com.norvirex.gcc.R.id.tvTeamBName), context.getString(R.string.font_sourcesans_pro_regular));
                    AppUtils.setTypeface(context, helper.getView(com.norvirex.gcc.R.id.tvTeamAName), context.getString(R.string.font_sourcesans_pro_regular));

                    if (!AppUtils.isEmptyString(match.getTournamentName())) {
                        helper.setText(R.id.tvTournamentTitle, match.getTournamentName());
                    } else {
                        helper.setText(R.id.tvTournamentTitle, "Individual Match");
                    }
                    helper.setText(com.norvirex.gcc.R.id.tvTeamAName, match.getTeamA());
                    helper.setText(com.norvirex.gcc.R.id.tvTeamBName, match.getTeamB());

                    helper.setText(R.id.tvSummary, matchSummary);

                    if (match.getMatchInning() == 1) {
                        if (match.getOvers() > 0) {
                            if (AppUtils.shouldShowMatchType(match.getMatchType())) {
                                helper.setText(R.id.tvMatchInfo, Html.fromHtml(matchInfo + separatorHtml + match.getOvers() + " Ov." + separatorHtml + match.getMatchType()));
                            } else {
                                helper.setText(R.id.tvMatchInfo, Html.fromHtml(matchInfo + separatorHtml + match.getOvers() + " Ov."));
                            }
                        } else {
                            if (AppUtils.isHundredBallMatch(match.getMatchType())) {
                                helper.setText(R.id.tvMatchInfo, Html.fromHtml(matchInfo + separatorHtml + match.getMatchType()));
                            } else {
                                helper.setText(R.id.tvMatchInfo, Html.fromHtml(matchInfo));
                            }
                        }
                        // Each team's score comes from its first inning's score summary, and its
                        // overs from the ball or over summary. A null or empty innings list blanks
                        // both views.
                        if (match.getTeamAInnings() != null && match.getTeamAInnings().size() > 0) {
                            helper.setText(com.norvirex.gcc.R.id.tvTeamAScore, match.getTeamAInnings().get(0).getScoreSummary());
                            helper.setText(com.norvirex.gcc.R.id.tvTeamAOvers, AppUtils.isHundredBallMatch(match.getMatchType()) ? match.getTeamAInnings().get(0).getBallSummary() : match.getTeamAInnings().get(0).getOverSummary());
                        } else {
                            helper.setText(com.norvirex.gcc.R.id.tvTeamAScore, "");
                            helper.setText(com.norvirex.gcc.R.id.tvTeamAOvers, "");
                        }


                        if (match.getTeamBInnings() != null && match.getTeamBInnings().size() > 0) {
                            helper.setText(com.norvirex.gcc.R.id.tvTeamBScore, match.getTeamBInnings().get(0).getScoreSummary());
                            helper.setText(com.norvirex.gcc.R.id.tvTeamBOvers, AppUtils.isHundredBallMatch(match.getMatchType()) ? match.getTeamBInnings().get(0).getBallSummary() : match.getTeamBInnings().get(0).getOverSummary());
                        } else {
                            helper.setText(com.norvirex.gcc.R.id.tvTeamBScore, "");
                            helper.setText(com.norvirex.gcc.R.id.tvTeamBOvers, "");
                        }
                    } else {
                        // Shows each team's summary with no overs, but only when that team has at
                        // least one inning; otherwise both views are blanked.
                        helper.setText(R.id.tvMatchInfo, Html.fromHtml(matchInfo));
                        if (match.getTeamAInnings() != null && match.getTeamAInnings().size() > 0) {
                            helper.setText(com.norvirex.gcc.R.id.tvTeamAScore, match.getTeamASummary());
                            helper.setText(com.norvirex.gcc.R.id.tvTeamAOvers, "");
                        } else {
                            helper.setText(com.norvirex.gcc.R.id.tvTeamAScore, "");
                            helper.setText(com.norvirex.gcc.R.id.tvTeamAOvers, "");
                        }

                        if (match.getTeamBInnings() != null && match.getTeamBInnings().size() > 0) {
                            helper.setText(com.norvirex.gcc.R.id.tvTeamBScore, match.getTeamBSummary());
                            helper.setText(com.norvirex.gcc.R.id.tvTeamBOvers, "");
                        } else {
                            helper.setText(com.norvirex.gcc.R.id.tvTeamBScore, "");
                            helper.setText(com.norvirex.gcc.R.id.tvTeamBOvers, "");
                        }
                    }
                    // Highlight the winning team's name
                    if (match.getWinningTeam().equalsIgnoreCase(match.getTeamA())) {
                        // getWinningTeam is compared to each team name ignoring case, and must be
                        // non-null. The winner gets green_background_color and the semibold font,
                        // and the other team gets chColor2a373f and the regular font. If neither
                        // name matches, both teams get the second styling.
                        helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAName, ContextCompat.getColor(context, R.color.green_background_color));
                        AppUtils.setTypeface(context, helper.getView(com.norvirex.gcc.R.id.tvTeamAName), context.getString(R.string.font_sourcesans_pro_semibold));
                        helper.setTextColor(com.norvirex.gcc.R.id.tvTeamBName, MarketUtilKt.getThemeColor(mContext, R.attr.chColor2a373f));
                        AppUtils.setTypeface(context, helper.getView(com.norvirex.gcc.R.id.tvTeamBName), context.getString(R.string.font_sourcesans_pro_regular));
                    } else if (match.getWinningTeam().equalsIgnoreCase(match.getTeamB())) {
                        helper.setTextColor(com.norvirex.gcc.R.id.tvTeamBName, ContextCompat.getColor(context, R.color.green_background_color));
                        AppUtils.setTypeface(context, helper.getView(com.norvirex.gcc.R.id.tvTeamBName), context.getString(R.string.font_sourcesans_pro_semibold));
                        helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAName, MarketUtilKt.getThemeColor(mContext, R.attr.chColor2a373f));
                        AppUtils.setTypeface(context, helper.getView(com.norvirex.gcc.R.id.tvTeamAName), context.getString(R.string.font_sourcesans_pro_regular));
                    } else {
                        helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAName, MarketUtilKt.getThemeColor(mContext, R.attr.chColor2a373f));
                        helper.setTextColor(com.norvirex.gcc.R.id.tvTeamBName, MarketUtilKt.getThemeColor(mContext, R.attr.chColor2a373f));
                        AppUtils.setTypeface(context, helper.getView(com.norvirex.gcc.R.id.tvTeamBName), context.getString(R.string.font_sourcesans_pro_regular));
                        AppUtils.setTypeface(context, helper.getView(com.norvirex.gcc.R.id.tvTeamAName), context.getString(R.string.font_sourcesans_pro_regular));
                    }
                    // Unless the match is in review, the badge reads match_past on
                    // match_team_b_bg_color. Past matches have no event-type check.
                    if (match.getIsInReview() != 1) {
                        cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.match_team_b_bg_color));
                        helper.setText(R.id.tvMatchStatus, AppUtils.getLocaleString(context, R.string.match_past));
                    }
                    break;

                // No dot handling here, so the dot stays hidden from the earlier default. All four
                // score and overs views are cleared further down.
                case 2:
                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAScore, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));
                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamBScore, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));
                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAName, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));
                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamBName, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));
                    AppUtils.setTypeface(context, helper.getView(com.norvirex.gcc.R.id.tvTeamBName), context.getString(R.string.font_sourcesans_pro_regular));
                    AppUtils.setTypeface(context, helper.getView(com.norvirex.gcc.R.id.tvTeamAName), context.getString(R.string.font_sourcesans_pro_regular));
                    if (!AppUtils.isEmptyString(match.getTournamentName())) {
                        helper.setText(R.id.tvTournamentTitle, match.getTournamentName());
                    } else {
                        helper.setText(R.id.tvTournamentTitle, "Individual Match");
                    }

                    // Same STUMPS and HOLD rule as live matches, but the fallback badge is
                    // match_upcoming on orange_light.
                    if (match.getIsInReview() != 1) {
                        if (!AppUtils.isEmptyString(match.getMatchEventType())
                                && (match.getMatchEventType().equalsIgnoreCase("STUMPS")
                                || match.getMatchEventType().equalsIgnoreCase("HOLD"))) {
                            helper.setText(R.id.tvMatchStatus, match.getMatchEventType());
                            cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_72797f));
                        } else {
                            helper.setText(R.id.tvMatchStatus, AppUtils.getLocaleString(context, R.string.match_upcoming));
                            cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.orange_light));
                        }
                    }
                    helper.setText(com.norvirex.gcc.R.id.tvTeamAName, match.getTeamA());
                    helper.setText(com.norvirex.gcc.R.id.tvTeamBName, match.getTeamB());

                    // With no event, the summary is upcoming_match_time_msg filled with the start
                    // time in "E, dd MMM, hh:mm a" form. The same formatted time is passed to
                    // highlightText as the part to mark. A non-empty event replaces the whole
                    // message.
                    if (AppUtils.isEmptyString(match.getMatchEvent())) {
                        helper.setText(R.id.tvSummary, AppUtils.highlightText(context, context.getString(R.string.upcoming_match_time_msg, AppUtils.formatDateTime(match.getMatchStartTime(), "yyyy-MM-dd'T'HH:mm:ss", "E, dd MMM, hh:mm a")), AppUtils.formatDateTime(match.getMatchStartTime(), "yyyy-MM-dd'T'HH:mm:ss", "E, dd MMM, hh:mm a")));
                    } else {
                        helper.setText(R.id.tvSummary, match.getMatchEvent());
                    }


                    // Overs appear only for single-innings matches with positive overs. Unlike the
                    // other branches, a hundred-ball match appends the hundred_ball_match string
                    // instead of the raw match type.
                    if (match.getMatchInning() == 1 && match.getOvers() > 0) {
                        if (AppUtils.shouldShowMatchType(match.getMatchType())) {
                            helper.setText(R.id.tvMatchInfo, Html.fromHtml(matchInfo + separatorHtml + match.getOvers() + " Ov." + separatorHtml + match.getMatchType()));
                        } else {
                            helper.setText(R.id.tvMatchInfo, Html.fromHtml(matchInfo + separatorHtml + match.getOvers() + " Ov."));
                        }
                    } else if (AppUtils.isHundredBallMatch(match.getMatchType())) {
                        helper.setText(R.id.tvMatchInfo, Html.fromHtml(matchInfo + separatorHtml + mContext.getString(R.string.hundred_ball_match)));
                    } else {
                        helper.setText(R.id.tvMatchInfo, Html.fromHtml(matchInfo));
                    }

                    helper.setText(com.norvirex.gcc.R.id.tvTeamAScore, "");
                    helper.setText(com.norvirex.gcc.R.id.tvTeamAOvers, "");
                    helper.setText(com.norvirex.gcc.R.id.tvTeamBScore, "");
                    helper.setText(com.norvirex.gcc.R.id.tvTeamBOvers, "");

                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamBScore, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));

                    helper.setTextColor(com.norvirex.gcc.R.id.tvTeamAScore, MarketUtilKt.getThemeColor(mContext, R.attr.chColor14212a));

                    break;
            }
            // Runs after the switch, so it decides the title's visibility whatever text a branch
            // set.
            if (hideTournamentTitle) {
                helper.getView(R.id.tvTournamentTitle).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tvTournamentTitle).setVisibility(View.VISIBLE);
            }
            // On every bind, each icon is either shown with a child click listener or hidden,
            // following its flag. Clicks reach the adapter's item-child click listener.
            if (showInfoIcon) {
                helper.setGone(R.id.ivInfo, true);
                helper.addOnClickListener(R.id.ivInfo);
            } else {
                helper.setGone(R.id.ivInfo, false);
            }
            if (showNotificationIcon) {
                helper.setGone(R.id.imgNotification, true);
                helper.addOnClickListener(R.id.imgNotification);
            } else {
                helper.setGone(R.id.imgNotification, false);
            }
        }

    }

    /**
     * Loads the blink animation resource and attaches it with setAnimation. The new animation
     * replaces any animation already attached to the view, so rebinding a row does not stack
     * animations.
     */
    public final void startBlinking(View view) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.blink);
        view.setAnimation(anim);
    }

    /**
     * Returns the base adapter's inflated view unchanged, so every row uses the layout passed to
     * the constructor.
     */
    @Override
    public View getItemView(int layoutResId, ViewGroup parent) {
        View view = super.getItemView(layoutResId, parent);
        return view;
    }
}
