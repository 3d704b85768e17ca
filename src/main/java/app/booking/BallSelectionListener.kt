/*
 * Callback interface for two kinds of tap: one on an OverBall and one on a PlayerDetail. Each call
 * passes the tapped item and three integer positions.
 */
package app.booking

import com.norvirex.norvirex.model.OverBall
import com.norvirex.norvirex.model.PlayerDetail

interface BallSelectionListener {
    fun onOverBallClicked(ball: OverBall, current: Int, position: Int, pos: Int)
    fun onPlayerDetailClicked(player: PlayerDetail, current: Int, position: Int, pos: Int)
}
