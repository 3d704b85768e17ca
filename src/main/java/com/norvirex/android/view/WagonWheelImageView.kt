/*
 * Draws a cricket wagon wheel on a circular image view: a fixed field of eight sector lines, a
 * pitch, an inner circle and an optional batter image, plus shot lines from the centre. In the
 * mode where showRuns is true, setDrawDataAll turns data items into coloured lines in runDataList
 * and adds per-sector totals to wagonParts, and onDraw prints each sector's share at 80% radius.
 * Otherwise touch events set endX and endY, and onDraw works out the angle (clockwise from
 * straight up) and the distance as a percentage of centerX, snapping the line inside or beyond the
 * boundary to match run and boundary. Nothing is drawn over the base image until draw is true, and
 * in touch mode the first draw only arms endPending.
 */
package com.norvirex.android.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.content.ContextCompat

import app.util.AppUtils

import com.norvirex.norvirex.model.RunWagonModel
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.norvirex.gcc.R

import java.math.BigDecimal

import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class WagonWheelImageView(context: Context, attrs: AttributeSet?) : CircleImageView(context, attrs) {
    /**
     * Last touch point in view pixels; onDraw reads it as the end of the interactive shot line.
     */
    var endX = 0.0f
    var endY = 0.0f
    private var points: FloatArray? = null

    var showRuns = false
    var fieldingWagonWheel = false

    /**
     * Set by onDraw in touch mode to the shot's distance from the centre as a percentage of
     * centerX. After snapping it holds 90 or 110 instead of the measured value.
     */
    var percentage = 0.0
    /**
     * Set by onDraw in touch mode to degrees clockwise from straight up, from just above 0 to 360.
     */
    var angle = 0.0

    /**
     * Touch mode draws no path on the first pass after showRuns is false; that pass only sets this
     * flag.
     */
    var endPending = false
    var draw = false

    /**
     * Together with run, this picks the line colour and decides whether the touched line snaps
     * inside or outside the boundary.
     */
    var boundary = false
    var run = 0

    /**
     * Denominator for the sector percentages: the summed runs plus extras, or the number of items
     * when counting shots.
     */
    var totalRuns = 0.0f

    private var wicketKeeper = false
    var edit = false
    var rightBatsman = false
    var leftBatsman = false

    /**
     * One entry per shot, holding its end point and a colour int that is drawn straight from the
     * centre.
     */
    val runDataList = ArrayList<RunWagonModel>()
    /**
     * Eight sector labels placed at 80% radius. Their runs field holds the sector total or count,
     * and their color field is a colour resource id, not a colour int.
     */
    val wagonParts = ArrayList<RunWagonModel>()
    /**
     * Refilled on every draw with the eight sector-line angles.
     */
    var angles = ArrayList<Double>()
    private var showPercentage = true
    var showPercentageByRuns = true

    /** Shares by runs (true) or by count of shots (false, the wickets view); as the callers spell it. */
    fun setShowPercentageByRuns(byRuns: Boolean?) {
        // A null argument counts as true, so only an explicit false switches to counting shots.
        showPercentageByRuns = byRuns != false
    }
    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var centerX: Float = 0f
    private var centerY: Float = 0f

    init {
        paint.style = Paint.Style.STROKE
        paint.color = Color.RED
        paint.strokeWidth = 3f
        // Placeholder centre only; onSizeChanged and onDraw replace it with half the real size.
        centerX = (pivotX / 2).toInt().toFloat()
        centerY = (pivotY / 2).toInt().toFloat()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = (w / 2).toFloat()
        centerY = (h / 2).toFloat()
    }

    private fun setDrawParts(canvas: Canvas) {
        // Pitch rectangle around the centre, reaching further below the centre (15% of height)
        // than above it (2.5%).
        val CoordinatesItemCustomizedRect = RectF(
            centerX - (canvas.width * 3 / 100f).toFloat(),
            centerY - (canvas.height * 2.5f / 100).toFloat(),
            centerX + (canvas.width * 3 / 100f).toFloat(),
            centerY + (canvas.height * 15 / 100f).toFloat()
        )

        //draw circle
        val circleOval = RectF(
            centerX - (canvas.width * 23 / 100f).toFloat(),
            centerY - (canvas.height * 25 / 100f).toFloat(),
            centerX + (canvas.width * 23 / 100f).toFloat(),
            centerY + (canvas.height * 25 / 100f).toFloat()
        )

        // Small filled oval between 10% and 8% of the height above the centre.
        val CoordinatesItemCustomizedOval = RectF(
            centerX - (canvas.width * 1 / 100f).toFloat(),
            centerY - (canvas.height * 10).toFloat() / 100,
            centerX + (canvas.width * 1 / 100f).toFloat(),
            centerY - (canvas.height * 8 / 100f).toFloat()
        )

        val circleImgPaint = Paint()
        circleImgPaint.style = Paint.Style.STROKE
        circleImgPaint.color = Color.WHITE

        val batterPaint = Paint()
        batterPaint.color = Color.parseColor("#E1C48A")

        val boundaryPaint = Paint()
        boundaryPaint.color = Color.parseColor("#ffBC00")

        canvas.drawRect(CoordinatesItemCustomizedRect, batterPaint)
        canvas.drawOval(circleOval, circleImgPaint)
        canvas.drawOval(CoordinatesItemCustomizedOval, boundaryPaint)

        //draw cricket field lines
        val AboveRect = ArrayList<Float>()
        // Each line has length centerX, because the radius is 100% of centerX, and its angle is
        // taken clockwise from the top, since (deg − 90) is turned into screen coordinates where y
        // grows downward. For example, 90° goes straight right and 180° goes straight down.
        val list = ArrayList<RunWagonModel>()
        paint.strokeWidth = 2f
        angles.clear()
        angles.add(45.0)
        angles.add(90.0)
        angles.add(135.0)
        angles.add(180.0)
        angles.add(225.0)
        angles.add(270.0)
        angles.add(315.0)
        angles.add(360.0)
        for (i in angles.indices) {
            val model = RunWagonModel()
            val endX1: Float
            val endY1: Float
            val offset: Int
            val radius = 100f
            offset = (radius * centerX / 100).toInt()
            endX1 = (centerX + offset * Math.cos((angles.get(i) - 90) * Math.PI / 180)).toFloat()
            endY1 = (centerY + offset * Math.sin((angles.get(i) - 90) * Math.PI / 180)).toFloat()
            AboveRect.add(centerX)
            AboveRect.add(centerY)
            AboveRect.add(endX1)
            AboveRect.add(endY1)
            model.endX = endX1
            model.endY = endY1
            model.color = Color.LTGRAY
            list.add(model)
            paint.color = model.color
            canvas.drawLine(centerX, centerY, model.endX, model.endY, paint)
        }

        //draw right or left-side batsman
        var bitmap: Bitmap? = null
        // The right-handed image wins when both flags are set; with neither set, no batter is
        // drawn. The bitmap is decoded from resources on every draw.
        if (rightBatsman) {
            bitmap = BitmapFactory.decodeResource(
                resources,
                R.drawable.ww_right_batsman
            )
        } else if (leftBatsman) {
            bitmap = BitmapFactory.decodeResource(
                resources,
                R.drawable.ww_left_batsman
            )
        }

        if (bitmap != null)
            canvas.drawBitmap(
                bitmap,
                centerX - (canvas.width * 2) / 100f,
                centerY - (canvas.height * 3.5f / 100).toFloat(),
                null
            )
    }

    /** Redraws the wheel from the data last set. */
    fun refresh() = invalidate()

    fun clearRunData() {
        runDataList.clear()
        invalidate()
    }

    /** clearRunData under the face-off screen's name. */
    fun clearDrawing() = clearRunData()

    /**
     * Draws the current touch line straight from the centre to endX and endY. Its colour comes
     * from run and boundary in the same order as in the touch-mode branch of onDraw: 0, then 1,
     * then boundary 4, then boundary 6, then everything else.
     */
    private fun drawEndLine(canvas: Canvas) {
        paint.strokeWidth = 3f
        if (run == 0) {
            paint.color = Color.parseColor("#ffffff")
        } else if (run == 1) {
            paint.color = Color.parseColor("#00719c")
        } else if (run == 4 && boundary) {
            paint.color = Color.parseColor("#ad56a4")
        } else if (run == 6 && boundary) {
            paint.color = Color.parseColor("#e04b35")
        } else {
            paint.color = Color.parseColor("#e5b344")
        }
        canvas.drawLine(centerX, centerY, endX, endY, paint)
    }

    /**
     * Draws a short vertical line from the centre up 9% of the canvas height, in the colour picked
     * from run and boundary. onDraw draws it only while wicketKeeper is set.
     */
    private fun drawMarker(canvas: Canvas) {
        paint.strokeWidth = 3f
        if (run == 0) {
            paint.color = Color.parseColor("#ffffff")
        } else if (run == 1) {
            paint.color = Color.parseColor("#00719c")
        } else if (run == 4 && boundary) {
            paint.color = Color.parseColor("#ad56a4")
        } else if (run == 6 && boundary) {
            paint.color = Color.parseColor("#e04b35")
        } else {
            paint.color = Color.parseColor("#e5b344")
        }
        canvas.drawLine(centerX, centerY, centerX, centerY - (canvas.height * 9).toFloat() / 100, paint)
    }

    /**
     * Uses the law of cosines to return the angle in degrees between sides a and b of a triangle
     * whose third side is c. With a=50, b=40 and c=30: acos((2500+1600−900)/4000) = acos(0.8) ≈
     * 36.87°.
     */
    private fun computeAngle(a: Double, b: Double, c: Double): Double {
        val angle: Double = kotlin.math.acos((a.pow(2.0) + b.pow(2.0) - c.pow(2.0)) / (2 * a * b))
        return angle * 180 / Math.PI //angle in degrees
    }

    /**
     * Turns a radius percentage and a clockwise-from-top angle into one screen coordinate. The
     * radius is taken as a share of centerX and truncated to whole pixels. For example,
     * centerX=500, value=80 and degree=23 give a radius of 400, x ≈ 500+400·cos(−67°) ≈ 656 and y
     * ≈ centerY − 368.
     */
    fun partCoordinate(value: Float, degree: Double, isXCor: Boolean): Float {
        val coordinate: Float
        val radiusPx: Int
        val radius = value * centerX / 100
        radiusPx = radius.toInt()
        coordinate = if (isXCor) {
            (centerX + radiusPx * Math.cos((degree - 90) * Math.PI / 180)).toFloat()
        } else {
            (centerY + radiusPx * Math.sin((degree - 90) * Math.PI / 180)).toFloat()
        }
        return coordinate
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Until draw is set, only the base image from CircleImageView shows.
        if (!draw) return

        // Centre is re-read from the canvas on each draw; onSizeChanged sets it once the view is
        // laid out, so coordinates computed before the first draw (initWagonParts,
        // setDrawDataAll) use the view's centre.
        centerX = (canvas.width / 2).toFloat()
        centerY = (canvas.height / 2).toFloat()
        setDrawParts(canvas)

        paint.strokeWidth = 3f

        //Draw Wicket keeper
        if (wicketKeeper) {
            drawMarker(canvas)
        }

        //Draw slider path
        if (edit) {
            // Drawn once per edit request; edit is cleared so the next redraw does not repeat the
            // line unless a caller sets it again.
            drawEndLine(canvas)
            edit = false
        }

        //draw balls run collection
        if (showRuns) {
            // These shot lines are drawn first, so sector labels land on top of them.
            for (i in runDataList.indices) {
                val model = runDataList[i]
                paint.color = model.color
                canvas.drawLine(centerX, centerY, model.endX, model.endY, paint)
            }

            // Fielding wheels show lines only, with no sector totals.
            if (!fieldingWagonWheel) {
                for (i in wagonParts.indices) {
                    val label: Paint

                    // Sorts by RunWagonModel's own ordering. Whichever two entries come first get
                    // the larger 18dp label in the fixed highlight colour; the rest use their own
                    // colour resource at 16dp.
                    wagonParts.sort()
                    val model = wagonParts.get(i)
                    if (i < 2) {
                        val textSize =
                            AppUtils.dpToPixels(context, 18).toFloat()
                        label = createTextPaint(
                            com.norvirex.android.R.color.orange_light,
                            textSize,
                            context.getString(R.string.font_sourcesans_pro_semibold)
                        )
                    } else {
                        val textSize =
                            AppUtils.dpToPixels(context, 16).toFloat()
                        label = createTextPaint(
                            model.color, textSize,
                            context.getString(R.string.font_sourcesans_pro_semibold)
                        )
                    }
                    // Sectors with zero runs get no label. When showPercentage is off, the raw
                    // total is printed instead of the share.
                    if (model.runs > 0) {
                        if (showPercentage)
                            // Example: 45 runs out of totalRuns 120 gives 37.5, which rounds half
                            // up to 38%.
                            canvas.drawText(
                                "${roundFloat((model.runs.toFloat()) / totalRuns * 100).toInt()}%",
                                model.endX,
                                model.endY,
                                label
                            )
                        else
                            canvas.drawText(model.runs.toString(), model.endX, model.endY, label)
                    }
                }
            }
        } else {
            //draw balls path on test
            if (endPending) {
                // An end point still at its initial 0,0, or a touch exactly on that corner, ends
                // the draw with no path.
                if (endX == 0f && endY == 0f) {
                    return
                } else if (run == 0) {
                    paint.color = Color.parseColor("#ffffff")
                } else if (run == 1) {
                    paint.color = Color.parseColor("#00719c")
                } else if (run == 4 && boundary) {
                    paint.color = Color.parseColor("#ad56a4")
                } else if (run == 6 && boundary) {
                    paint.color = Color.parseColor("#e04b35")
                } else {
                    paint.color = Color.parseColor("#e5b344")
                }
                println("startX " + centerX + "  startY " + centerY)
                println("endX " + endX + "  endY " + endY)
                // Each quadrant measures the angle with computeAngle and adds 0, 90, 180 or 270 to
                // make it clockwise from the top. The axis cases are set to 90, 180, 270 or 360,
                // so straight up reads as 360, not 0. If the end point equals the centre, no
                // branch matches and angle and percentage keep their previous values.
                when {
                    endX > centerX && endY < centerY -> {
                        println("1")
                        // Above and to the right: the angle is measured from the upward vertical.
                        // For example, the end at (centerX+30, centerY−40) gives 36.87°, and with
                        // centerX=500 the distance is 50 × 100 / 500 = 10%.
                        angle = computeAngle(
                            sqrt(
                                ((centerX - endX).pow(2)
                                        + (centerY - endY).pow(2)).toDouble()
                            ),
                            (centerY - endY).toDouble(),
                            (endX - centerX).toDouble()
                        )
                        percentage = sqrt(
                            ((centerX - endX).pow(2)
                                    + (centerY - endY).pow(2)).toDouble()
                        ) * 100 / centerX
                        println("angle = $angle")
                        println("percentage = $percentage")
                    }
                    endX > centerX && endY > centerY -> {
                        println("2")
                        // Below and to the right: measured from the horizontal leg, then offset by
                        // 90.
                        angle = 90 + computeAngle(
                            sqrt(
                                ((centerX - endX).pow(2)
                                        + (endY - centerY).pow(2)).toDouble()
                            ),
                            (endX - centerX).toDouble(),
                            (endY - centerY).toDouble()
                        )
                        percentage = sqrt(
                            ((centerX - endX).pow(2)
                                    + (endY - centerY).pow(2)).toDouble()
                        ) * 100 / centerX
                        println("angle = $angle")
                        println("percentage = $percentage")
                    }
                    endX > centerX && endY == centerY -> {
                        angle = 90.0
                        percentage = sqrt(
                            ((centerX - endX).pow(2)
                                    + (endY - centerY).pow(2)).toDouble()
                        ) * 100 / centerX
                        println("angle = $angle")
                        println("percentage = $percentage")
                    }
                    endX == centerX && endY > centerY -> {
                        angle = 180.0
                        percentage = sqrt(
                            ((centerX - endX).pow(2)
                                    + (endY - centerY).pow(2)).toDouble()
                        ) * 100 / centerX
                        println("angle = $angle")
                        println("percentage = $percentage")
                    }
                    endX < centerX && endY > centerY -> {
                        println("3")
                        // Below and to the left: measured from the downward vertical, then offset
                        // by 180.
                        angle = 180 + computeAngle(
                            sqrt(
                                ((centerX - endX).pow(2)
                                        + (endY - centerY).pow(2)).toDouble()
                            ),
                            (endY - centerY).toDouble(),
                            (centerX - endX).toDouble()
                        )
                        percentage = sqrt(
                            ((centerX - endX).pow(2)
                                    + (endY - centerY).pow(2)).toDouble()
                        ) * 100 / centerX
                        println("angle = $angle")
                        println("percentage = $percentage")
                    }
                    endX < centerX && endY < centerY -> {
                        println("4")
                        // Above and to the left: measured from the horizontal leg, then offset by
                        // 270.
                        angle = 270 + computeAngle(
                            sqrt(
                                ((centerX - endX).pow(2)
                                        + (endY - centerY).pow(2)).toDouble()
                            ),
                            (centerX - endX).toDouble(),
                            (centerY - endY).toDouble()
                        )
                        percentage = sqrt(
                            ((centerX - endX).pow(2)
                                    + (endY - centerY).pow(2)).toDouble()
                        ) * 100 / centerX
                        println("angle = $angle")
                        println("percentage = $percentage")
                    }
                    endX == centerX && endY < centerY -> {
                        angle = 360.0
                        percentage = sqrt(
                            ((centerX - endX).pow(2)
                                    + (endY - centerY).pow(2)).toDouble()
                        ) * 100 / centerX
                        println("angle = $angle")
                        println("percentage = $percentage")
                    }
                    endX < centerX && endY == centerY -> {
                        angle = 270.0
                        percentage = sqrt(
                            ((centerX - endX).pow(2)
                                    + (endY - centerY).pow(2)).toDouble()
                        ) * 100 / centerX
                        println("angle = $angle")
                        println("percentage = $percentage")
                    }
                }

                //if potential is greater than boundary percentage than draw boundary ball and vice versa
                when {
                    percentage > 99 && run < 4 -> {
                        percentage = 90.0 - 0.0
                        val length = percentage * centerX / 100
                        val offset = length.toInt()
                        val endX1 = (centerX + offset * cos((angle - 90) * Math.PI / 180)).toFloat()
                        val endY1 = (centerY + offset * sin((angle - 90) * Math.PI / 180)).toFloat()
                        println("endX -2 $endX1  endY -2 $endY1")
                        println("percentage = -2 $percentage")
                        canvas.drawLine(centerX, centerY, endX1, endY1, paint)
                    }
                    // The angle is kept; only the length changes, truncated to whole pixels.
                    percentage < 100 && run >= 4 && boundary -> {
                        percentage = 110.0
                        val length = percentage * centerX / 100
                        val offset = length.toInt()
                        val endX1 = (centerX + offset * cos((angle - 90) * Math.PI / 180)).toFloat()
                        val endY1 = (centerY + offset * sin((angle - 90) * Math.PI / 180)).toFloat()
                        canvas.drawLine(centerX, centerY, endX1, endY1, paint)
                        println("endX -2  $endX1  endY -2 $endY1")
                        println("percentage = -2 $percentage")
                    }
                    percentage > 99 && run >= 4 && !boundary -> {
                        percentage = 90.0
                        val length = percentage * centerX / 100
                        val offset = length.toInt()
                        val endX1 = (centerX + offset * cos((angle - 90) * Math.PI / 180)).toFloat()
                        val endY1 = (centerY + offset * sin((angle - 90) * Math.PI / 180)).toFloat()
                        canvas.drawLine(centerX, centerY, endX1, endY1, paint)
                        println("endX -2 $endX1  endY -2 $endY1")
                        println("percentage = -2 $percentage")
                    }
                    else -> {
                        // The touch already agrees with the shot type, so the raw touch point is
                        // used.
                        canvas.drawLine(centerX, centerY, endX, endY, paint)
                    }
                }
            } else {
                endPending = true
            }
        }

    }

    /**
     * Both move and up update the end point, so the line follows the finger. Returning true for
     * every event, including ACTION_DOWN, keeps the rest of the gesture coming to this view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                endX = event.x
                endY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                endX = event.x
                endY = event.y
                invalidate()
            }
        }
        // Any touch hides the wicket-keeper marker until setWK turns it back on.
        wicketKeeper = false
        return true
    }

    /**
     * The color argument is a colour resource id resolved through ContextCompat, and the typeface
     * is loaded from an asset path on each call. Centre alignment makes the x passed to drawText
     * the middle of the text.
     */
    private fun createTextPaint(color: Int, size: Float, typefaceName: String): Paint {
        val tf = Typeface.createFromAsset(context.assets, typefaceName)
        val paint = Paint()
        paint.color = ContextCompat.getColor(context, color)
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = tf
        paint.textSize = size
        paint.setShadowLayer(4f, 2f, 2f, android.graphics.Color.BLACK)
        return paint
    }

    /**
     * Rounds half up to a whole number, for example 37.5 to 38 and 12.49 to 12.
     */
    private fun roundFloat(num: Float): Float {
        var mbd = BigDecimal(num.toDouble())
        mbd = mbd.setScale(0, BigDecimal.ROUND_HALF_UP)
        return mbd.toFloat()
    }

    /**
     * Rebuilds the eight sector labels at 80% radius, centred between the 45° sector lines (23°,
     * 68° … 338°). Each starts with zero runs, so totals from an earlier data set do not carry
     * over. Positions use centerX and centerY as they are at call time.
     */
    fun initWagonParts() {
        wagonParts.clear()
        wagonParts.add(
            RunWagonModel(
                partCoordinate(80f, 23.0, true),
                partCoordinate(80f, 23.0, false),
                0,
                R.color.white_60_opacity
            )
        )
        wagonParts.add(
            RunWagonModel(
                partCoordinate(80f, 68.0, true),
                partCoordinate(80f, 68.0, false),
                0,
                R.color.white_60_opacity
            )
        )
        wagonParts.add(
            RunWagonModel(
                partCoordinate(80f, 113.0, true),
                partCoordinate(80f, 113.0, false),
                0,
                R.color.white_60_opacity
            )
        )
        wagonParts.add(
            RunWagonModel(
                partCoordinate(80f, 158.0, true),
                partCoordinate(80f, 158.0, false),
                0,
                R.color.white_60_opacity
            )
        )
        wagonParts.add(
            RunWagonModel(
                partCoordinate(80f, 203.0, true),
                partCoordinate(80f, 203.0, false),
                0,
                R.color.white_60_opacity
            )
        )
        wagonParts.add(
            RunWagonModel(
                partCoordinate(80f, 248.0, true),
                partCoordinate(80f, 248.0, false),
                0,
                R.color.white_60_opacity
            )
        )
        wagonParts.add(
            RunWagonModel(
                partCoordinate(80f, 293.0, true),
                partCoordinate(80f, 293.0, false),
                0,
                R.color.white_60_opacity
            )
        )
        wagonParts.add(
            RunWagonModel(
                partCoordinate(80f, 338.0, true),
                partCoordinate(80f, 338.0, false),
                0,
                R.color.white_60_opacity
            )
        )
    }

    /**
     * Replaces all shot data. It resets totals and sectors, builds one line per item and switches
     * to showRuns mode with drawing enabled.
     */
    fun setDrawDataAll(
        dataItemList: List<WagonWheelDataItem>
    ) {
        totalRuns = 0.0f
        runDataList.clear()
        initWagonParts()
        invalidate()
        draw = true
        showRuns = true

        val aboveRect = ArrayList<Float>()
        for (i in dataItemList.indices) {
            val item = dataItemList[i]
            val model = RunWagonModel()
            var offset = 0
            if (showPercentageByRuns) {
                // run and extraRun must be non-null here, or the !! throws.
                totalRuns = totalRuns + ((item.run!! + item.extraRun!!))
                if (!AppUtils.isEmptyString(item.wagonPart)) {
                    // Maps the text sector number to a list index: "3" goes to 2, anything from 8
                    // up goes to 7, and 0 or below is held at 0. A non-numeric value makes toInt
                    // throw NumberFormatException.
                    val index = (if (item.wagonPart!!.toInt() < 8)
                        item.wagonPart!!.toInt() - 1
                    else
                        7).coerceAtLeast(0)
                    wagonParts[index].runs =
                        wagonParts[index].runs + (item.run!! + item.extraRun!!)
                }
            } else {
                // Counting mode: every item, even one without a sector, counts toward the
                // denominator, and each sector gets 1 per shot.
                totalRuns = dataItemList.size.toFloat()
                if (!AppUtils.isEmptyString(item.wagonPart)) {
                    val index = (if (item.wagonPart!!.toInt() < 8)
                        item.wagonPart!!.toInt() - 1
                    else
                        7).coerceAtLeast(0)
                    wagonParts[index].runs += 1
                }
            }

            // Line length is wagonPercentage% of centerX. Without it, offset stays 0 and the line
            // collapses to the centre point.
            if (!AppUtils.isEmptyString(item.wagonPercentage)) {
                val length = item.wagonPercentage!!.toDouble()
                val radius = length * centerX / 100
                offset = radius.toInt()
            }
            var angle = 0.0
            // Degrees are converted to radians measured from the top. Without wagonDegrees the
            // angle stays 0 radians, so the line points straight right. Example: degrees "90",
            // percentage "50" and centerX 400 end at (centerX+200, centerY).
            if (!AppUtils.isEmptyString(item.wagonDegrees)) {
                angle = (item.wagonDegrees!!.toDouble() - 90) * Math.PI / 180
            }

            val endX1 = (centerX + offset * cos(angle)).toFloat()
            val endY1 = (centerY + offset * sin(angle)).toFloat()
            aboveRect.add(centerX)
            aboveRect.add(centerY)
            aboveRect.add(endX1)
            aboveRect.add(endY1)
            model.endX = endX1
            model.endY = endY1
            if (fieldingWagonWheel) {
                // The first positive player id wins, checked in the order dc, rm, rs. A brilliant
                // catch and the fallback share one colour.
                if ((item.dcPlayerId ?: 0) > 0) {
                    model.color = Color.parseColor("#00719c")
                } else if ((item.rmPlayerId ?: 0) > 0) {
                    model.color = Color.parseColor("#ad56a4")
                } else if ((item.rsPlayerId ?: 0) > 0) {
                    model.color = Color.parseColor("#e04b35")
                } else if (item.isBrilliantCatch == 1) {
                    model.color = Color.parseColor("#e5b344")
                } else {
                    model.color = Color.parseColor("#e5b344")
                }
                runDataList.add(model)
            } else {
                // A dismissal outranks every run colour. Boundary 6 and 4 come next, then singles
                // or 1 extra, then a dot (white), then boundary extras, then everything else.
                if (item.isOut == 1) {
                    model.color = Color.parseColor("#f37338")
                } else if (item.run == 6 && item.isBoundary == 1) {
                    model.color = Color.parseColor("#e04b35")
                } else if (item.run == 4 && item.isBoundary == 1) {
                    model.color = Color.parseColor("#ad56a4")
                } else if (item.run == 1) {
                    model.color = Color.parseColor("#00719c")
                } else if (item.extraRun == 1) {
                    model.color = Color.parseColor("#00719c")
                } else if (item.run == 0 && item.isBoundary == 0 && item.extraRun == 0) {
                    model.color = Color.parseColor("#ffffff")
                } else if (item.isBoundary == 1 && item.extraRun == 4) {
                    model.color = Color.parseColor("#ad56a4")
                } else if (item.isBoundary == 1 && item.extraRun == 6) {
                    model.color = Color.parseColor("#e04b35")
                } else {
                    model.color = Color.parseColor("#e5b344")
                }

                runDataList.add(model)
            }
        }

        showRuns = true
        invalidate()
    }

    fun setIsShowPercentage(isShowPercentage: Boolean) {
        showPercentage = isShowPercentage
    }

    /**
     * Copies the list into a primitive array, switches to showRuns mode and redraws.
     */
    fun setPoints(points: ArrayList<Float>) {
        this.points = FloatArray(points.size)

        for (i in points.indices) {
            this.points!![i] = points[i]
        }

        showRuns = true
        invalidate()
    }

    /**
     * Only turns the marker on or off; the next invalidate shows the change.
     */
    fun setWK(isWicketKeeper: Boolean) {
        wicketKeeper = isWicketKeeper
    }

    companion object
}
