/*
 * Applies a picked scan template to the owning fragment: it stores the template's id as the one in
 * use and shows its name. For a template with a positive id it also copies the template's settings
 * into the fragment's fields and views.
 */
package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ScanTemplateInfo
import com.garvevo.revoscan.comm.AccuracyMode
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanObject
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.view.MultiInnerDiametersView
import app.common.SettingsStore
import app.display.ContextUtils

internal class TemplateSelectedCallback(private val owner: Pop4ScanSettingFragment) : Function1<ScanTemplateInfo, Unit> {

	override fun invoke(it: ScanTemplateInfo) {
		SettingsStore.setUseScanTemplateId(it.id)
		owner.requireView().findViewById<TextView>(R.id.tvSelectScanTemplate).text = it.name
		// An id of 0 shows the update button relabelled as Add; any other id hides it.
		if (it.id == 0L) {
			owner.requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility = View.VISIBLE
			owner.requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).text = ContextUtils.getString(R.string.Add)
		} else {
			owner.requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility = View.GONE
		}

		// Only positive ids carry settings; for 0 or a negative id the fragment's current choices
		// are left as they are.
		if (it.id > 0) {
			owner.curScanModeInt = it.scanMode
			owner.curAccuracyModeInt = it.accuracyMode
			owner.curScanObjectInt = it.scanObject
			owner.curHasTextureColorInt = it.hasTextureColor
			owner.curSurfaceType = it.surfaceType

			// The marker radius goes straight to the view and to stored settings under the
			// MarkerInnerDiameters key, not into a field of the owner.
			owner.requireView().findViewById<MultiInnerDiametersView>(R.id.innerDiameter).setSelectedStates(it.markerRadius)
			SettingsStore.setInt("MarkerInnerDiameters", it.markerRadius)

			// The stored ints are turned into enums through getEnum before the select calls update
			// the matching controls.
			owner.selectSurfaceType(ScanSurfaceType.getEnum(it.surfaceType))
			owner.selectScanMode(ScanMode.getEnum(it.scanMode))
			owner.selectAccuracy(AccuracyMode.getEnum(it.accuracyMode))
			owner.selectScanObject(ScanObject.getEnum(it.scanObject))
			// Texture color is switched on only when the value is exactly 1.
			owner.requireView().findViewById<Switch>(R.id.swColor).isChecked = it.hasTextureColor == 1
		}
	}
}
