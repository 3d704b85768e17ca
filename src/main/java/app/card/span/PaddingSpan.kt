package app.card.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import kotlin.math.ceil

/**
 * Widens the spanned characters by a fixed number of pixels while drawing them unchanged, so the
 * extra space shows after the glyphs without inserting characters.
 */
internal class PaddingSpan @JvmOverloads constructor(val padding: Int) : ReplacementSpan() {
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fmi: Paint.FontMetricsInt?): Int {
        val widths = FloatArray(end - start)
        paint.getTextWidths(text, start, end, widths)
        var size = 0f
        for (width in widths) {
            // Glyph widths are summed as fractions and the total is rounded up once, so the
            // reported size covers the measured text.
            size += width
        }
        return padding + ceil(size).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int,
                      x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
    }

}
