/*
 * Binds standings rows to a points-table layout given by resource id, one row per
 * StandingTeamModel in list order. The row whose team name matches the user's team, ignoring case,
 * is drawn in bold on a tinted background.
 */
package app.core.booking.pager

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.StandingTeamModel

/** The NRR calculator's points table; the user's team's row stands out. */
class TournamentPointAdapter(
    private val context: Context,
    private val layoutRes: Int,
    private val rows: List<StandingTeamModel>,
    private val myTeamName: String?
) : RecyclerView.Adapter<TournamentPointAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The order must match the values list in onBindViewHolder; the non-null assertion throws
         * if the layout lacks any of these ids.
         */
        val cells: List<TextView> = listOf(R.id.tvTeamName, R.id.tvMatches, R.id.tvWon, R.id.tvLost, R.id.tvPoints, R.id.tvNRR)
            .map { view.findViewById<TextView>(it)!! }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false))

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        val values = listOf(row.teamName ?: "", row.played, row.won, row.lost, row.points, row.netRunRate ?: "")
        // A null team name or a null myTeamName never marks a row as the user's.
        val mine = row.teamName != null && row.teamName.equals(myTeamName, ignoreCase = true)
        holder.cells.forEachIndexed { i, cell ->
            cell.text = values[i].toString()
            cell.setTypeface(null, if (mine) Typeface.BOLD else Typeface.NORMAL)
        }
        // Both styles are reset on every bind because recycled holders keep the previous row's
        // look; 0 is transparent.
        holder.itemView.setBackgroundColor(if (mine) ContextCompat.getColor(context, R.color.white_60_opacity) else 0)
    }
}
