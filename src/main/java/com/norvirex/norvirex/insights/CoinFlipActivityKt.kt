package com.norvirex.norvirex.insights

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.animation.LinearInterpolator
import app.core.main.Analytics
import app.booking.BaseActivity2
import app.core.lib.anim.FlipAnimation
import app.util.AppUtils
import com.norvirex.norvirex.R
import kotlinx.android.synthetic.main.raw_dialog_coin_flip.*
import java.util.Random

class CoinFlipActivityKt : BaseActivity2() {
    var random: Random? = null
    @set:JvmName("setTossResult") var result = 0
    var currentCoinFace = R.drawable.heads
    var mediaPlayer: MediaPlayer? = null
    val history = arrayListOf<String>()
    val pendingLog = arrayListOf<String>()
    var pendingTitle = ""

    companion object {}

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    fun releasePlayer() {
        // The player is set back to null so a second call does nothing and never touches a
        // released player.
        if (mediaPlayer != null) {
            if (mediaPlayer != null) {
                mediaPlayer!!.stop()
            }
            if (mediaPlayer != null) {
                mediaPlayer!!.release()
            }
            mediaPlayer = null
        }
    }

    // Returns the total running time of the flip animation in milliseconds
    fun startFlipAnimation(keepFace: Boolean): Long {
        val rotateAnimation = if (currentCoinFace == R.drawable.heads) {
            FlipAnimation(
                findViewById(R.id.ivCoin),
                R.drawable.heads,
                R.drawable.tails,
                0f,
                180f,
                0f,
                0f,
                0f,
                0f
            )
        } else {
            FlipAnimation(
                findViewById(R.id.ivCoin),
                R.drawable.tails,
                R.drawable.heads,
                0f,
                180f,
                0f,
                0f,
                0f,
                0f
            )
        }

        // One extra repeat when keepFace is false makes an odd number of half-turns, so the coin lands on
        // its other face. With keepFace true the count is even and the coin lands on the face it started
        // from.
        if (keepFace)
            rotateAnimation.repeatCount = 5
        else
            rotateAnimation.repeatCount = 6

        rotateAnimation.duration = 110
        rotateAnimation.interpolator = LinearInterpolator()
        ivCoin.startAnimation(rotateAnimation)

        // Total run time is one duration per play: repeatCount 5 gives 110 * 6 = 660 ms, and
        // repeatCount 6 gives 110 * 7 = 770 ms.
        return rotateAnimation.duration * (rotateAnimation.repeatCount + 1)

    }

    fun flipCoin() {

        try {
            Analytics.getInstance(this).logEvent("virtual_coin_flip")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        tvTitle.text = ""
        // The buttons stay hidden until the delayed result callback runs, so a finished toss
        // always shows a result before they come back.
        setButtonsVisible(false)

        random = Random()
        // nextInt(2) returns 0 or 1 with equal odds, and 0 is taken as heads.
        result = random!!.nextInt(2) // result is 0 or 1

        // Any earlier player is stopped and released before a new one is created, so repeated taps
        // never keep two sounds alive.
        releasePlayer()
        mediaPlayer = MediaPlayer.create(this, R.raw.coin_flip)
        mediaPlayer?.start()

        // head
        if (result == 0) {

            // keepFace is true only when the coin already shows heads. In that case the even count leaves
            // heads showing, and the handler below sets the heads text.
            val timePassed = startFlipAnimation(currentCoinFace == R.drawable.heads)
            // This records the drawn result. A later
            // flip's repeat count is then based on this value.
            currentCoinFace = R.drawable.heads
            // The extra 100 ms lets the animation finish before the result text and buttons come
            // back. A heads flip from heads waits 660 + 100 = 760 ms.
            Handler().postDelayed(
                {
                    showHeads()
                }, timePassed + 100
            )

        } else {
            // keepFace is true when the coin shows tails, so tails draws here take six plays (660 ms)
            // from tails and seven (770 ms) from heads.
            val timePassed = startFlipAnimation(currentCoinFace == R.drawable.tails)
            currentCoinFace = R.drawable.tails

            Handler().postDelayed(
                {
                    showTails()
                }, timePassed + 100
            )
        }
    }


    private fun showHeads() {
        tvTitle.setText(getString(R.string.it_s_head))
        setButtonsVisible(true)
    }

    private fun showTails() {
        tvTitle.setText(getString(R.string.it_s_tail))
        setButtonsVisible(true)
    }

    private fun onCoinClick(view: View) {
        flipCoin()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.raw_dialog_coin_flip)
        supportActionBar!!.setElevation(0F)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.toss)
        setButtonsVisible(false)
        ivCoin.setOnClickListener { onCoinClick(it) }
        btnPositive.setOnClickListener { onPositiveClick(it) }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onPositiveClick(view: View) {
        AppUtils.finishActivity(this)
    }

    fun setButtonsVisible(visible: Boolean) {
        ivLine.visibility = if (visible) View.VISIBLE else View.GONE
        tvTryAgain.visibility = if (visible) View.VISIBLE else View.GONE
        btnPositive.visibility = if (!visible) View.GONE else View.VISIBLE
    }
}
