/*
 * Lets the user drag a child of this FrameLayout straight down and reports the drag to one
 * listener. A ViewDragHelper handles the touches, and its callback captures any child, pins it
 * horizontally, stops it above the top and turns its position into progress. A release far enough
 * down reports a close; otherwise it reports a cancel and settles the child back to the top, which
 * computeScroll advances each frame.
 */
package com.norvirex.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.max

@Suppress("unused")
class PullDownLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * A sensitivity of 0.125 makes the helper's touch slop eight times the default, so small
     * movements don't start a drag.
     */
    private val dragHelper = ViewDragHelper.create(this, 0.125f, PullDownDragCallback())
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private var callback: PullDownListener? = null

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (ev.pointerCount > 1 || !isEnabled) false else dragHelper.shouldInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (event.pointerCount > 1 || !isEnabled) {
            false
        } else {
            // Exceptions from the helper are swallowed, and true is still returned so this layout
            // keeps getting the rest of the gesture.
            try {
                dragHelper.processTouchEvent(event)
            } catch (e: Exception) {
                // ignore the exception
            }
            true
        }
    }

    fun setCallback(callback: PullDownListener) {
        this.callback = callback
    }

    /** The pull events under the names the market story screen hears. */
    interface Callback {
        fun onPull(progress: Float)
        fun onPullCanceled()
        fun onPullStart()
        fun onPulledDown()
    }

    /**
     * Adapts the Callback interface onto a PullDownListener; either overload replaces the single
     * stored listener.
     */
    fun setCallback(callback: Callback) = setCallback(object : PullDownListener {
        override fun onDrag(progress: Float) = callback.onPull(progress)
        override fun onCancel() = callback.onPullCanceled()
        override fun onDragStart() = callback.onPullStart()
        override fun onClose() = callback.onPulledDown()
    })

    interface PullDownListener {
        fun onDrag(progress: Float)
        fun onCancel()
        fun onDragStart()
        fun onClose()
    }

    inner class PullDownDragCallback : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int) = true

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int) = max(0, top)
        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            callback?.onDragStart()
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // Progress is top divided by the layout height: a child dragged to 300 in a 1200-pixel
            // layout reports 0.25.
            callback?.onDrag(top.toFloat() / this@PullDownLayout.height)
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = 0

        override fun getViewHorizontalDragRange(child: View) = 0

        override fun getViewVerticalDragRange(child: View) = this@PullDownLayout.height

        @SuppressLint("SyntheticAccessor")
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // A downward fling faster than the system minimum halves the distance needed. In a
            // 1200-pixel layout, a slow release needs a top above 400 and a fling needs a top
            // above 200.
            val threshold = if (yvel > minFlingVelocity) height / 6 else height / 3
            if (releasedChild.top > threshold) {
                callback?.onClose()
            } else {
                callback?.onCancel()
                dragHelper.settleCapturedViewAt(0, 0)
                invalidate()
            }
        }
    }
}
