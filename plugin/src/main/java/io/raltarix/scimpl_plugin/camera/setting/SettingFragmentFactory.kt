/*
 * Builds the camera-setting screen as a fragment. SettingFragmentCreator packs a CameraSetting
 * into the fragment's arguments under "CAMERA_SETTING". SettingFragment shows that setting's
 * preset label and size and opens option lists. Each pick writes straight into the same setting
 * object. Save hands that object to the hosting activity, which has to implement SettingListener.
 */
package io.raltarix.scimpl_plugin.camera.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.raltarix.scimpl_plugin.LayoutIds
import io.raltarix.scimpl_plugin.ViewIds
import io.raltarix.scimpl_plugin.camera.common.CameraSetting
import java.io.Serializable

class SettingFragmentFactory {
    /** The hosting activity, which gets the setting when Save is pressed. */
    interface SettingListener {
        fun onSettingResult(cameraSettingData: CameraSetting)
    }

    object SettingFragmentCreator {
        /** The dimensions are the host's sizes; this plainest form keeps the layout's own. */
        fun create(dimensions: Serializable?, cameraSetting: CameraSetting): Fragment =
            SettingFragment().apply { arguments = Bundle().apply { putSerializable("CAMERA_SETTING", cameraSetting) } }
    }

    /** The setting's quality preset and picture size, each changeable from a list, and Save. */
    class SettingFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(LayoutIds.settingReActivity, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // With no such argument this cast throws, so the fragment has to be built through
            // SettingFragmentCreator.
            val setting = arguments?.getSerializable("CAMERA_SETTING") as CameraSetting
            val presetValue = view.findViewById<TextView>(ViewIds.qualityValue)
            val sizeValue = view.findViewById<TextView>(ViewIds.sizeValue)
            // A preset outside the enum's range gives null here, which leaves the text empty.
            presetValue.text = CameraQualityOption.fromValue(setting.preset)?.getLabel(requireContext())
            // The size is shown height first, e.g. a 1920×1080 setting reads "1080x1920", the same
            // form the size list uses.
            sizeValue.text = "${setting.height}x${setting.width}"
            view.findViewById<View>(ViewIds.presetRow).setOnClickListener {
                val labels = CameraQualityOption.entries.map { it.getLabel(requireContext()) }
                OptionsDialogFragment(requireContext(), labels) { label, index ->
                    setting.preset = index
                    presetValue.text = label
                }.show(childFragmentManager, null)
            }
            view.findViewById<View>(ViewIds.sizeRow).setOnClickListener {
                // A setting with no resolutions gives an empty list, so the size dialog opens with
                // nothing to pick.
                val sizes = setting.resolutions.orEmpty()
                OptionsDialogFragment(requireContext(), sizes.map { "${it.height}x${it.width}" }) { label, index ->
                    setting.width = sizes[index].width
                    setting.height = sizes[index].height
                    sizeValue.text = label
                }.show(childFragmentManager, null)
            }
            view.findViewById<View>(ViewIds.saveButton).setOnClickListener {
                (requireActivity() as SettingListener).onSettingResult(setting)
            }
        }
    }
}
