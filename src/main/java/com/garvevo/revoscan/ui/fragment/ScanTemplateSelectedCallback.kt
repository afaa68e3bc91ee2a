/*
 * Applies a scan template the user picked. It stores the template's id as the one in use, shows
 * its name, and shows or hides the update button. For templates with a positive id, it also copies
 * the stored accuracy, mode, object, colour and marker settings into the fragment and refreshes
 * the matching controls.
 */
package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.widget.Switch
import android.widget.TextView
import app.common.SettingsStore
import app.display.ContextUtils
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ScanTemplateInfo
import com.garvevo.revoscan.comm.AccuracyMode
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanObject
import com.garvevo.revoscan.view.MultiInnerDiametersView
import kotlin.jvm.internal.Lambda

internal class ScanTemplateSelectedCallback(
    private val fragment: ScanSettingFragment
) : Lambda<Unit>(1), (ScanTemplateInfo) -> Unit {
    override fun invoke(it: ScanTemplateInfo) {
        SettingsStore.setUseScanTemplateId(it.id)
        fragment.requireView().findViewById<TextView>(R.id.tvSelectScanTemplate).text = it.name
        // Id 0 shows the button relabelled as Add. Any other id, negative ones included, hides it.
        if (it.id.toLong() == 0L) {
            fragment.requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility =
                View.VISIBLE
            fragment.requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).text =
                ContextUtils.getString(R.string.Add)
        } else {
            fragment.requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility =
                View.GONE
        }
        // Settings are copied only for ids above 0. With id 0 just the name and button change, and
        // the fragment's current settings stay as they were.
        if (it.id > 0) {
            fragment.curAccuracyModeInt = it.accuracyMode
            fragment.curScanModeInt = it.scanMode
            fragment.curScanObjectInt = it.scanObject
            fragment.curHasTextureColorInt = it.hasTextureColor
            fragment.requireView().findViewById<MultiInnerDiametersView>(R.id.innerDiameter)
                .setSelectedStates(it.markerRadius)
            // The marker radius is both selected in the view and persisted under the
            // "MarkerInnerDiameters" key, so it outlives this screen.
            SettingsStore.setInt(
                "MarkerInnerDiameters",
                it.markerRadius
            )
            // Each stored int is converted back to its enum before the fragment's select method
            // updates the matching control.
            fragment.selectAccuracyMode(AccuracyMode.getEnum(it.accuracyMode))
            fragment.selectScanMode(
                ScanMode.getEnum(
                    it.scanMode
                )
            )
            fragment.selectScanObject(
                ScanObject.getEnum(
                    it.scanObject
                )
            )
            // The switch is checked only when `hasTextureColor` is exactly 1. Any other value,
            // such as 0 or 2, unchecks it.
            fragment.requireView().findViewById<Switch>(R.id.swColor).isChecked =
                it.hasTextureColor == 1
        }
    }
}
