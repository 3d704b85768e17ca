/*
 * Binds a team card in a list, showing name, last-played date, played and won figures with a
 * dark-gray highlight, recent results as colored letters, the logo or a fallback image, and a
 * verified tag. It also shows three ball-type icons according to the team's ball types.
 * buildLastMatchHtml turns the recent-result codes into the HTML that convert renders.
 */
package com.norvirex.norvirex.login

import android.text.Html
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.CircleImageView
import com.norvirex.norvirex.model.ArrangeMatchTeamData
import com.norvirex.gcc.R

class ArrangeMatchTeamListAdapter(layoutResId: Int, data: ArrayList<ArrangeMatchTeamData>?) : BaseQuickAdapter<ArrangeMatchTeamData, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, teamData: ArrangeMatchTeamData) {
        holder.setText(R.id.tvTeamName, teamData.teamName)
        // Reparses the timestamp from the pattern yyyy-MM-dd'T'HH:mm:ss into the day, short month
        // and year form.
        holder.setText(R.id.tvSinceDate, "Last played on " + AppUtils.formatDate(teamData.lastPlayedMatchDate, "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"))

        // The played count is passed as the part of the text to color dark gray, and the same is
        // done for the win percentage below.
        holder.setText(R.id.txt_played, AppUtils.getColoredSpannableText(mContext, "Played: " + teamData.matchesPlayed, teamData.matchesPlayed,
                        ContextCompat.getColor(mContext, R.color.dark_gray), 1.0f))

        holder.setText(R.id.txt_player_won, AppUtils.getColoredSpannableText(mContext, "Won: " + teamData.wonPer + "%", teamData.wonPer,
                        ContextCompat.getColor(mContext, R.color.dark_gray), 1.0f))

        // Html.fromHtml renders the font tags built by buildLastMatchHtml as colored text.
        holder.setText(R.id.txt_player_lost, Html.fromHtml(buildLastMatchHtml(teamData.lastMatchStat)))

        val ivTeam = holder.getView<CircleImageView>(R.id.ivTeam)
        if (AppUtils.isEmptyString(teamData.logo)) {
            ivTeam.setImageResource(R.drawable.about)
        } else {
            AppUtils.loadImage(mContext, teamData.logo, ivTeam, true, true,
                    -1, false, null, "m", "team_logo/")
        }

        // All three icons are loaded on every bind, and the lines below decide which of them stay
        // visible.
        AppUtils.loadImage(mContext, "https://media.scoreapp.example/android_resources/tennis.png", holder.getView<ImageView>(R.id.ivTennis),
                false, false, -1, false, null, "", "")

        AppUtils.loadImage(mContext, "https://media.scoreapp.example/android_resources/leather.png", holder.getView<ImageView>(R.id.ivLeather),
                false, false, -1, false, null, "", "")

        AppUtils.loadImage(mContext, "https://media.scoreapp.example/android_resources/other.png", holder.getView<ImageView>(R.id.ivOther),
                false, false, -1, false, null, "", "")

        // With BaseViewHolder.setGone, true keeps the icon visible and false hides it. A null
        // ballTypes skips the call, so a recycled view keeps its earlier visibility.
        teamData.ballTypes?.let { holder.setGone(R.id.ivTennis, it.contains("TENNIS")) }
        teamData.ballTypes?.let { holder.setGone(R.id.ivLeather, it.contains("LEATHER")) }
        teamData.ballTypes?.let { holder.setGone(R.id.ivOther, it.contains("OTHER")) }

        // Only an isVerified value of exactly 1 shows the tag.
        holder.setGone(R.id.ivVerifiedTag, teamData.isVerified == 1)

    }

    /**
     * Returns an empty string for null or empty input; each "L" becomes red and each "W" green,
     * matched case-insensitively, and any other code is dropped, so ["W","l","D"] gives a green "W
     * " followed by a red "L ".
     */
    fun buildLastMatchHtml(matchStatus: List<String>?): String {
        var html = ""
        if (matchStatus == null || matchStatus.isEmpty())
            return html

        for (status in matchStatus) {
            if (status.equals("L", true)) {
                html += "<font color='#AD2112'>L </font>"
            } else if (status.equals("W", true)) {
                html += "<font color='#14B393'>W </font>"
            }
        }
        return html
    }
}
