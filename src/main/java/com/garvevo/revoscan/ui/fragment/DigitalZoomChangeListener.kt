/*
 * Applies a new zoom scale to the stored config and both preview surfaces at once, then does the
 * device work inside a GlobalScope coroutine. The coroutine checks firmware support and the device
 * model, writes the zoom value to the SDK, and may restore the default depth gain for the current
 * device serial and scan settings. Slider changes are always posted to the main handler. On
 * INSPIRE2_2 the write happens while the stream is paused, and the gain restore waits one second.
 */
package com.garvevo.revoscan.ui.fragment

import app.common.SettingsStore
import app.core.ScanParamRepository
import device.DeviceModels
import app.display.DeviceModel
import app.livedata.SharedEventHub
import com.garvevo.common.BaseApplication
import com.garvevo.module.camerasdk.CameraSdkProcessor
import com.garvevo.module.camerasdk.ParmType
import com.garvevo.module.camerasdk.WorkParm
import com.garvevo.module.camerasdk.WorkType
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.AccuracyMode
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanObject
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.view.CameraView
import com.garvevo.revoscan.view.LightSeekBar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Digital zoom slider change callback: stores the scale in [CommonConfig.depthDigitalScale],
 * updates the camera surface scale, and writes the SDK's
 * SCANNER_PARAM_TYPE_DIGITAL_ZOOM.
 *
 * The SDK write needs firmware support for
 * SCANNER_PARAM_TYPE_IS_SUPPORT_DIGITAL_ZOOM and is skipped for INSPIRE2.
 */
internal class DigitalZoomChangeListener(
    private val fragment: ScanPanelFragment,
) : (Float) -> Unit {

    /**
     * This must run while the fragment has a view, because the view!! lookups below throw if it is
     * null. Both surfaces read the scale back from CommonConfig, so they get the value just
     * stored.
     */
    override fun invoke(scale: Float) {
        CommonConfig.depthDigitalScale = scale
        fragment.view!!.findViewById<CameraView>(R.id.layoutDepthCamera).cameraSurface
            .setScale(CommonConfig.depthDigitalScale)
        fragment.view!!.findViewById<CameraView>(R.id.layoutRgbCamera).cameraSurface
            .setScale(CommonConfig.depthDigitalScale)
        // With no dispatcher given, GlobalScope.launch runs on Dispatchers.Default, so the slider
        // callback is not blocked by SDK calls. The coroutine is not tied to the fragment's
        // lifecycle.
        GlobalScope.launch {
            // A null result counts as no support. It skips the zoom write and the gain restore,
            // and only the state13 post at the end runs.
            val depthWorkParam = CameraSdkProcessor.getWorkParm(
                WorkType.WORK_TYPE_DEPTH,
                ParmType.SCANNER_PARAM_TYPE_IS_SUPPORT_DIGITAL_ZOOM,
            )
            // Firmware-side capability gate: only push the digital-zoom
            // value down to the SDK if firmware declares support.
            if (depthWorkParam != null && depthWorkParam.isSupportDigitalZoom()) {
                // Device-model gate: INSPIRE2 gets no digital-zoom write.
                val firmwareDeviceModel = NewCameraMgr.getInstance().scanConfig
                if (firmwareDeviceModel != DeviceModel.INSPIRE2) {
                    // INSPIRE2_2 has the data stream paused around the zoom write.
                    if (firmwareDeviceModel == DeviceModel.INSPIRE2_2) {
                        // The stream is resumed only inside the delayed block posted below.
                        CameraSdkProcessor.pauseDataStream()
                    }
                    val workParm = WorkParm()
                    workParm.setDigitalZoomValue(scale)
                    CameraSdkProcessor.setWorkParm(
                        WorkType.WORK_TYPE_DEPTH,
                        ParmType.SCANNER_PARAM_TYPE_DIGITAL_ZOOM,
                        workParm,
                    )
                    if (firmwareDeviceModel == DeviceModel.INSPIRE2_2) {
                        // INSPIRE2_2: resume the stream, then reapply the
                        // default gain for the current settings.
                        if (App.currentInstance != null) {
                            // The resume, the gain lookup and the settings reads below all run on
                            // the main thread, one second after the write was issued.
                            BaseApplication.instance.mainHandler?.postDelayed({
                                CameraSdkProcessor.resumeDataStream()
                                // The flag is read when the delayed block fires, so a manual gain
                                // set during that second stops the restore.
                                if (!CommonConfig.isDepthGainSet) {
                                    // The serial is state30's current value. It may be null and is
                                    // passed as it is, along with the four current scan settings.
                                    val currentDeviceSn = SharedEventHub.state30.value as String?
                                    val defaultScanParamItem = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamWithSn(
                                        currentDeviceSn,
                                        AccuracyMode.getEnum(SettingsStore.getAccuracyMode()),
                                        ScanSurfaceType.getEnum(SettingsStore.getSurfaceType()),
                                        ScanMode.getEnum(SettingsStore.getScanMode()),
                                        ScanObject.getEnum(SettingsStore.getScanObject()),
                                    )
                                    if (defaultScanParamItem != null
                                        && App.currentInstance != null) {
                                        // This is posted again although it already runs on the
                                        // main thread, so the slider update comes on a later loop
                                        // turn.
                                        BaseApplication.instance.mainHandler?.post {
                                            // The fragment may have lost its view during the
                                            // delay; returning here keeps the view!! below from
                                            // throwing.
                                            if (fragment.view == null) return@post
                                            // The float match is exact. A scale of 2.0 with gain2x
                                            // 40 sets the slider to 40; a scale of 2.0 with gain2x
                                            // 0, or a scale of 1.5, sets it to gain.
                                            if (scale == 2.0f && defaultScanParamItem.gain2x > 0) {
                                                fragment.view!!
                                                    .findViewById<LightSeekBar>(R.id.seekbarExposureDepth)
                                                    .setProgressValue(
                                                        defaultScanParamItem.gain2x,
                                                        false,
                                                    )
                                            } else {
                                                fragment.view!!
                                                    .findViewById<LightSeekBar>(R.id.seekbarExposureDepth)
                                                    .setProgressValue(
                                                        defaultScanParamItem.gain,
                                                        false,
                                                    )
                                            }
                                        }
                                    }
                                }
                            }, 1000)
                        }
                    } else if (!CommonConfig.isDepthGainSet) {
                        // Other models: only re-apply the default gain if the
                        // user hasn't set it manually.
                        val currentDeviceSn = SharedEventHub.state30.value as String?
                        val defaultScanParamItem = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamWithSn(
                            currentDeviceSn,
                            AccuracyMode.getEnum(SettingsStore.getAccuracyMode()),
                            ScanSurfaceType.getEnum(SettingsStore.getSurfaceType()),
                            ScanMode.getEnum(SettingsStore.getScanMode()),
                            ScanObject.getEnum(SettingsStore.getScanObject()),
                        )
                        if (defaultScanParamItem != null) {
                            if (App.currentInstance != null) {
                                // Here the lookup ran on the coroutine thread, and only the slider
                                // update is posted, right after the SDK write rather than a second
                                // later.
                                BaseApplication.instance.mainHandler?.post {
                                    if (fragment.view == null) return@post
                                    if (scale == 2.0f && defaultScanParamItem.gain2x > 0) {
                                        fragment.view!!
                                            .findViewById<LightSeekBar>(R.id.seekbarExposureDepth)
                                            .setProgressValue(
                                                defaultScanParamItem.gain2x,
                                                false,
                                            )
                                    } else {
                                        fragment.view!!
                                            .findViewById<LightSeekBar>(R.id.seekbarExposureDepth)
                                            .setProgressValue(
                                                defaultScanParamItem.gain,
                                                false,
                                            )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // After every change: post null to SharedEventHub state13
            // one second later.
            if (App.currentInstance != null) {
                // This post, like the other main-handler posts here, is skipped when
                // App.currentInstance is null.
                BaseApplication.instance.mainHandler?.postDelayed({
                    SharedEventHub.state13.postValue(null)
                }, 1000)
            }
        }
    }
}
