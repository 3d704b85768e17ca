/*
 * Feeds a view's touches to a GestureDetector and turns a fast, mostly vertical fling into swipe
 * callbacks; subclasses override those callbacks, which do nothing by default.
 */
package app.core.common.widget

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/** A touch listener that tells vertical swipes on a view: a swipe up calls onSwipeTop/onSwipeUp, a swipe down onSwipeBottom. */
open class SwipeGestureListener(context: Context?) : View.OnTouchListener {
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event lets the detector follow the rest of the gesture; otherwise
        // onFling is never reached.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val dy = e2.y - (e1?.y ?: e2.y)
            // dy is negative upward, since screen y grows downward. A missing start event gives dy
            // 0, which is under the 100 px distance and is rejected.
            if (abs(dy) < SWIPE_DISTANCE || abs(dy) < abs(e2.x - (e1?.x ?: e2.x)) || abs(velocityY) < SWIPE_VELOCITY) return false
            if (dy < 0) { onSwipeTop(); onSwipeUp() } else onSwipeBottom()
            return true
        }
    })

    override fun onTouch(v: View, event: MotionEvent): Boolean = detector.onTouchEvent(event)

    open fun onSwipeTop() {}

    open fun onSwipeUp() {}

    open fun onSwipeBottom() {}

    companion object {
        const val SWIPE_DISTANCE = 100
        const val SWIPE_VELOCITY = 100
    }
}
