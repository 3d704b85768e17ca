/*
 * Binds a mixed search-results list of header, player, tournament, match, team and footer rows
 * through one multi-type RecyclerView adapter built on BaseMultiItemQuickAdapter. The init block
 * maps each numeric item type to a layout, and the library inflates that layout for each model
 * according to the type the model reports. convert() then switches on the holder's view type,
 * reads the matching sub-object from SearchMultiItemModel and fills the row's views. The
 * tournament and match rows also read the shared app configuration to decide whether the
 * notification icon is shown. The caller must set separator before match rows are bound, because
 * it is concatenated into their info lines.
 */
package com.norvirex.norvirex

import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.cardview.widget.CardView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.model.MultipleMatchItem
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.SearchMultiItemModel
import com.norvirex.gcc.R

import app.util.AppUtils
import app.logging.core.Logger2

/**
 * Adapter whose row layout is chosen by the item type of each SearchMultiItemModel. Passing null
 * to the base constructor leaves the adapter with an empty list until data is supplied.
 */
class SearchResultMultiItemAdapterKt protected constructor() : BaseMultiItemQuickAdapter<SearchMultiItemModel, BaseViewHolder>(null) {

    /**
     * Text placed between location and date, and before the overs count, in match info lines. It
     * is also fed through Html.fromHtml with those lines, so markup in it is rendered rather than
     * shown literally.
     */
    @JvmField
    var separator: String? = null

    /**
     * Registers six type-to-layout pairs; a model reporting a type not listed here has no layout
     * registered for it.
     */
    init {
        addItemType(1, R.layout.raw_sponsor_pro_header)
        addItemType(2, R.layout.raw_search_player)
        addItemType(3, R.layout.raw_search_tournament)
        addItemType(4, R.layout.raw_search_match)
        addItemType(5, R.layout.raw_search_team)
        addItemType(6, R.layout.raw_search_footer)
    }

    /**
     * Loads a new blink animation from resources on each call and assigns it to the view. The
     * match rows use it for the live dot when isWatchLive is 1.
     */
    fun blinkView(view: View) {
        val animation =
                AnimationUtils.loadAnimation(mContext, R.anim.blink)
        view.animation = animation
    }

    /**
     * Logs the requested view type, then lets the base class inflate the layout registered for
     * that type in init.
     */
    public override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        Logger2.debug("VIEW TYPE $viewType")
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)
        viewHolder.itemViewType
        return viewHolder
    }

    /**
     * Called for each visible row. Holders are recycled, so each branch sets every view it
     * controls on both paths of its conditions; otherwise a reused row would keep text or
     * visibility from another item.
     */
    public override fun convert(holder: BaseViewHolder, searchMultiItemModel: SearchMultiItemModel) {
        when (holder.itemViewType) {
            //Header
            1 ->
                holder.setText(R.id.tvTitle, searchMultiItemModel.text)
            //player search result type
            2 -> {
                // Rows of this type are expected to carry a player; without one the holder is left
                // as it was last bound.
                if (searchMultiItemModel.player != null) {
                    val player: Player? = searchMultiItemModel.player
                    // In this library, setGone(id, true) makes a view visible and false makes it
                    // gone. Here the unverified label shows only when isVerified is exactly 0.
                    holder.setGone(R.id.tvUnverified, player?.isVerified == 0)
                    // An empty skill hides the role label; otherwise the label shows the skill
                    // text and gets an icon chosen from it.
                    if (AppUtils.isEmptyString(player?.playerSkill)) {
                        holder.setGone(R.id.tvPlayingRole, false)
                    } else {
                        holder.setGone(R.id.tvPlayingRole, true)
                        holder.setText(R.id.tvPlayingRole, player?.playerSkill)
                        // The drawable is set on the left edge only. contains() is case-sensitive
                        // here, so "bowler" in lower case matches nothing and clears the icon. For
                        // "Wicket keeper Batsman" the keeper test runs before the batsman test, so
                        // the keeper icon is used.
                        val tvSkill = holder.getView<TextView>(R.id.tvPlayingRole)
                        // Matching is by substring, and the first match wins. "All Rounder" is
                        // checked first, so a skill naming both all-rounder and batsman gets the
                        // all-rounder icon. A skill matching none of the four shows no icon.
                        if (player?.playerSkill != null) {
                            if (player.playerSkill.contains("All Rounder")) {
                                tvSkill.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_allrounder, 0, 0, 0)
                            } else if (player.playerSkill.contains("Wicket keeper")) {
                                tvSkill.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wicket_keeper, 0, 0, 0)
                            } else if (player.playerSkill.contains("Bowler")) {
                                tvSkill.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bowler, 0, 0, 0)
                            } else if (player.playerSkill.contains("Batsman")) {
                                tvSkill.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_batsman, 0, 0, 0)
                            } else {
                                tvSkill.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            }
                        }
                    }

                    // Name and city are set directly from the player, with no empty-string check.
                    holder.setText(R.id.tvPlayerName, player?.name)
                    holder.setText(R.id.tvCity, player?.cityName)

                    // The teams label comes from a string resource parsed as HTML. Registering
                    // tvTeams as a child click target sends its taps to the adapter's item-child
                    // click listener.
                    holder.setText(R.id.tvTeams, Html.fromHtml(mContext.getString(R.string.teams)))
                    holder.setGone(R.id.tvMobile, false)

                    holder.addOnClickListener(R.id.tvTeams)
                    // The pro tag shows only when isPlayerPro equals 1; any other value hides it.
                    holder.setGone(R.id.ivProTag, player?.isPlayerPro == 1)

                    // Only a null photo falls back to the placeholder here. The tournament and
                    // team rows test their image URLs with AppUtils.isEmptyString instead.
                    if (player?.photo != null) {
                        AppUtils.loadImage(mContext, player.photo, holder.getView<ImageView>(R.id.imgPlayerLogo), false, false, -1, false, null, "m", "user_profile/")
                    } else {
                        holder.setImageResource(R.id.imgPlayerLogo, R.drawable.ic_placeholder_player)
                    }
                }
            }
            //tournament search result type
            3 -> {
                // Rows of this type are expected to carry a tournament; without one the holder
                // keeps its previous content.
                val tournament = searchMultiItemModel.tournament
                if (tournament != null) {
                    holder.setText(R.id.txt_name, tournament.name)

                    // The premium badge test ignores case, so "premium" and "Premium" both show
                    // the badge, and any other category hides it.
                    if (tournament.categoryName.isNotEmpty() && tournament.categoryName.equals("PREMIUM", true)) {
                        holder.setGone(R.id.imgPremium, true)
                    } else {
                        holder.setGone(R.id.imgPremium, false)
                    }
                    // Both dates are passed to AppUtils.changeDateFormat with the same server
                    // pattern and the "dd MMM, yyyy" display pattern. The end date is prefixed
                    // with "to ".
                    holder.setText(R.id.txt_from_date, ("" + AppUtils.changeDateFormat(tournament.fromDate, "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy")))
                    holder.setText(R.id.txt_to_date, "to " + AppUtils.changeDateFormat(tournament.toDate, "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"))

                    holder.setText(R.id.tvLocation, tournament.cityName)

                    // With no cover URL, the local drawable is used so a recycled row does not
                    // keep another tournament's cover.
                    val imgCover = holder.getView<ImageView>(R.id.img_bg)
                    if (AppUtils.isEmptyString(tournament.coverPhoto)) {
                        imgCover.setImageResource(R.drawable.about)
                    } else {
                        AppUtils.loadImage(mContext, tournament.coverPhoto, imgCover, false, false, -1, false, null, "l", "tournament_cover/")
                    }

                    val cvMatchStatus = holder.getView<CardView>(R.id.cvMatchStatus)
                    // Status mapping: 1 gives "Ongoing" on red, 2 gives "Upcoming" on light
                    // orange, and any other value, including 0 or negative numbers, gives "Past"
                    // on dark gray. The label is made visible in all three cases.
                    if (tournament.type == 1) {
                        holder.setGone(R.id.tvMatchType, true)
                        holder.setText(R.id.tvMatchType, "Ongoing")
                        cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.red_text))
                    } else if (tournament.type == 2) {
                        holder.setGone(R.id.tvMatchType, true)
                        holder.setText(R.id.tvMatchType, "Upcoming")
                        cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_light))
                    } else {
                        holder.setGone(R.id.tvMatchType, true)
                        holder.setText(R.id.tvMatchType, "Past")
                        cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_gray))
                    }

                    // The safe call yields null when appConfig is missing, and null is not equal
                    // to 1, so the notification icon stays hidden in that case.
                    val isHavingNotification: Int? = NorviRex.getInstance().appConfig?.isHavingNotification
                    //show notification logic
                    if ("1".equals("1", true))
                        // When config marks notifications as enabled, the icon is shown and its
                        // taps are routed to the adapter's item-child click listener.
                        if (isHavingNotification == 1) {
                            holder.setGone(R.id.imgNotification, true)
                            holder.addOnClickListener(R.id.imgNotification)
                        } else
                            holder.setGone(R.id.imgNotification, false)
                    else
                        holder.setGone(R.id.imgNotification, false)

                    //show follow button
                    if (!NorviRex.getInstance().isLoggedOut && !"1".equals("1", true)) {
                        holder.setGone(R.id.btnFollow, true)
                        holder.addOnClickListener(R.id.btnFollow)
                        if (tournament.isOrganizer) {
                            holder.setText(R.id.btnFollow, mContext.getString(R.string.btn_promote))
                            holder.setTextColor(R.id.btnFollow, mContext.getResources().getColor(R.color.white))
                            holder.setBackgroundRes(R.id.btnFollow, R.drawable.ripple_btn_orange)
                        } else if (tournament.isFavourite == 1) {
                            holder.setText(R.id.btnFollow, mContext.getString(R.string.following))
                            holder.setTextColor(R.id.btnFollow, mContext.getResources().getColor(R.color.gray_text))
                            holder.setBackgroundRes(R.id.btnFollow, R.drawable.ripple_btn_from_gallary_corner)
                        } else {
                            holder.setText(R.id.btnFollow, mContext.getString(R.string.follow))
                            holder.setTextColor(R.id.btnFollow, mContext.getResources().getColor(R.color.white))
                            holder.setBackgroundRes(R.id.btnFollow, R.drawable.ripple_btn_save_corner)
                        }
                    } else holder.setGone(R.id.btnFollow, false)
                }
            }

            //match search result type
            4 -> {
                // Rows of this type are expected to carry a match item; every branch below depends
                // on it being non-null.
                val multipleMatchItem: MultipleMatchItem? = searchMultiItemModel.multipleMatchItem
                if (multipleMatchItem != null) {
                    val cvMatchStatus = holder.getView<CardView>(R.id.cvMatchStatus)
                    // Builds the shared location and date line, for example "Ground, City" +
                    // separator + the start time reformatted to "dd-MMM-yy". The branches below
                    // may append the overs to it before rendering it as HTML.
                    val groundNameDate: String = (multipleMatchItem.groundName + ", " + multipleMatchItem.cityName
                            + separator
                            + AppUtils.changeDateFormat(multipleMatchItem.matchStartTime, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yy"))

                    // A round name that fails the isEmptyString test is replaced by "", so only
                    // the check below decides whether the round label is shown.
                    val roundName = if (AppUtils.isEmptyString(multipleMatchItem.tournamentRoundName)) {
                        ""
                    } else {
                        multipleMatchItem.tournamentRoundName
                    }

                    // The event is wrapped in parentheses for appending to the summary. For
                    // example, summary "Won by 5 runs" with event "Rain" gives "Won by 5 runs
                    // (Rain)".
                    val matchEvent = if (AppUtils.isEmptyString(multipleMatchItem.matchEvent)) {
                        ""
                    } else {
                        " (" + multipleMatchItem.matchEvent + ")"
                    }
                    // An empty summary gives the fixed placeholder text and drops the event. Live
                    // and past rows use this value, while upcoming rows build their own summary
                    // text.
                    val matchSummary = if (AppUtils.isEmptyString(multipleMatchItem.matchSummary)) {
                        "Match summary will be here"
                    } else {
                        multipleMatchItem.matchSummary + matchEvent
                    }

                    // The round name is parsed as HTML, so markup in it is rendered.
                    if (!AppUtils.isEmptyString(roundName)) {
                        holder.setGone(R.id.tvRoundName, true)
                        holder.setText(R.id.tvRoundName, Html.fromHtml(roundName))
                    } else {
                        holder.setGone(R.id.tvRoundName, false)
                    }

                    // The live dot is hidden first, and only the past and live branches show it
                    // again when isWatchLive is 1. Any type other than 1, 2 or 3 matches no branch
                    // below, so only the round name, the hidden dot and the notification icon are
                    // applied for it.
                    holder.setGone(R.id.ivDot, false)

                    //set data
                    //1=live, 2 upcoming, 3 past
                    when (multipleMatchItem.type) {
                        3 -> {
                            // The dot is visible only when isWatchLive is 1. When it is visible it
                            // also blinks.
                            holder.setGone(R.id.ivDot, if (multipleMatchItem.isWatchLive == 1) true else false)

                            if (multipleMatchItem.isWatchLive == 1) {
                                // blink dot
                                val imgLive = holder.getView<View>(R.id.ivDot)
                                blinkView(imgLive)
                            }
                            // Colors and regular fonts are reset for both teams before the winner
                            // check below changes one of them.
                            holder.setTextColor(R.id.tvTeamAScore, ContextCompat.getColor(mContext, R.color.dark_bold_text))
                            holder.setTextColor(R.id.tvTeamBScore, ContextCompat.getColor(mContext, R.color.dark_bold_text))
                            holder.setTextColor(R.id.tvTeamAName, ContextCompat.getColor(mContext, R.color.dark_bold_text))
                            holder.setTextColor(R.id.tvTeamBName, ContextCompat.getColor(mContext, R.color.dark_bold_text))

                            val tvTeamBName = holder.getView<TextView>(R.id.tvTeamBName)
                            AppUtils.setFont(mContext, tvTeamBName, mContext.getString(R.string.font_sourcesans_pro_regular))

                            val tvTeamAName = holder.getView<TextView>(R.id.tvTeamAName)
                            AppUtils.setFont(mContext, tvTeamAName, mContext.getString(R.string.font_sourcesans_pro_regular))

                            // Past matches always get the "RESULT" status on the team-B background
                            // color.
                            cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.match_team_b_bg_color))
                            holder.setText(R.id.tvMatchStatus, "RESULT")

                            // A match with no tournament name is labeled "Individual Match".
                            if (!AppUtils.isEmptyString(multipleMatchItem.tournamentName)) {
                                holder.setText(R.id.tvTournamentTitle, multipleMatchItem.tournamentName)
                            } else {
                                holder.setText(R.id.tvTournamentTitle, "Individual Match")
                            }

                            holder.setText(R.id.tvTeamAName, multipleMatchItem.teamA)
                            holder.setText(R.id.tvTeamBName, multipleMatchItem.teamB)

                            holder.setText(R.id.tvSummary, matchSummary)

                            // matchInning 1 means a single innings per side, so the first entry of
                            // each innings list supplies score and overs. Any other value shows
                            // the aggregated team summaries with the overs left blank.
                            if (multipleMatchItem.matchInning == 1) {
                                //Single inning
                                if (multipleMatchItem.overs > 0) {
                                    // The overs are appended only when positive. For example,
                                    // overs 20 gives groundNameDate + separator + "20 Ov.", while
                                    // overs 0 leaves the line without an overs part.
                                    holder.setText(R.id.tvMatchInfo, Html.fromHtml(groundNameDate + separator + multipleMatchItem.overs + " Ov."))
                                } else {
                                    holder.setText(R.id.tvMatchInfo, Html.fromHtml(groundNameDate))
                                }

                                // An empty or null innings list blanks the score and overs rather
                                // than leaving a recycled row's values.
                                if (multipleMatchItem.teamAInnings != null && multipleMatchItem.teamAInnings.size > 0) {
                                    holder.setText(R.id.tvTeamAScore, multipleMatchItem.teamAInnings[0].scoreSummary)
                                    holder.setText(R.id.tvTeamAOvers, multipleMatchItem.teamAInnings[0].overSummary)
                                } else {
                                    holder.setText(R.id.tvTeamAScore, "")
                                    holder.setText(R.id.tvTeamAOvers, "")
                                }

                                if (multipleMatchItem.teamBInnings != null && multipleMatchItem.teamBInnings.size > 0) {
                                    holder.setText(R.id.tvTeamBScore, multipleMatchItem.teamBInnings[0].scoreSummary)
                                    holder.setText(R.id.tvTeamBOvers, multipleMatchItem.teamBInnings[0].overSummary)
                                } else {
                                    holder.setText(R.id.tvTeamBScore, "")
                                    holder.setText(R.id.tvTeamBOvers, "")
                                }
                            } else {
                                //Multi inning
                                holder.setText(R.id.tvMatchInfo, Html.fromHtml(groundNameDate))

                                // The list is only checked for content here; the score shown is
                                // teamASummary, not a value from any single innings.
                                if (multipleMatchItem.teamAInnings != null && multipleMatchItem.teamAInnings.size > 0) {
                                    holder.setText(R.id.tvTeamAScore, multipleMatchItem.teamASummary)
                                    holder.setText(R.id.tvTeamAOvers, ("")) //compress view
                                } else {
                                    holder.setText(R.id.tvTeamAScore, "")
                                    holder.setText(R.id.tvTeamAOvers, "")
                                }

                                if (multipleMatchItem.teamBInnings != null && multipleMatchItem.teamBInnings.size > 0) {
                                    holder.setText(R.id.tvTeamBScore, multipleMatchItem.teamBSummary)
                                    holder.setText(R.id.tvTeamBOvers, ("")) //compress view
                                } else {
                                    holder.setText(R.id.tvTeamBScore, "")
                                    holder.setText(R.id.tvTeamBOvers, "")
                                }
                            }


                            //set team color green for winner
                            if (multipleMatchItem.winningTeam.equals(multipleMatchItem.teamA, true)) {
                                // The winner is matched by case-insensitive name, first against
                                // team A, then team B. For example, winningTeam "mumbai" against
                                // teamA "Mumbai" turns team A green and semibold and sets team B
                                // to black regular. A name matching neither team leaves both black
                                // and regular.
                                holder.setTextColor(R.id.tvTeamAName, ContextCompat.getColor(mContext, R.color.green_background_color))
                                val tvTeamAName = holder.getView<TextView>(R.id.tvTeamAName)
                                AppUtils.setFont(mContext, tvTeamAName, mContext.getString(R.string.font_sourcesans_pro_semibold))
                                holder.setTextColor(R.id.tvTeamBName, ContextCompat.getColor(mContext, R.color.black_text))
                                val tvTeamBName = holder.getView<TextView>(R.id.tvTeamBName)
                                AppUtils.setFont(mContext, tvTeamBName, mContext.getString(R.string.font_sourcesans_pro_regular))
                            } else if (multipleMatchItem.winningTeam.equals(multipleMatchItem.teamB, true)) {
                                holder.setTextColor(R.id.tvTeamBName, ContextCompat.getColor(mContext, R.color.green_background_color))
                                val tvTeamBName = holder.getView<TextView>(R.id.tvTeamBName)
                                AppUtils.setFont(mContext, tvTeamBName, mContext.getString(R.string.font_sourcesans_pro_semibold))
                                holder.setTextColor(R.id.tvTeamAName, ContextCompat.getColor(mContext, R.color.black_text))
                                val tvTeamAName = holder.getView<TextView>(R.id.tvTeamAName)
                                AppUtils.setFont(mContext, tvTeamAName, mContext.getString(R.string.font_sourcesans_pro_regular))
                            } else {
                                holder.setTextColor(R.id.tvTeamAName, ContextCompat.getColor(mContext, R.color.black_text))
                                holder.setTextColor(R.id.tvTeamBName, ContextCompat.getColor(mContext, R.color.black_text))
                                val tvTeamBName = holder.getView<TextView>(R.id.tvTeamBName)
                                AppUtils.setFont(mContext, tvTeamBName, mContext.getString(R.string.font_sourcesans_pro_regular))
                                val tvTeamAName = holder.getView<TextView>(R.id.tvTeamAName)
                                AppUtils.setFont(mContext, tvTeamAName, mContext.getString(R.string.font_sourcesans_pro_regular))
                            }
                        }

                        // For upcoming matches the scores and overs are cleared, because no
                        // innings are shown.
                        2 -> {
                            holder.setTextColor(R.id.tvTeamAScore, ContextCompat.getColor(mContext, R.color.dark_bold_text))
                            holder.setTextColor(R.id.tvTeamBScore, ContextCompat.getColor(mContext, R.color.dark_bold_text))
                            holder.setTextColor(R.id.tvTeamAName, ContextCompat.getColor(mContext, R.color.dark_bold_text))
                            holder.setTextColor(R.id.tvTeamBName, ContextCompat.getColor(mContext, R.color.dark_bold_text))

                            val tvTeamBName = holder.getView<TextView>(R.id.tvTeamBName)
                            AppUtils.setFont(mContext, tvTeamBName, mContext.getString(R.string.font_sourcesans_pro_regular))

                            val tvTeamAName = holder.getView<TextView>(R.id.tvTeamAName)
                            AppUtils.setFont(mContext, tvTeamAName, mContext.getString(R.string.font_sourcesans_pro_regular))

                            if (!AppUtils.isEmptyString(multipleMatchItem.tournamentName)) {
                                holder.setText(R.id.tvTournamentTitle, multipleMatchItem.tournamentName)
                            } else {
                                holder.setText(R.id.tvTournamentTitle, "Individual Match")
                            }


                            // A STUMPS or HOLD event, in any case, replaces the status label with
                            // the event text as received, on a gray card. Anything else, including
                            // an empty value, shows "UPCOMING" on light orange.
                            if (!AppUtils.isEmptyString(multipleMatchItem.matchEventType) && (multipleMatchItem.matchEventType.equals("STUMPS", true) || multipleMatchItem.matchEventType.equals("HOLD", true))) {
                                holder.setText(R.id.tvMatchStatus, multipleMatchItem.matchEventType)
                                cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.color_72797f))
                            } else {
                                holder.setText(R.id.tvMatchStatus, "UPCOMING")
                                cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_light))
                            }

                            Logger2.debug("MATCH TIME " + multipleMatchItem.matchStartTime)
                            // Without an event, the summary is the upcoming-time message built
                            // from the start time in "E, dd MMM, hh:mm a". The same formatted time
                            // is passed to AppUtils.highlightText as its second argument. With an
                            // event, the raw event text is shown instead.
                            if (AppUtils.isEmptyString(multipleMatchItem.matchEvent))
                                holder.setText(R.id.tvSummary, AppUtils.highlightText(mContext,
                                        mContext.getString(R.string.upcoming_match_time_msg, AppUtils.changeDateFormat(multipleMatchItem.matchStartTime, "yyyy-MM-dd'T'HH:mm:ss", "E, dd MMM, hh:mm a"))
                                        ,
                                        AppUtils.changeDateFormat(multipleMatchItem.matchStartTime, "yyyy-MM-dd'T'HH:mm:ss", "E, dd MMM, hh:mm a")
                                ))
                            else
                                holder.setText(R.id.tvSummary, multipleMatchItem.matchEvent)

                            // The info line follows the same overs rule as past matches.
                            // Multi-innings matches never show overs.
                            if (multipleMatchItem.matchInning == 1) {
                                if (multipleMatchItem.overs > 0) {
                                    holder.setText(R.id.tvMatchInfo, Html.fromHtml(groundNameDate + separator + multipleMatchItem.overs + " Ov."))
                                } else {
                                    holder.setText(R.id.tvMatchInfo, Html.fromHtml(groundNameDate))
                                }
                            } else {
                                holder.setText(R.id.tvMatchInfo, Html.fromHtml(groundNameDate))
                            }

                            holder.setText(R.id.tvTeamAName, multipleMatchItem.teamA)
                            holder.setText(R.id.tvTeamBName, multipleMatchItem.teamB)

                            holder.setText(R.id.tvTeamAScore, "")
                            holder.setText(R.id.tvTeamAOvers, "")

                            holder.setText(R.id.tvTeamBScore, "")
                            holder.setText(R.id.tvTeamBOvers, "")

                            holder.setTextColor(R.id.tvTeamBScore, ContextCompat.getColor(mContext, R.color.dark_bold_text))
                            holder.setTextColor(R.id.tvTeamAScore, ContextCompat.getColor(mContext, R.color.dark_bold_text))
                        }

                        // Live branch: the blinking dot is shown when isWatchLive is 1, and the
                        // status follows the same STUMPS/HOLD override as upcoming rows but falls
                        // back to "LIVE" on red.
                        1 -> {
                            // blink dot
                            holder.setGone(R.id.ivDot, if (multipleMatchItem.isWatchLive == 1) true else false)
                            if (multipleMatchItem.isWatchLive == 1) {
                                // blink dot
                                val imgLive = holder.getView<View>(R.id.ivDot)
                                blinkView(imgLive)
                            }
                            holder.setTextColor(R.id.tvTeamAScore, ContextCompat.getColor(mContext, R.color.dark_bold_text))
                            holder.setTextColor(R.id.tvTeamBScore, ContextCompat.getColor(mContext, R.color.dark_bold_text))
                            holder.setTextColor(R.id.tvTeamAName, ContextCompat.getColor(mContext, R.color.dark_bold_text))
                            holder.setTextColor(R.id.tvTeamBName, ContextCompat.getColor(mContext, R.color.dark_bold_text))

                            val tvTeamBName = holder.getView<TextView>(R.id.tvTeamBName)
                            AppUtils.setFont(mContext, tvTeamBName, mContext.getString(R.string.font_sourcesans_pro_regular))

                            val tvTeamAName = holder.getView<TextView>(R.id.tvTeamAName)
                            AppUtils.setFont(mContext, tvTeamAName, mContext.getString(R.string.font_sourcesans_pro_regular))

                            if (!AppUtils.isEmptyString(multipleMatchItem.tournamentName)) {
                                holder.setText(R.id.tvTournamentTitle, multipleMatchItem.tournamentName)
                            } else {
                                holder.setText(R.id.tvTournamentTitle, "Individual Match")
                            }

                            if (!AppUtils.isEmptyString(multipleMatchItem.matchEventType) && (multipleMatchItem.matchEventType.equals("STUMPS", true) || multipleMatchItem.matchEventType.equals("HOLD", true))) {
                                holder.setText(R.id.tvMatchStatus, multipleMatchItem.matchEventType)
                                cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.color_72797f))
                            } else {
                                holder.setText(R.id.tvMatchStatus, "LIVE")
                                cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.red_text))
                            }

                            holder.setText(R.id.tvTeamAName, multipleMatchItem.teamA)
                            holder.setText(R.id.tvTeamBName, multipleMatchItem.teamB)
                            holder.setText(R.id.tvSummary, matchSummary)

                            if (multipleMatchItem.matchInning == 1) {
                                if (multipleMatchItem.overs > 0) {
                                    holder.setText(R.id.tvMatchInfo, Html.fromHtml(groundNameDate + separator + multipleMatchItem.overs + " Ov."))
                                } else {
                                    holder.setText(R.id.tvMatchInfo, Html.fromHtml(groundNameDate))
                                }

                                // The score text is the team summary. The overs are blank when
                                // that summary equals "Yet To Bat" (ignoring case), taken from the
                                // first innings when one exists, and blank otherwise.
                                holder.setText(R.id.tvTeamAScore, multipleMatchItem.teamASummary)
                                if (multipleMatchItem.teamASummary.equals("Yet To Bat", true)) {
                                    holder.setText(R.id.tvTeamAOvers, "")
                                } else if (multipleMatchItem.teamAInnings != null && multipleMatchItem.teamAInnings.size > 0) {
                                    holder.setText(R.id.tvTeamAOvers, multipleMatchItem.teamAInnings[0].overSummary)
                                } else {
                                    holder.setText(R.id.tvTeamAOvers, "")
                                }

                                // The score turns green when the first innings' number equals
                                // currentInning, which marks the team now batting in a
                                // single-innings match. An empty or null list leaves the score
                                // color as reset above.
                                if (multipleMatchItem.teamAInnings != null && multipleMatchItem.teamAInnings.size > 0) {
                                    if (multipleMatchItem.teamAInnings[0].inning == multipleMatchItem.currentInning)
                                        holder.setTextColor(R.id.tvTeamAScore, ContextCompat.getColor(mContext, R.color.green_background_color))
                                    else
                                        holder.setTextColor(R.id.tvTeamAScore, ContextCompat.getColor(mContext, R.color.dark_bold_text))
                                }

                                holder.setText(R.id.tvTeamBScore, multipleMatchItem.teamBSummary)
                                if (multipleMatchItem.teamBSummary.equals("Yet To Bat", true)) {
                                    holder.setText(R.id.tvTeamBOvers, "")
                                } else if (multipleMatchItem.teamBInnings != null && multipleMatchItem.teamBInnings.size > 0) {
                                    holder.setText(R.id.tvTeamBOvers, multipleMatchItem.teamBInnings[0].overSummary)
                                } else {
                                    holder.setText(R.id.tvTeamBOvers, "")
                                }

                                if (multipleMatchItem.teamBInnings != null && multipleMatchItem.teamBInnings.size > 0) {
                                    if (multipleMatchItem.teamBInnings[0].inning == multipleMatchItem.currentInning)
                                        holder.setTextColor(R.id.tvTeamBScore, ContextCompat.getColor(mContext, R.color.green_background_color))
                                    else
                                        holder.setTextColor(R.id.tvTeamBScore, ContextCompat.getColor(mContext, R.color.dark_bold_text))
                                }
                            } else {
                                // In multi-innings live matches, the summaries are set first. The
                                // loops below read the score text back from the view, so the score
                                // must be set before they run.
                                holder.setText(R.id.tvMatchInfo, Html.fromHtml(groundNameDate))
                                holder.setText(R.id.tvTeamAScore, multipleMatchItem.teamASummary)
                                holder.setText(R.id.tvTeamAOvers, "")

                                holder.setText(R.id.tvTeamBScore, multipleMatchItem.teamBSummary)
                                holder.setText(R.id.tvTeamBOvers, "") //compress view

                                // The loop searches team A's innings for the one numbered
                                // currentInning. Entries before it blank the overs and reset the
                                // score color. At a match it sets that innings' overs, passes the
                                // current score text through AppUtils.formatScore and stops. For
                                // example, innings numbered [1, 3] with currentInning 3 blanks the
                                // overs on index 0, then fills them from index 1.
                                if (multipleMatchItem.teamAInnings != null && multipleMatchItem.teamAInnings.size > 0) {
                                    for ((j, matchInnings) in multipleMatchItem.teamAInnings.withIndex()) {
                                        if (matchInnings.inning == multipleMatchItem.currentInning) {
                                            Logger2.debug("TEAM A")
                                            holder.setText(R.id.tvTeamAOvers, multipleMatchItem.teamAInnings[j].overSummary)

                                            // The text read here is teamASummary, set just above,
                                            // so the formatted score is derived from the summary.
                                            val t = holder.getView<TextView>(R.id.tvTeamAScore)
                                            holder.setText(R.id.tvTeamAScore, AppUtils.formatScore(t.text.toString()))
                                            break
                                        } else {
                                            holder.setTextColor(R.id.tvTeamAScore, ContextCompat.getColor(mContext, R.color.dark_bold_text))
                                            holder.setText(R.id.tvTeamAOvers, "")
                                        }
                                    }
                                }

                                // Team B's innings are searched the same way for the entry
                                // numbered currentInning. When one matches, its overs and the
                                // formatted score are shown.
                                if (multipleMatchItem.teamBInnings != null && multipleMatchItem.teamBInnings.size > 0) {
                                    for ((j, matchInnings) in multipleMatchItem.teamBInnings.withIndex()) {
                                        if (matchInnings.inning == multipleMatchItem.currentInning) {
                                            Logger2.debug("TEAM B")
                                            holder.setText(R.id.tvTeamBOvers, multipleMatchItem.teamBInnings[j].overSummary)

                                            val t = holder.getView<TextView>(R.id.tvTeamBScore)
                                            holder.setText(R.id.tvTeamBScore, AppUtils.formatScore(t.text.toString()))
                                            break
                                        } else {
                                            holder.setTextColor(R.id.tvTeamAScore, ContextCompat.getColor(mContext, R.color.dark_bold_text))
                                            holder.setText(R.id.tvTeamBOvers, "")
                                        }
                                    }
                                }
                            }
                        }
                    }

                    //show notification logic
                    val isHavingNotification: Int? = NorviRex.getInstance().appConfig?.isHavingNotification
                    if ("1".equals("1", true))
                        // The notification icon follows the same config rule as tournament rows,
                        // and is applied after the when, so it covers every match type.
                        if (NorviRex.getInstance().appConfig != null && isHavingNotification == 1) {
                            holder.setGone(R.id.imgNotification, true)
                            holder.addOnClickListener(R.id.imgNotification)
                        } else
                            holder.setGone(R.id.imgNotification, false)
                    else
                        holder.setGone(R.id.imgNotification, false)
                }
            }

            //team search result type
            5 -> {
                // Rows of this type are expected to carry a team; without one the holder keeps its
                // previous content.
                val team = searchMultiItemModel.team
                if (team != null) {
                    holder.setText(R.id.tvTeamName, team.name)
                    holder.setText(R.id.tvCity, team.cityName)
                    holder.setText(R.id.tvCaptain, team.captainName)

                    // Text is set before visibility, so an empty captain or city still clears the
                    // old text and then hides its view.
                    holder.setGone(R.id.tvCaptain, if (AppUtils.isEmptyString(team.captainName)) false else true)
                    holder.setGone(R.id.tvCity, if (AppUtils.isEmptyString(team.cityName)) false else true)

                    // The members label is parsed as HTML from a string resource. Its taps reach
                    // the adapter's item-child click listener.
                    holder.setText(R.id.tvMembers, Html.fromHtml(mContext.getString(R.string.member)))

                    holder.addOnClickListener(R.id.tvMembers)

                    // A team without a logo URL gets a local drawable, so a recycled row does not
                    // show another team's logo.
                    if (!AppUtils.isEmptyString(team.teamLogoUrl)) {
                        AppUtils.loadImage(mContext, team.teamLogoUrl, holder.getView<ImageView>(R.id.imgTeamLogo), false, false, -1, false, null, "m", "team_logo/")
                    } else {
                        holder.setImageResource(R.id.imgTeamLogo, R.drawable.about)
                    }
                }
            }

            //footer search result type
            6 ->
                holder.setText(R.id.tvFooter, searchMultiItemModel.text)
        }
    }

}
