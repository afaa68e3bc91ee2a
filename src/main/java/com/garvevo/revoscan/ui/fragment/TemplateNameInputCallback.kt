/*
 * Saves the owning fragment's current scan settings as a new template under the entered name, and
 * on success shows it as the selected template and stores its id as the one in use.
 */
package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.widget.TextView
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ScanTemplateInfo
import com.garvevo.revoscan.logic.NewCameraMgr
import app.common.SettingsStore
import app.core.ScanTemplateManager

internal class TemplateNameInputCallback(private val owner: Pop4ScanSettingFragment) : Function1<String, Unit> {

	override fun invoke(it: String) {
		// The same timestamp is passed as both the first and the third constructor value.
		val curTimeStamp = System.currentTimeMillis()
		var serialNumber = NewCameraMgr.getInstance().serialNumber
		// The serial number falls back from the camera manager to the owner's value, then to the
		// connected camera id, then to an empty string.
		if (serialNumber == null) {
			serialNumber = owner.curSerialNum
			if (serialNumber.length == 0) {
				serialNumber = SettingsStore.getConnectedCameraId() ?: ""
			}
		}
		val scanTemplateInfo = ScanTemplateInfo(
			curTimeStamp,
			it,
			curTimeStamp,
			serialNumber,
			owner.curAccuracyModeInt,
			owner.curScanModeInt,
			owner.curScanObjectInt,
			owner.curHasTextureColorInt,
			owner.curSurfaceType,
			owner.curMarkerRadius
		)
		// If addTemplate returns false, the screen and the stored template id stay unchanged.
		if (ScanTemplateManager.INSTANCE.addTemplate(scanTemplateInfo)) {
			owner.requireView().findViewById<TextView>(R.id.tvSelectScanTemplate).text = scanTemplateInfo.name
			owner.requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility = View.GONE
			SettingsStore.setUseScanTemplateId(scanTemplateInfo.id)
		}
	}
}
