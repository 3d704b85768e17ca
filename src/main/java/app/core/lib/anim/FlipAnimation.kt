package app.core.lib.anim

import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView

/** Turns an image about its centre in 3D; each play swaps the shown face (from/to drawables) at its half-way point. */
class FlipAnimation(
    private val view: ImageView?, private val fromDrawable: Int, private val toDrawable: Int,
    private val fromXDegrees: Float, private val toXDegrees: Float,
    private val fromYDegrees: Float, private val toYDegrees: Float,
    private val fromZDegrees: Float, private val toZDegrees: Float
) : Animation() {
    private val camera = Camera()
    private var centerX = 0f
    private var centerY = 0f
    private var swappedThisPlay = false
    var showingTo = false
        private set

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        centerX = width / 2f
        centerY = height / 2f
        view?.setImageResource(if (showingTo) toDrawable else fromDrawable)
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        if (interpolatedTime < 0.5f) swappedThisPlay = false
        else if (!swappedThisPlay) {
            swappedThisPlay = true
            showingTo = !showingTo
            view?.setImageResource(if (showingTo) toDrawable else fromDrawable)
        }
        val x = fromXDegrees + (toXDegrees - fromXDegrees) * interpolatedTime
        val y = fromYDegrees + (toYDegrees - fromYDegrees) * interpolatedTime
        val z = fromZDegrees + (toZDegrees - fromZDegrees) * interpolatedTime
        val matrix = t.matrix
        camera.save()
        // past half way the far face is shown, so turn it back to read the right way up
        camera.rotateX(if (interpolatedTime >= 0.5f) x - 180f else x)
        camera.rotateY(y)
        camera.rotateZ(z)
        camera.getMatrix(matrix)
        camera.restore()
        matrix.preTranslate(-centerX, -centerY)
        matrix.postTranslate(centerX, centerY)
    }
}
