/*
 * Draws its range of text followed by a slash, and reports a width equal to the text's measured
 * width plus the slash's width.
 */
package app.card.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

internal class SlashSpan() : ReplacementSpan() {
    companion object {}

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fmi: Paint.FontMetricsInt?): Int {
        val slashWidth = paint.measureText("/", 0, 1)
        // Both widths are summed as floats and then truncated toward zero, so the result can fall
        // up to one pixel short of the drawn width.
        return (slashWidth + paint.measureText(text, start, end)).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int,
                      x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val slashedText = text.subSequence(start, end).toString() + "/"
        canvas.drawText(slashedText, x, y.toFloat(), paint)
    }

}
