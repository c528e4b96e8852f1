/*
 * Screen for changing a camera's quality preset and output resolution. onCreate reads a
 * CameraSetting and an optional map of dp sizes from the intent, resizes icons and text if sizes
 * are given, and builds the resolution list and its "HxW" labels. It shows the current choices and
 * wires two rows to OptionsDialogFragment. Each pick updates the in-memory setting and the stored
 * CameraParams for the current facing. Save returns the setting as the activity result, and all
 * view lookups go through findCachedView.
 */
package io.raltarix.scimpl_plugin.camera.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Size
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import io.raltarix.scimpl_plugin.LayoutIds
import io.raltarix.scimpl_plugin.StringIds
import io.raltarix.scimpl_plugin.ViewIds
import io.raltarix.scimpl_plugin.camera.common.CameraParams
import io.raltarix.scimpl_plugin.camera.common.CameraSetting
import io.raltarix.scimpl_plugin.preference.CameraFacing
import io.raltarix.scimpl_plugin.preference.CameraPreferences
import kotlin.math.abs

class SettingReActivity : AppCompatActivity() {
    /**
     * Holds only the String-to-Double entries from the "DIMENSION" extra; the values are in dp and
     * go through dpToPx before use.
     */
    private val dimensions = HashMap<String, Double>()
    /**
     * Comes from the "CAMERA_SETTING" extra, is changed by the option dialogs and is sent back
     * unchanged in type on save.
     */
    private var cameraSetting: CameraSetting? = null

    /**
     * Same order as cameraSetting.resolutions, so index i here matches sizeLabels[i] after
     * pickClosestSize has run.
     */
    private val resolutionSizes = mutableListOf<Size>()
    /**
     * Two entries; the index the dialog reports for these becomes cameraSetting.preset directly.
     */
    private val presetLabels = mutableListOf<String>()
    /**
     * Filled only as a side effect of pickClosestSize, one "heightxwidth" label per resolution, in
     * resolution order.
     */
    private val sizeLabels = mutableListOf<String>()

    private var settingDialog: OptionsDialogFragment? = null
    /**
     * Created on first use by findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Multiplies by the display density and truncates toward zero, e.g. 20dp at density 2.625
     * gives 52.5, so 52px.
     */
    private fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources?.displayMetrics
        ).toInt()
    }

    // Picks the size whose longer side is closest to 1920 and collects "HxW" labels for all sizes
    private fun pickClosestSize(sizes: List<Size>): Size {
        // Starts at Size(0, 0), which is also the result for an empty list; the strict comparison
        // keeps the first size on ties.
        var best = Size(0, 0)
        var minDiff = Int.MAX_VALUE
        for (s in sizes) {
            // Example: 1280x720 gives 640, 1920x1080 gives 0 and 2560x1440 gives 640, so 1920x1080
            // is picked.
            val diff = (if (s.width > s.height) abs(s.width - 1920) else abs(s.height - 1920))
            if (minDiff > diff) {
                best = s
                minDiff = diff
            }
            // Height comes first, the same order that updateLabels and showOptions search for.
            sizeLabels.add("${s.height}x${s.width}")
        }
        return best
    }

    private fun updateLabels(sizeOptions: List<String>) {
        // The preset must map to a CameraQualityOption; a null setting or an unmapped value throws
        // here.
        val quality = cameraSetting?.let { CameraQualityOption.fromValue(it.preset) }!!
        (findCachedView(ViewIds.qualityValue) as TextView?)?.text = quality.getLabel(this@SettingReActivity)
        for (option in sizeOptions) {
            // This is a substring test, so a label with the " recommended" suffix still matches;
            // if several match, the last one stays shown.
            if (option.contains("${cameraSetting?.height}x${cameraSetting?.width}")) {
                (findCachedView(ViewIds.sizeValue) as TextView?)?.text = option
            }
        }
    }

    private fun showOptions(type: List<String>, isPreset: Boolean) {
        settingDialog = OptionsDialogFragment(this@SettingReActivity, type) { label, index ->
            if (isPreset) {
                // The list index is used as the preset value, so the order of presetLabels sets
                // which preset each entry means.
                val quality = CameraQualityOption.fromValue(index)!!
                (findCachedView(ViewIds.qualityValue) as TextView?)?.text = quality.getLabel(this@SettingReActivity)
                cameraSetting?.preset = index
                // A facing of 0 writes the front-camera entry and any other value writes the back
                // one. The stored params are read, changed and written back, so their other fields
                // are kept.
                if (cameraSetting?.facing == 0) {
                    val frontCameraParams = CameraParams.create(CameraPreferences.get(CameraFacing.FRONT_CAMERA, ""))
                    frontCameraParams.preset = index
                    CameraPreferences.put(CameraFacing.FRONT_CAMERA, frontCameraParams.serialize().toString())
                } else {
                    val backCameraParams = CameraParams.create(CameraPreferences.get(CameraFacing.BACK_CAMERA, ""))
                    backCameraParams.preset = index
                    CameraPreferences.put(CameraFacing.BACK_CAMERA, backCameraParams.serialize().toString())
                }
            } else {
                (findCachedView(ViewIds.sizeValue) as TextView?)?.text = label.toString()
                // Maps the label back to a Size by substring, so the suffix is ignored. If nothing
                // matches, the label still changes but the width and height stay as they were.
                resolutionSizes.find { label.toString().contains("${it.height}x${it.width}") }?.let {
                    cameraSetting?.width = it.width
                    cameraSetting?.height = it.height
                }
                // The stored dimensions are copied from cameraSetting, so they are written even
                // when no size matched above.
                if (cameraSetting?.facing == 0) {
                    val frontCameraParams = CameraParams.create(CameraPreferences.get(CameraFacing.FRONT_CAMERA, ""))
                    cameraSetting?.let {
                        frontCameraParams.height = it.height
                        frontCameraParams.width = it.width
                    }
                    CameraPreferences.put(CameraFacing.FRONT_CAMERA, frontCameraParams.serialize().toString())
                } else {
                    val backCameraParams = CameraParams.create(CameraPreferences.get(CameraFacing.BACK_CAMERA, ""))
                    cameraSetting?.let {
                        backCameraParams.height = it.height
                        backCameraParams.width = it.width
                    }
                    CameraPreferences.put(CameraFacing.BACK_CAMERA, backCameraParams.serialize().toString())
                }
            }
        }
        settingDialog?.show(supportFragmentManager, settingDialog?.tag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.settingReActivity)
        // Must come before any CameraPreferences get or put made by the option dialogs.
        CameraPreferences.init(this)

        intent?.let {
            (it.getSerializableExtra("DIMENSION") as? HashMap<*, *>)?.let { map ->
                dimensions.clear()
                map.forEach { (key, value) ->
                    if (key is String && value is Double) dimensions[key] = value
                }
            }
            cameraSetting = it.getSerializableExtra("CAMERA_SETTING") as CameraSetting
        }

        // When dimen_134 is not 0.0, icons become dimen_20 square, the title uses dimen_17 and the
        // other texts use dimen_14.
        if (dimensions["dimen_134"] != 0.0) {
            (findCachedView(ViewIds.presetIcon) as ImageView?)?.layoutParams?.let { params ->
                params.width = dpToPx(dimensions["dimen_20"]!!.toFloat())
                params.height = dpToPx(dimensions["dimen_20"]!!.toFloat())
            }
            (findCachedView(ViewIds.sizeIcon) as ImageView?)?.layoutParams?.let { params ->
                params.width = dpToPx(dimensions["dimen_20"]!!.toFloat())
                params.height = dpToPx(dimensions["dimen_20"]!!.toFloat())
            }
            (findCachedView(ViewIds.qualityIcon) as ImageView?)?.layoutParams?.let { params ->
                params.width = dpToPx(dimensions["dimen_20"]!!.toFloat())
                params.height = dpToPx(dimensions["dimen_20"]!!.toFloat())
            }

            (findCachedView(ViewIds.titleText) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(dimensions["dimen_17"]!!.toFloat()).toFloat())
            (findCachedView(ViewIds.presetText) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(dimensions["dimen_14"]!!.toFloat()).toFloat())
            (findCachedView(ViewIds.sizeTitle) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(dimensions["dimen_14"]!!.toFloat()).toFloat())
            (findCachedView(ViewIds.qualityTitle) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(dimensions["dimen_14"]!!.toFloat()).toFloat())
            (findCachedView(ViewIds.qualityValue) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(dimensions["dimen_14"]!!.toFloat()).toFloat())
            (findCachedView(ViewIds.sizeValue) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(dimensions["dimen_14"]!!.toFloat()).toFloat())
        }

        // Sizes are built as Size(width, height) from each resolution entry.
        cameraSetting?.let {
            it.resolutions?.forEach { item ->
                resolutionSizes.add(Size(item.width, item.height))
            }
        }

        presetLabels.add(getString(StringIds.presetFirst))
        presetLabels.add(getString(StringIds.presetSecond))
        // Must run before the loop below, because this call is what fills sizeLabels.
        val bestSize = pickClosestSize(resolutionSizes)
        for (i in sizeLabels.indices) {
            // Both numbers are checked as substrings, e.g. best 1920x1080 matches the label
            // "1080x1920".
            if (sizeLabels[i].contains(bestSize.width.toString()) && sizeLabels[i].contains(bestSize.height.toString())) {
                sizeLabels[i] = sizeLabels[i] + " " + getString(StringIds.recommended)
            }
        }

        // Shows the current preset and size. It runs after the suffix is added, so the shown size
        // can carry it.
        updateLabels(sizeLabels)

        (findCachedView(ViewIds.saveButton) as FrameLayout).setOnClickListener {
            // Choices were already written to CameraPreferences when made; this only hands the
            // edited setting back to the caller.
            val resultIntent = Intent().apply {
                putExtra("CAMERA_SETTING", cameraSetting)
            }
            setResult(Activity.RESULT_OK, resultIntent)
            this.finish()
        }
        (findCachedView(ViewIds.presetRow) as RelativeLayout).setOnClickListener { showOptions(presetLabels, true) }
        (findCachedView(ViewIds.sizeRow) as RelativeLayout).setOnClickListener { showOptions(sizeLabels, false) }
    }

    /**
     * Looks up each id once with findViewById and then returns the cached view. A null result is
     * stored but looked up again on the next call, since the lookup only skips non-null entries.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v
    }
}
