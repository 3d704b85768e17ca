/*
 * Routes leaderboard row clicks for a LeaderBoardFragment, taking each row's LeaderBoardModel from
 * the fragment's adapter at the clicked position. A tap on the player image opens that player's
 * profile. Under TournamentHeroesSelectionActivity, a row tap marks the row selected and sends the
 * player to the activity. Under any other host, the tap shows or hides the row's layMoreDetail
 * section in the rvDashboard list.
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

internal class ItemClickListenerThree(val fragment: LeaderBoardFragment) : OnItemClickListener() {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // Child clicks other than img_player are ignored, and the two trailing profile arguments
        // are passed as null.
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
        // In the tournament picker, the adapter is cast to GlobalLeaderBoardAdapter so the tapped
        // position can be marked before the player is forwarded.
        if (fragment.activity is TournamentHeroesSelectionActivity) {

            (fragment.adapter as GlobalLeaderBoardAdapter?)!!.setSelectedPosition(position)
            (fragment.activity as TournamentHeroesSelectionActivity).selectPlayer(fragment.adapter!!.data[position] as LeaderBoardModel)

        } else {
            // This lookup needs the fragment's view and the row to be bound, because the !! throws
            // if getViewByPosition returns null.
            val view =
                fragment.adapter!!.getViewByPosition(
                    fragment.view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvDashboard),
                    position,
                    R.id.layMoreDetail
                )!!
            // A GONE detail layout is sent to AppUtils.expand and any other state to
            // AppUtils.collapse, so repeated taps alternate between the two.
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
