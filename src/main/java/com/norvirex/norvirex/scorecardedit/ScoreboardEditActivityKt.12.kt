/*
 * Edits a match scoreboard, tracking the last selected ball, and recalculates match scores off the
 * main thread through PublishScoreTask. The task shows a progress dialog, runs ScoreRecalculator
 * in the background, then dismisses the dialog. It then either returns commentary data to the
 * caller and finishes, or opens PreviewScoreboardActivity for a result, depending on
 * playerChanged.
 */
package com.norvirex.norvirex.scorecardedit

import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.view.View
import app.util.AppUtils
import app.booking.BallSelectionListener
import app.booking.InsightsHost
import app.scorecard.team.ScoreRecalculator
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BallStatistics

class ScoreboardEditActivityKt : BaseActivity(), View.OnClickListener, BallSelectionListener, InsightsHost {

    /**
     * Both hasLastBall and a non-null lastBall are needed for lastBallLabel to show the ball;
     * otherwise it falls back to the date and time.
     */
    var hasLastBall = false
    var selectedPosition = 0
    var lastBall: BallStatistics? = null

    val captainRequestCode: Int
    val endOver: Int
    val ballEditRequestCode4: Int

    // Label for the last ball when one is known, otherwise the current date and time.
    val lastBallLabel: String
        get() =
            if (hasLastBall && lastBall != null) getString(R.string.ball, lastBall!!.ball)
            else AppUtils.getMyCurrentDateTime()

    /**
     * True only for types 1, 2, 6 and 7; any other value, including 0 or a negative, gives false.
     */
    fun isWicketBall(ballType: Int): Boolean {
        return ballType == 1 || ballType == 2 || ballType == 6 || ballType == 7
    }

    /**
     * Must be executed from the main thread, because onPreExecute and onPostExecute touch the
     * activity's UI.
     */
    inner class PublishScoreTask(var resultOnly: Boolean) : AsyncTask<Void, Void, Void>() {
        /**
         * Set in onPreExecute, which AsyncTask runs before onPostExecute, so it is initialised by
         * the time it is dismissed.
         */
        lateinit var progressDialog: ProgressDialog

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = AppUtils.showProgress(this@ScoreboardEditActivityKt, getString(R.string.generating_scorecard_data), false)
        }

        override fun doInBackground(vararg params: Void?): Void? {
            // Runs on a worker thread; onPostExecute runs only after recalculate returns.
            ScoreRecalculator(matchId, currentOver, playerChanged, matchNumber).recalculate()
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            AppUtils.dismissProgress(progressDialog)
            // Read after recalculation finishes, so its value at that moment picks the path.
            if (playerChanged) {
                // Return the commentary data to the caller.
                val intent = Intent()
                intent.putExtra("filter_data_list", commentaryJson.toString())
                setResult(RESULT_OK, intent)
                finish()
            } else {
                // This activity stays open, and the preview's result comes back under
                // previewRequestCode.
                val intent = Intent(this@ScoreboardEditActivityKt, PreviewScoreboardActivity::class.java)
                intent.putExtra("match_id", matchId)
                intent.putExtra("filter_data_list", commentaryJson.toString())
                startActivityForResult(intent, previewRequestCode)
            }
        }
    }
}
