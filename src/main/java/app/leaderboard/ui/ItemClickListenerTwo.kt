/*
 * Reacts to clicks on leaderboard rows of a LeaderBoardFragment, using the fragment's adapter data
 * at the clicked position as a LeaderBoardModel. A tap on the player image opens that player's
 * profile. When the host activity is TournamentHeroesSelectionActivity, a row tap marks the
 * position in the GlobalLeaderBoardAdapter and selects the player there. Otherwise the tap toggles
 * the row's layMoreDetail section in rvDashboard.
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

internal class ItemClickListenerTwo(val fragment: LeaderBoardFragment) : OnItemClickListener() {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // Only the img_player id triggers navigation, with the player's id and two null arguments.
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
        // The activity type decides the mode: selection inside the tournament heroes picker, or
        // detail toggling everywhere else.
        if (fragment.activity is TournamentHeroesSelectionActivity) {

            (fragment.adapter as GlobalLeaderBoardAdapter?)!!.setSelectedPosition(position)
            (fragment.activity as TournamentHeroesSelectionActivity).selectPlayer(fragment.adapter!!.data[position] as LeaderBoardModel)

        } else {
            // toggle the extra details of the clicked row
            val view =
                fragment.adapter!!.getViewByPosition(
                    fragment.view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvDashboard),
                    position,
                    R.id.layMoreDetail
                )!!
            // The detail view must exist because the !! above throws otherwise. GONE leads to
            // AppUtils.expand and any other visibility to AppUtils.collapse, each re-fetching the
            // view by position.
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
