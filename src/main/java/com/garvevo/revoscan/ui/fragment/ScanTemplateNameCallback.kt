/*
 * Builds a new scan template from a name the user entered and the fragment's current scan
 * settings, then saves it. If the save succeeds, the new template is shown as the selected one and
 * stored as the template in use. A single clock read supplies both timestamp-style constructor
 * arguments.
 */
package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.widget.TextView
import app.common.SettingsStore
import app.core.ScanTemplateManager
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ScanTemplateInfo
import com.garvevo.revoscan.logic.NewCameraMgr
import kotlin.jvm.internal.Lambda

internal class ScanTemplateNameCallback(
    private val fragment: ScanSettingFragment
) : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(it: String) {
        val millis: Long = System.currentTimeMillis()
        // The serial number is taken from the first source that has one: the camera manager, then
        // the fragment's curSerialNum, then the connected camera id, then an empty string. The
        // fragment value is used only when the manager returns null, and the stored id only when
        // the fragment value is empty. A non-null but empty value from the manager is kept as it
        // is.
        var serialNumber: String? = NewCameraMgr.getInstance().serialNumber
        if (serialNumber == null) {
            serialNumber = fragment.curSerialNum
            if (serialNumber.length == 0) {
                serialNumber = SettingsStore.getConnectedCameraId()
                if (serialNumber == null) {
                    serialNumber = ""
                }
            }
        }
        val accuracyMode: Int = fragment.curAccuracyModeInt
        val scanMode: Int = fragment.curScanModeInt
        val scanObject: Int = fragment.curScanObjectInt
        val hasTextureColor: Int = fragment.curHasTextureColorInt
        val markerRadius: Int = fragment.getCurMarkerRadius()
        // The same `millis` value is passed as the first and third arguments. The ninth argument
        // is always 0.
        val scanTemplateInfo = ScanTemplateInfo(
            millis,
            it,
            millis,
            serialNumber,
            accuracyMode,
            scanMode,
            scanObject,
            hasTextureColor,
            0,
            markerRadius
        )
        // The UI and the stored in-use id change only when `addTemplate` returns true. On failure
        // nothing visible changes.
        if (ScanTemplateManager.INSTANCE.addTemplate(scanTemplateInfo)) {
            fragment.requireView()
                .findViewById<TextView>(R.id.tvSelectScanTemplate).text = scanTemplateInfo.name
            fragment.requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility =
                View.GONE
            SettingsStore.setUseScanTemplateId(scanTemplateInfo.id)
        }
    }
}
