/*
 * Rotates each ViewPager page about its vertical axis, 45 degrees per page of offset.
 */
package app.util

import android.view.View
import androidx.viewpager.widget.ViewPager

class RotatePageTransformer: ViewPager.PageTransformer
{
    override fun transformPage(view: View, position: Float) {
        view.apply {
            val rotation = 45f * position
            cameraDistance = 10 * width.toFloat()
            // Left pages hinge on their right edge, right pages on their left. At -0.5 the
            // outgoing page turns -22.5 degrees about the shared edge.
            pivotX = if (position < 0f) width.toFloat() else 0f
            pivotY = height * .5f
            rotationY = rotation
        }
    }
}
