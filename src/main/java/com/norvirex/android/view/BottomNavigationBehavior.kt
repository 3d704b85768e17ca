/*
 * Hides a BottomAppBar as content scrolls vertically and keeps any Snackbar in the same
 * CoordinatorLayout on top of the bar. The dependency check that CoordinatorLayout runs on each
 * sibling re-anchors snackbars, and nested pre-scroll events shift the bar's translation without
 * consuming any of the scroll.
 */
package com.norvirex.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.snackbar.Snackbar.SnackbarLayout
import kotlin.math.max
import kotlin.math.min

/**
 * The behavior for a child view of CoordinatorLayout to use when interacting with a BottomAppBar.
 */
class BottomNavigationBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<BottomAppBar>(context, attrs) {

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: BottomAppBar,
        dependency: View
    ): Boolean {
        // Anchoring happens as a side effect of this query, and whether a dependency exists is
        // left to the base behavior.
        if (dependency is SnackbarLayout) {
            anchorSnackbarToBar(child, dependency)
        }
        return super.layoutDependsOn(parent, child, dependency)
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: BottomAppBar,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: BottomAppBar,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        // Positive dy pushes the bar down and negative dy pulls it back, clamped to [0, height].
        // With height 56, translationY 50 and dy 20, the result is min(56, 70) = 56, so the bar is
        // fully hidden.
        child.translationY = max(
                0f,
                min(child.height.toFloat(), child.translationY + dy)
        )
    }

    fun anchorSnackbarToBar(bar: BottomAppBar, snackbarLayout: SnackbarLayout) {
        val params = snackbarLayout.layoutParams
        if (params is CoordinatorLayout.LayoutParams) {
            params.anchorId = bar.id
            params.anchorGravity = Gravity.TOP
            params.gravity = Gravity.TOP
            snackbarLayout.layoutParams = params
        }
    }
}
