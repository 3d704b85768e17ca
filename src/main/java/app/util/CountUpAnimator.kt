/*
 * A builder that records a start value, an end value and a duration, then runs an int
 * ValueAnimator that writes each frame's value into a TextView. The setters can be chained in any
 * order before start.
 */
package app.util

import android.animation.ValueAnimator
import android.widget.TextView

/** Counts a TextView's number up from one value to another over a duration. */
class CountUpAnimator private constructor(private val view: TextView?) {
    private var from = 0
    private var to = 0
    private var duration = 1000L

    fun from(value: Int) = apply { from = value }

    fun to(value: Int) = apply { to = value }

    fun duration(ms: Long) = apply { duration = ms }

    fun start() {
        // With no view, start does nothing and no animator is made.
        val target = view ?: return
        ValueAnimator.ofInt(from, to).setDuration(duration).apply {
            addUpdateListener { target.text = it.animatedValue.toString() }
        }.start()
    }

    companion object {
        @JvmStatic
        fun of(view: TextView?) = CountUpAnimator(view)
    }
}
