/*
 * Handles taps on leaderboard rows for a LeaderBoardFragment, reading the row's LeaderBoardModel
 * from the fragment's adapter by position. A tap on the player image opens that player's profile.
 * A tap elsewhere on the row either picks the player for TournamentHeroesSelectionActivity, or,
 * under any other host activity, toggles the row's layMoreDetail section inside the rvDashboard
 * list.
 */
package app.leaderboard.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.model.LeaderBoardModel
import com.norvirex.norvirex.sidemenu.GlobalLeaderBoardAdapter
import com.norvirex.norvirex.tournament.TournamentHeroesSelectionActivity
import com.norvirex.gcc.R

internal class ItemClickListenerOne(val fragment: LeaderBoardFragment) : OnItemClickListener() {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // Only the img_player child reacts, and clicks on other child views are ignored. The last
        // two profile arguments are always null.
        if (view.id == R.id.img_player) {
            AppUtils.openPlayerProfile(
                fragment.activity as AppCompatActivity?,
                (fragment.adapter!!.data[position] as LeaderBoardModel).playerId,
                null,
                null
            )
        }
    }

    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        if (fragment.activity is TournamentHeroesSelectionActivity) {
            // The selection highlight only applies when the adapter is a GlobalLeaderBoardAdapter,
            // but the player is still passed to the activity below.
            if (fragment.adapter is GlobalLeaderBoardAdapter) {
                (fragment.adapter as GlobalLeaderBoardAdapter?)!!.setSelectedPosition(position)
            }


            (fragment.activity as TournamentHeroesSelectionActivity).selectPlayer(fragment.adapter!!.data[position] as LeaderBoardModel)

        } else {

            // toggle the extra details of the clicked row
            val view =
                fragment.adapter!!.getViewByPosition(
                    fragment.view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvDashboard),
                    position,
                    R.id.layMoreDetail
                )!!


            // The test uses the view found above, and its !! throws if that lookup returns null. A
            // GONE section goes to AppUtils.expand and any other visibility goes to
            // AppUtils.collapse, each with its own fresh lookup of the same row view.
            if (view.visibility == View.GONE) {
                AppUtils.expand(
                    fragment.adapter!!.getViewByPosition(
                        fragment.view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvDashboard),
                        position,
                        R.id.layMoreDetail
                    )
                )
            } else {
                AppUtils.collapse(
                    fragment.adapter!!.getViewByPosition(
                        fragment.view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvDashboard),
                        position,
                        R.id.layMoreDetail
                    )
                )
            }
        }
    }
}
