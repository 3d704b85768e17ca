package com.norvirex.norvirex.scorecard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.norvirex.R

/** Lists a player's current-form statements, one line each. */
class PlayerMatchStatmentsAdapter(val statements: List<String?>) : RecyclerView.Adapter<PlayerMatchStatmentsAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.tvTitle)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.raw_player_match_states, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = statements[position] ?: ""
    }

    override fun getItemCount() = statements.size
}
