/*
 * Drives TouchImageView with hand-made MotionEvents and reads its image matrix after each gesture.
 * The tests cover fitting and centring on layout, pinch zoom, panning only once the image is
 * taller than the view, a tap counted as a click, and zoom held between 1 and the set maximum.
 * Each test builds its own view and lays it out at 1000×500 inside a FrameLayout, so fitting
 * happens before any touch.
 */
package io.raltarix.scimpl_plugin.camera.common.view_custom

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.SystemClock
import android.view.MotionEvent
import android.view.MotionEvent.PointerCoords
import android.view.MotionEvent.PointerProperties
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TouchImageViewTest {
    private val context = RuntimeEnvironment.getApplication()

    /** A 100×100 image in a 1000×500 view: fitted at 5×, 500×500 wide, centred. */
    private fun view(): TouchImageView {
        val view = TouchImageView(context, null)
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        val parent = FrameLayout(context)
        parent.addView(view)
        parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
        // The fit scale is the smaller of 1000/100 and 500/100, so 5. That makes the image
        // 500×500, centred with an x offset of (1000 − 500)/2 = 250 and a y offset of 0.
        parent.layout(0, 0, 1000, 500)
        return view
    }

    private fun values(view: TouchImageView) = FloatArray(9).also { view.matrixImgView!!.getValues(it) }

    private fun event(action: Int, vararg xy: Float): MotionEvent {
        // xy holds x,y pairs, one pair per pointer, so six floats make three pointers.
        val n = xy.size / 2
        val props = Array(n) { PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(n) { PointerCoords().apply { x = xy[it * 2]; y = xy[it * 2 + 1]; pressure = 1f; size = 1f } }
        val now = SystemClock.uptimeMillis()
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }

    /** Two fingers on the centre line, [from] px apart, then [to] px apart: a pinch of to/from. */
    private fun pinch(view: TouchImageView, from: Float, to: Float) {
        // The pointer index 1 is shifted into the action's index bits, so POINTER_DOWN and
        // POINTER_UP refer to the second finger.
        val second = MotionEvent.ACTION_POINTER_INDEX_SHIFT.let { 1 shl it }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 500f - from * 0.4f, 250f))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or second, 500f - from * 0.4f, 250f, 500f + from * 0.4f, 250f))
        for (span in listOf(from, to)) view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 500f - span / 2, 250f, 500f + span / 2, 250f))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or second, 500f - to / 2, 250f, 500f + to / 2, 250f))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 500f - to / 2, 250f))
    }

    private fun drag(view: TouchImageView, dy: Float) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 500f, 200f))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 500f, 200f + dy))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 500f, 200f + dy))
    }

    @Test
    fun fitsAndCentresThenPinchZoomsDragPansWhenLargerAndTapClicks() {
        val view = view()
        var clicks = 0
        view.setOnClickListener { clicks++ }
        val fitted = values(view)
        assertEquals(5f, fitted[Matrix.MSCALE_X], 0.001f)
        assertEquals(250f, fitted[Matrix.MTRANS_X], 0.001f)
        assertEquals(0f, fitted[Matrix.MTRANS_Y], 0.001f)

        // When fitted, the image is exactly as tall as the view, so a vertical drag must leave it
        // in place. A 100 px move is also not counted as a click.
        drag(view, 100f)
        assertEquals(0f, values(view)[Matrix.MTRANS_Y], 0.001f)
        assertEquals(0, clicks)

        // Spreading the fingers from 300 to 600 px is a factor of 2, so the matrix scale becomes 5
        // × 2 = 10.
        pinch(view, 300f, 600f)
        assertEquals(2f, view.saveScale, 0.01f)
        assertEquals(10f, values(view)[Matrix.MSCALE_X], 0.05f)
        val before = values(view)[Matrix.MTRANS_Y]
        drag(view, 100f)
        // At 10× the image is 1000 px tall in a 500 px view, so the same drag now moves it by the
        // full 100 px.
        assertEquals(before + 100f, values(view)[Matrix.MTRANS_Y], 0.5f)

        // A 1 px move between down and up still counts as a tap and gives the first click.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10f, 10f))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 11f, 11f))
        assertEquals(1, clicks)
    }

    @Test
    fun zoomStaysBetweenOneAndMaximum() {
        val view = view()
        view.setMaxZoom(3f)
        // 3000/300 asks for 10×, which is held at the maximum of 3, giving a matrix scale of 5 × 3
        // = 15.
        pinch(view, 300f, 3000f)
        assertEquals(3f, view.saveScale, 0.001f)
        assertEquals(15f, values(view)[Matrix.MSCALE_X], 0.05f)
        // 250/900 from 3× would give about 0.83, which is held at 1. The image returns to its
        // fitted 500 px height, so y goes back to 0 and the left edge is not off screen.
        pinch(view, 900f, 250f)
        assertEquals(1f, view.saveScale, 0.001f)
        assertEquals(5f, values(view)[Matrix.MSCALE_X], 0.05f)
        assertEquals(0f, values(view)[Matrix.MTRANS_Y], 0.5f)
        assertTrue(values(view)[Matrix.MTRANS_X] >= 0f)
    }
}
