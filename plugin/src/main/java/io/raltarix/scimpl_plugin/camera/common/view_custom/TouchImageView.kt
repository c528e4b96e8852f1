/*
 * Shows an image that can be panned with one finger and pinch-zoomed, by editing one Matrix that
 * is assigned to the view as its image matrix. onMeasure first builds a base matrix that fits the
 * drawable inside the view and centres it, and records the fitted content size. The touch listener
 * passes every event to a ScaleGestureDetector, whose listener scales the matrix, and then handles
 * drags itself. Drags and pinches share mode, saveScale and the matrix. Each change ends with
 * fixTranslation, which pulls the content back into the allowed range.
 */
package io.raltarix.scimpl_plugin.camera.common.view_custom

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import kotlin.math.abs
import kotlin.math.min

class TouchImageView constructor(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs) {
    // 0: none, 1: drag, 2: zoom
    var mode = 0
    /**
     * last holds the pointer position from the previous event, so each ACTION_MOVE pans by the
     * step since then. start keeps the ACTION_DOWN position and is read only on ACTION_UP to spot
     * a tap.
     */
    var last = PointF()
    var start = PointF()
    var minScale = 1f
    var maxScale = 20f
    /**
     * Scratch buffer of nine values, allocated once in init and filled by getValues on each
     * fixTranslation call.
     */
    lateinit var m: FloatArray
    var viewWidth = 0
    var viewHeight = 0
    /**
     * Total zoom relative to the fitted image, where 1 means fitted; onScale keeps it within
     * minScale..maxScale, and onMeasure rebuilds the base fit only while it is exactly 1.
     */
    var saveScale = 1f
    private var previousHeight = 0
    var matrixImgView: Matrix? = null
    private var scaleDetector: ScaleGestureDetector? = null
    /**
     * Size of the image as fitted at scale 1, set in onMeasure; until a drawable has been measured
     * both stay 0, so translateDelta treats every axis as fitting and drags do nothing.
     */
    private var contentWidth = 0F
    private var contentHeight = 0F

    init {
        init(context)
    }

    private fun init(context: Context) {
        super.setClickable(true)
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
        matrixImgView = Matrix()


        m = FloatArray(9)
        imageMatrix = matrixImgView
        // With MATRIX, ImageView draws through the matrix as given; the other scale types make
        // ImageView compute its own.
        scaleType = ScaleType.MATRIX
        setOnTouchListener(object : OnTouchListener {

            override fun onTouch(v: View, event: MotionEvent?): Boolean {

                // The detector sees each event first; its onScaleBegin sets mode to 2, so the
                // ACTION_MOVE branch below stops panning once a pinch begins.
                scaleDetector!!.onTouchEvent(event!!)
                val curr = PointF(event.x, event.y)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (saveScale > 1f) {
                            // The parent is kept from taking the gesture only when zoomed in, so
                            // at the fitted scale an enclosing scroller can still claim the drag.
                            parent.requestDisallowInterceptTouchEvent(true)
                        }
                        last.set(curr)
                        start.set(last)
                        mode = 1
                    }

                    MotionEvent.ACTION_MOVE -> if (mode == 1) {
                        val deltaX = curr.x - last.x
                        val deltaY = curr.y - last.y
                        val fixTransX = translateDelta(
                            deltaX,
                            viewWidth.toFloat(),
                            contentWidth * saveScale)
                        val fixTransY = translateDelta(
                            deltaY,
                            viewHeight.toFloat(),
                            contentHeight * saveScale)
                        matrixImgView!!.postTranslate(fixTransX, fixTransY)
                        fixTranslation()
                        // Index assignment calls PointF.set(x, y), moving last to this point so
                        // the next move uses only the new step.
                        last[curr.x] = curr.y
                    }

                    MotionEvent.ACTION_UP -> {
                        mode = 0
                        val xDiff = abs(curr.x - start.x).toInt()
                        val yDiff = abs(curr.y - start.y).toInt()
                        // A gesture that ends within 3 px of where it started on both axes counts
                        // as a tap, e.g. a drift of 2 px by 1 px calls performClick.
                        if (xDiff < 3 && yDiff < 3) performClick()
                    }

                    MotionEvent.ACTION_POINTER_UP -> mode = 0
                }
                imageMatrix = matrixImgView
                invalidate()
                return true
            }

        })
    }

    fun setMaxZoom(x: Float) {
        maxScale = x
    }

    // Drag along an axis is ignored while the content fits inside the view
    private fun translateDelta(delta: Float, viewSize: Float, contentSize: Float): Float {
        return if (contentSize <= viewSize) 0f else delta
    }

    private inner class ScaleListener :
            ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            mode = 2
            parent.requestDisallowInterceptTouchEvent(true)
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Scale factor is cut back when the product leaves range, e.g. saveScale 18 times 1.2
            // would be 21.6, so saveScale becomes 20 and the factor 20 / 18 ≈ 1.11 lands the
            // matrix at exactly maxScale.
            var mScaleFactor = detector.scaleFactor
            val origScale = saveScale
            saveScale *= mScaleFactor
            if (saveScale > maxScale) {
                saveScale = maxScale
                mScaleFactor = maxScale / origScale
            } else if (saveScale < minScale) {
                saveScale = minScale
                mScaleFactor = minScale / origScale
            }
            // While either scaled side still fits inside the view, zoom pivots on the view centre;
            // once both sides overflow it pivots on the fingers' focus point.
            if (contentWidth * saveScale <= viewWidth || contentHeight * saveScale <= viewHeight) matrixImgView!!.postScale(mScaleFactor,
                    mScaleFactor,
                    viewWidth.toFloat() / 2,
                    viewHeight.toFloat() / 2) else matrixImgView!!.postScale(mScaleFactor,
                    mScaleFactor,
                    detector.focusX,
                    detector.focusY)
            fixTranslation()
            return true
        }
    }

    fun fixTranslation() {
        // Reads the current translation and adds, per axis, the correction from getFixTranslation
        // for the scaled content size; nothing is posted when both corrections are 0.
        matrixImgView!!.getValues(m)
        val transX = m[Matrix.MTRANS_X]
        val transY = m[Matrix.MTRANS_Y]
        val fixTransX =
                getFixTranslation(transX, viewWidth.toFloat(), contentWidth * saveScale)
        val fixTransY =
                getFixTranslation(transY, viewHeight.toFloat(), contentHeight * saveScale)
        if (fixTransX != 0f || fixTransY != 0f) matrixImgView!!.postTranslate(fixTransX, fixTransY)
    }

    // Offset that moves the translation back into the range that keeps the content in view
    private fun getFixTranslation(trans: Float, viewSize: Float, contentSize: Float): Float {
        // Example: view 1000, content 1500 and translation -600 give range -500..0, so 100 is
        // returned and the content edge moves to -500; content 600 gives range 0..400.
        val minTrans: Float
        val maxTrans: Float
        if (contentSize <= viewSize) {
            minTrans = 0f
            maxTrans = viewSize - contentSize
        } else {
            minTrans = viewSize - contentSize
            maxTrans = 0f
        }
        if (trans < minTrans) return -trans + minTrans
        return if (trans > maxTrans) -trans + maxTrans else 0f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        if (previousHeight != viewWidth || previousHeight != viewHeight) {
            // Returning before previousHeight is stored lets a later measure with a real size try
            // again.
            if (viewWidth == 0 || viewHeight == 0) return
            previousHeight = viewHeight

            // Only done while not zoomed, so a re-measure does not throw away the user's zoom.
            if (saveScale == 1f) {
                val drawable = drawable
                if (drawable == null || drawable.intrinsicWidth == 0 || drawable.intrinsicHeight == 0) return
                val bmWidth = drawable.intrinsicWidth
                val bmHeight = drawable.intrinsicHeight
                val scaleX = viewWidth.toFloat() / bmWidth.toFloat()
                val scaleY = viewHeight.toFloat() / bmHeight.toFloat()
                // Example: view 1080x1920 and image 4000x3000 give scaleX 0.27 and scaleY 0.64, so
                // 0.27 is used; the image becomes 1080x810 and is moved down by (1920 - 810) / 2 =
                // 555.
                val scale = min(scaleX, scaleY)
                matrixImgView!!.setScale(scale, scale)
                var redundantYSpace = viewHeight.toFloat() - scale * bmHeight.toFloat()
                var redundantXSpace = viewWidth.toFloat() - scale * bmWidth.toFloat()
                redundantYSpace /= 2f
                redundantXSpace /= 2f
                matrixImgView!!.postTranslate(redundantXSpace, redundantYSpace)
                // Equals scale times the drawable size, because the spare space on both sides is
                // taken off the view size.
                contentWidth = viewWidth - 2 * redundantXSpace
                contentHeight = viewHeight - 2 * redundantYSpace
                imageMatrix = matrixImgView
            }
            // Runs on every size change, including zoomed ones, so the current translation is
            // clamped against the new view size.
            fixTranslation()
        }
    }
}
