/*
 * Draws a blurred, whitened copy of a source view inside rounded bounds: the view is rendered at
 * one eighth size, scaled back up with filtering, and covered by a translucent white veil.
 */
package app.core.common.drawable

import android.graphics.*
import android.graphics.drawable.Drawable
import android.view.View

/** A frosted cover for locked content: the source view drawn shrunk (so blurred when stretched back), dimmed white, with rounded corners. */
class RoundedBackgroundDrawable(private val source: View, private val radius: Int) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val veil = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(170, 255, 255, 255) }

    override fun draw(canvas: Canvas) {
        val rect = RectF(bounds)
        if (source.width > 0 && source.height > 0) {
            // A 400x200 source gives a 50x25 bitmap; each side is at least 1.
            val small = Bitmap.createBitmap(Math.max(1, source.width / 8), Math.max(1, source.height / 8), Bitmap.Config.ARGB_8888)
            Canvas(small).apply { scale(1 / 8f, 1 / 8f); source.draw(this) }
            paint.shader = BitmapShader(Bitmap.createScaledBitmap(small, Math.max(1, bounds.width()), Math.max(1, bounds.height()), true),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        }
        // The veil is drawn even when the source has no size yet.
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), veil)
    }

    /**
     * Alpha affects only the veil; the color filter affects only the blurred copy.
     */
    override fun setAlpha(alpha: Int) { veil.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java") override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
