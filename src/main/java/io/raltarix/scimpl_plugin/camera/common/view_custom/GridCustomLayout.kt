/*
 * Draws a grid overlay and a level indicator on top of a camera preview, inside a layout inflated
 * from a resource. Callers pass in a grid choice, either as a GridKey or as a GridType, the
 * rectangle to draw in (ViewRect), a roll angle and a flag for the indicator. Setters that change
 * the grid or the flag request a layout pass, and setRoll only invalidates. onDraw first draws the
 * lines for the grid choices, then, when the flag is on, two horizontal bars rotated by the roll.
 * The bars are coloured for level or tilted, and nothing is drawn until a ViewRect has been
 * supplied.
 */
package io.raltarix.scimpl_plugin.camera.common.view_custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import plugin.camera.core.ColorIds
import plugin.camera.core.DimenIds
import plugin.camera.core.LayoutIds
import plugin.camera.core.preview.figure.FigureViewPosition
import plugin.camera.core.preview.grid.GridKey
import plugin.camera.core.preview.grid.GridViewPosition

import io.raltarix.scimpl_plugin.camera.camera_activity.camerax.GridType
import io.raltarix.scimpl_plugin.camera.camera_activity.camerax.ViewRect

class GridCustomLayout constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {
    /**
     * Area the grid and bars are placed in; onDraw draws nothing while it is null. Only
     * setGridType and setGyroFlag assign it, and setGyroFlag with null hides everything again.
     */
    private var viewRect: ViewRect? = null
    /**
     * gridKey and gridType are read separately in onDraw, so when both are set, both patterns are
     * drawn over each other.
     */
    private var gridKey: GridKey? = null
    private var roll = 0.0f
    /**
     * Written by setFigureGyroFlag, applyGyroFlag and setGyroFlag alike, so whichever of them ran
     * last decides whether the bars appear.
     */
    private var gyroFlag = false
    private var gridType: GridType? = null

    init {
        init(context)
    }

    private fun init(context: Context) {
        View.inflate(context, LayoutIds.grid_custom_layout, this)
        // A FrameLayout skips onDraw by default; without this call neither the grid nor the bars
        // would ever be drawn.
        this.setWillNotDraw(false)
    }


    fun refreshFigure(figure: String, viewPosition: FigureViewPosition) {
        requestLayout()
    }

    /**
     * This does not set viewRect, so a grid chosen here shows only after setGridType or
     * setGyroFlag has given a rectangle.
     */
    fun setGridKey(gridKey: GridKey, viewPosition: GridViewPosition) {
        this.gridKey = gridKey
        requestLayout()
    }

    fun setGridType(gridType: GridType, viewPosition: ViewRect) {
        this.gridType = gridType
        viewRect = viewPosition
        requestLayout()
    }

    /**
     * Calls invalidate rather than requestLayout, so frequent roll updates cost only a redraw; the
     * bar colour and angle are both worked out from roll in onDraw.
     */
    fun setRoll(pitch: Float, roll: Float) {
        this.roll = roll
        invalidate()
    }

    fun setFigureGyroFlag(gyroFlag: Boolean, viewPosition: FigureViewPosition?) {
        this.gyroFlag = gyroFlag
        requestLayout()
    }

    fun applyGyroFlag(gyroFlag: Boolean, viewPosition: GridViewPosition?) {
        this.gyroFlag = gyroFlag
        requestLayout()
    }

    /**
     * This is the only flag setter that also replaces viewRect, which moves both the bars and any
     * grid.
     */
    fun setGyroFlag(gyroFlag: Boolean, viewPosition: ViewRect?) {
        this.gyroFlag = gyroFlag
        this.viewRect = viewPosition
        requestLayout()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            val paint = Paint()
            paint.strokeWidth = 2f
            paint.style = Paint.Style.FILL
            paint.color = ContextCompat.getColor(context, ColorIds.grid_line)
            // Lines are drawn in onDraw, before a ViewGroup draws its children, so child views
            // from the inflated layout appear over the grid.
            viewRect?.let { viewRect ->
                gridKey?.let { gridKey ->
                    when (gridKey) {
                        GridKey.GRID_3_3 -> {
                            // Vertical lines sit at thirds of the whole view width, using integer
                            // division, e.g. width 1080 gives x = 360 and 720, while they span
                            // only viewRect vertically.
                            canvas.drawLine(
                                (this.width / 3).toFloat(),
                                viewRect.top().toFloat(),
                                (this.width / 3).toFloat(),
                                viewRect.bottom().toFloat(),
                                paint
                            )
                            canvas.drawLine(
                                (this.width / 3 * 2).toFloat(),
                                viewRect.top().toFloat(),
                                (this.width / 3 * 2).toFloat(),
                                viewRect.bottom().toFloat(),
                                paint
                            )
                            // Horizontal thirds come from the viewRect height taken as bottom -
                            // top + 1, e.g. top 100 and bottom 399 give a height of 300, so lines
                            // at y = 200 and, below, 300.
                            canvas.drawLine(
                                viewRect.left().toFloat(),
                                (viewRect.bottom() - viewRect.top() + 1) / 3 + viewRect.top()
                                    .toFloat(),
                                viewRect.right().toFloat(),
                                (viewRect.bottom() - viewRect.top() + 1) / 3 + viewRect.top()
                                    .toFloat(),
                                paint
                            )
                            canvas.drawLine(
                                viewRect.left()
                                    .toFloat(),
                                (viewRect.bottom() - viewRect.top() + 1) / 3 * 2 + viewRect.top().toFloat(),
                                viewRect.right()
                                    .toFloat(),
                                (viewRect.bottom() - viewRect.top() + 1) / 3 * 2 + viewRect.top().toFloat(),
                                paint
                            )
                        }
                        // Two-by-two variant: one vertical line at half the view width, e.g. 540
                        // for width 1080, and one horizontal line at half the viewRect height,
                        // e.g. y = 250 for top 100 and bottom 399.
                        GridKey.GRID_2_2 -> {
                            canvas.drawLine(
                                (this.width / 2).toFloat(),
                                viewRect.top().toFloat(),
                                (this.width / 2).toFloat(),
                                viewRect.bottom().toFloat(),
                                paint
                            )
                            canvas.drawLine(
                                viewRect.left().toFloat(),
                                (viewRect.bottom() - viewRect.top() + 1) / 2 + viewRect.top()
                                    .toFloat(),
                                viewRect.right().toFloat(),
                                (viewRect.bottom() - viewRect.top() + 1) / 2 + viewRect.top()
                                    .toFloat(),
                                paint
                            )
                        }
                        GridKey.GRID_X -> {
                            // Diagonals run corner to corner of viewRect, top-left to bottom-right
                            // and then top-right to bottom-left, so their crossing is the centre
                            // of viewRect.
                            canvas.drawLine(
                                viewRect.left().toFloat(),
                                viewRect.top().toFloat(),
                                viewRect.right().toFloat(),
                                viewRect.bottom().toFloat(),
                                paint
                            )
                            canvas.drawLine(
                                viewRect.right()
                                    .toFloat(),
                                viewRect.top().toFloat(),
                                viewRect.left()
                                    .toFloat(),
                                viewRect.bottom().toFloat(),
                                paint
                            )
                        }
                        else -> {
                        }
                    }
                }
                // Same three layouts and coordinates as the gridKey branch above, chosen here by
                // GridType.
                gridType?.let { gridType ->
                    when (gridType) {
                        GridType.GRID_3_3 -> {
                            canvas.drawLine(
                                (this.width / 3).toFloat(),
                                viewRect.top().toFloat(),
                                (this.width / 3).toFloat(),
                                viewRect.bottom().toFloat(),
                                paint
                            )
                            canvas.drawLine(
                                (this.width / 3 * 2).toFloat(),
                                viewRect.top().toFloat(),
                                (this.width / 3 * 2).toFloat(),
                                viewRect.bottom().toFloat(),
                                paint
                            )
                            canvas.drawLine(
                                viewRect.left().toFloat(),
                                (viewRect.bottom() - viewRect.top() + 1) / 3 + viewRect.top()
                                    .toFloat(),
                                viewRect.right().toFloat(),
                                (viewRect.bottom() - viewRect.top() + 1) / 3 + viewRect.top()
                                    .toFloat(),
                                paint
                            )
                            canvas.drawLine(
                                viewRect.left()
                                    .toFloat(),
                                (viewRect.bottom() - viewRect.top() + 1) / 3 * 2 + viewRect.top().toFloat(),
                                viewRect.right()
                                    .toFloat(),
                                (viewRect.bottom() - viewRect.top() + 1) / 3 * 2 + viewRect.top().toFloat(),
                                paint
                            )
                        }
                        GridType.GRID_2_2 -> {
                            canvas.drawLine(
                                (this.width / 2).toFloat(),
                                viewRect.top().toFloat(),
                                (this.width / 2).toFloat(),
                                viewRect.bottom().toFloat(),
                                paint
                            )
                            canvas.drawLine(
                                viewRect.left().toFloat(),
                                (viewRect.bottom() - viewRect.top() + 1) / 2 + viewRect.top()
                                    .toFloat(),
                                viewRect.right().toFloat(),
                                (viewRect.bottom() - viewRect.top() + 1) / 2 + viewRect.top()
                                    .toFloat(),
                                paint
                            )
                        }
                        GridType.GRID_X -> {
                            canvas.drawLine(
                                viewRect.left().toFloat(),
                                viewRect.top().toFloat(),
                                viewRect.right().toFloat(),
                                viewRect.bottom().toFloat(),
                                paint
                            )
                            canvas.drawLine(
                                viewRect.right()
                                    .toFloat(),
                                viewRect.top().toFloat(),
                                viewRect.left()
                                    .toFloat(),
                                viewRect.bottom().toFloat(),
                                paint
                            )
                        }
                        else -> {
                        }
                    }
                }
            }
            val gyroPaint = Paint()
            // Bars are drawn 3 wide and 5 tall, apart from the grid paint, and their colour
            // depends only on roll.
            gyroPaint.strokeWidth = 3f
            gyroPaint.style = Paint.Style.FILL
            // Roll within 1.5 degrees of 0, ±90 or ±180 counts as level
            if (roll >= -1.5f && roll <= -0.0f || roll >= 0.0f && roll <= 1.5f
            ) {
                gyroPaint.color = ContextCompat.getColor(context, ColorIds.gyro_level)
            } else if (roll >= 88.5f && roll <= 91.5f
            ) {
                gyroPaint.color = ContextCompat.getColor(context, ColorIds.gyro_level)
            } else if (-91.5f <= roll && roll <= -88.5f
            ) {
                gyroPaint.color = ContextCompat.getColor(context, ColorIds.gyro_level)
            } else if (roll >= 178.5f && roll <= 180.0f || roll >= -180.0f && roll <= -178.5f
            ) {
                gyroPaint.color = ContextCompat.getColor(context, ColorIds.gyro_level)
            } else {
                // Any roll outside the level bands is tilted, e.g. 2.0 or 178.0 draws the tilted
                // colour while 1.2 or 89.0 draws the level colour.
                gyroPaint.color = ContextCompat.getColor(context, ColorIds.gyro_tilted)
            }
            // Horizontal centre of the whole view; it is the pivot for the rotation and the middle
            // of the gap between the two bars.
            val centerX = width.toFloat() / 2f
            viewRect?.let { viewRect ->
                if (gyroFlag) {
                    // The bars are rotated by roll degrees around the view's horizontal centre and
                    // the vertical centre of viewRect. The canvas is restored after them, so the
                    // children drawn next are not rotated.
                    canvas.save()
                    canvas.rotate(
                        roll,
                        centerX,
                        ((viewRect.bottom() + viewRect.top()) / 2f)
                    )
                    // Left bar runs from the margin dimension to 50 px before the centre, e.g. to
                    // x = 490 for width 1080; its top edge is the middle of viewRect.
                    canvas.drawRect(
                        resources.getDimension(DimenIds.gyro_bar_margin),
                        (viewRect.bottom() + viewRect.top()) / 2f,
                        centerX - 50f,
                        (viewRect.bottom() + viewRect.top()) / 2f + 5f,
                        gyroPaint
                    )
                    // Right bar mirrors the left one: from 50 px after the centre, e.g. x = 590,
                    // to the width minus the margin, leaving a 100 px gap in the middle.
                    canvas.drawRect(
                        centerX + 50f,
                        (viewRect.bottom() + viewRect.top()) / 2f,
                        width - resources.getDimension(DimenIds.gyro_bar_margin),
                        (viewRect.bottom() + viewRect.top()) / 2f + 5f,
                        gyroPaint
                    )
                    canvas.restore()
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            layout(l, t, r, b)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
