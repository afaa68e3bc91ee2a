/*
 * Hosts the scanning screen: on creation it restores or adds a main fragment and a panel fragment,
 * reads an optional project name and flow-context JSON from the launching intent, and writes that
 * context into SettingsStore. Events from SharedEventHub drive a loading overlay, open a settings
 * page chosen by the connected camera's model, and close that page when the camera disconnects. A
 * non-exported broadcast receiver, registered in initData and removed in onDestroy, switches
 * NewCameraMgr's frame-scan state and SettingsStore before it posts project or marker scan events.
 * finish is deferred: it shows the overlay, lets both fragments finish their work on an IO thread,
 * then completes on the main thread.
 */
package com.garvevo.revoscan.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.activity.BaseActivity
import com.garvevo.module.render.OgreSurfaceView
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ConnectInfo
import com.garvevo.revoscan.bean.LoadingInfo
import com.garvevo.revoscan.bean.ProjectScanEvent
import com.garvevo.revoscan.bean.ScanReopenMode
import com.garvevo.revoscan.comm.AccuracyMode
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanObject
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.service.ScanKeepAliveService
import com.garvevo.revoscan.ui.dialog.ConfirmDialog
import com.garvevo.revoscan.ui.fragment.Pop4ScanSettingFragment
import com.garvevo.revoscan.ui.fragment.ScanMainFragment
import com.garvevo.revoscan.ui.fragment.ScanPanelFragment
import com.garvevo.revoscan.ui.fragment.ScanSettingFragment
import com.garvevo.revoscan.view.LoadingView
import app.common.LogUtil
import app.common.SettingsStore
import device.DeviceModels
import app.core.UpgradeTipTask
import app.display.ContextUtils
import app.display.DisplayUtils
import flow.FlowContext
import flow.GlobalMarkerFlow
import flow.FlowSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.livedata.SharedEventHub
import app.util.DelayUtil

class ScanActivity : BaseActivity() {
    companion object {
        /**
         * Used both as the intent extra key and as the fragment argument key in
         * getScanMainFragment, so one constant links launch and fragment setup.
         */
        const val PROJECT_NAME = "PROJECT_NAME"

        @JvmStatic
        fun handleLoadingFlag(activity: ScanActivity, flag: Boolean) = activity.handleLoadingFlag(flag)

        @JvmStatic
        fun handleLoadingInfo(activity: ScanActivity, loadingInfo: LoadingInfo) = activity.handleLoadingInfo(loadingInfo)

        @JvmStatic
        fun handleConnectInfo(activity: ScanActivity, connectInfo: ConnectInfo) = activity.handleConnectInfo(connectInfo)

        @JvmStatic
        fun handleStopBackground(activity: ScanActivity) = activity.handleStopBackground()

        fun startActivity(context: Context) {
            val intent = Intent(context, ScanActivity::class.java)
            context.startActivity(intent)
        }

        fun startActivity(context: Context, projectName: String) {
            val intent = Intent(context, ScanActivity::class.java)
            intent.putExtra(PROJECT_NAME, projectName)
            context.startActivity(intent)
        }

        /**
         * 启动扫描页，并可携带 GMFLOW 上下文 JSON（flowContextJson）。
         */
        fun startActivityForFlow(context: Context, flowContextJson: String?) {
            val intent = Intent(context, ScanActivity::class.java)
            if (flowContextJson != null) {
                intent.putExtra("flowContextJson", flowContextJson)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Public so other code can reach the main fragment; it is restored from the fragment manager
     * when present, else created in initView.
     */
    var scanMainFragment: ScanMainFragment? = null
    /**
     * Set only while a settings page is shown; onBackPressed and handleConnectInfo clear it after
     * closing the page, so a non-null, added value means the page is open.
     */
    private var scanSettingFragment: Fragment? = null
    private var projectName: String? = null
    private lateinit var scanBroadReceiver: BroadcastReceiver
    var scanPanelFragment: ScanPanelFragment? = null

    /*** 当前 | 上一次 扫描工作流 ***/
    var flowSession: FlowSession? = null
    /**
     * Host context for the exit picker; the end-flow broadcast sets it, and
     * presentGlobalMarkerExitPicker fills it from SettingsStore when it is still null.
     */
    var exitPickerHostContext: FlowContext? = null

    /**
     * 从 intent extra 挂载 [flowSession]，并改写 [SettingsStore] 的设置层；**不**改扫描模式。
     */
    private fun applyFlowContextExtra(intent: Intent?) {
        // Returns quietly when there is no intent or no JSON extra; the same method is reused for
        // the broadcast intents in the receiver.
        val raw = intent?.getStringExtra("flowContextJson") ?: return
        val ctx = FlowContext.parse(raw)
        if (ctx == null) {
            LogUtil.info("[GMFLOW] apply context extra parse failed")
            return
        }
        // The session is mounted only after a successful parse, so a malformed JSON leaves any
        // earlier flowSession untouched.
        flowSession = FlowSession.from(ctx)
        SettingsStore.setSurfaceType(ctx.surfaceType)
        SettingsStore.setAccuracyMode(ctx.accuracyMode)
        SettingsStore.setScanObject(ctx.scanObject)
        // Texture is stored as an int; any non-zero value means colour, e.g. texture 2 gives
        // hasColor true, and fallbackExitPickerHostFromGlobals maps it back to 1 or 0.
        SettingsStore.setHasColor(ctx.texture != 0)
        // A zero or negative radius keeps the stored diameter; the log prints it in hex, e.g. 20
        // appears as 0x14.
        if (ctx.markerRadius > 0) SettingsStore.setGlobalMarkerInnerDiameters(ctx.markerRadius)
        LogUtil.info(
            "[GMFLOW] apply context extra " +
                "surface=${ctx.surfaceType} accuracy=${ctx.accuracyMode} object=${ctx.scanObject} " +
                "texture=${ctx.texture} radius=0x${ctx.markerRadius.toString(16)}"
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan
    }

    override fun initSomething() {
        // The save-dialog event carries a Boolean that drives the plain overlay; finish posts true
        // and then false on it.
        SharedEventHub.eventShowModelSaveDialog.observeInActivity(this, Observer {
            handleLoadingFlag(it)
        })

        SharedEventHub.eventNoticeLoadingInfo.observeInActivity(this, Observer {
            handleLoadingInfo(it as LoadingInfo)
        })

        SharedEventHub.eventScanPageRequest.observeInActivity(this, Observer {
            handleSettingPageRequest(it)
        })

        // Unlike the other observers this uses plain observe, so disconnect notices reach
        // handleConnectInfo under the standard LiveData lifecycle rules.
        SharedEventHub.eventConnectForScan.observe(this, Observer {
            handleConnectInfo(it)
        })
    }


    override fun initView() {
        // Notification permission is runtime-granted only from Android 13; below that no request
        // is made.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            val granted = androidx.core.content.ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
            if (!granted) {
                // When the system says a rationale should be shown, the code only logs and does
                // not prompt; the request is launched only in the other branch, with an empty
                // result callback.
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                    LogUtil.info("FirebaseMessaging, not PERMISSION_GRANTED, shouldShowRequestPermissionRationale")
                } else {
                    LogUtil.info("FirebaseMessaging, not PERMISSION_GRANTED")
                    registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
                        .launch(android.Manifest.permission.POST_NOTIFICATIONS)
                    LogUtil.info("FirebaseMessaging request POST_NOTIFICATIONS")
                }
            } else {
                LogUtil.info("FirebaseMessaging, PERMISSION_GRANTED")
            }
        }

        // Apply display cutout insets.
        DisplayUtils.applyCutoutPadding(findViewById<ConstraintLayout>(R.id.contentView))

        val intent = getIntent()
        // A missing extra becomes an empty string, which the fragment factories treat as "no
        // project".
        projectName = intent?.getStringExtra(PROJECT_NAME) ?: ""

        // 设备页 GMFLOW：从 Activity intent 挂载 session 并改写 SettingsStore 设置层。
        applyFlowContextExtra(intent)

        // After recreation the fragment manager restores existing fragments; reusing them keeps a
        // second copy from being added to the same container.
        scanMainFragment = supportFragmentManager.findFragmentById(R.id.layoutMain) as ScanMainFragment?
        if (scanMainFragment == null) {
            scanMainFragment = getScanMainFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.layoutMain, scanMainFragment!!)
            // commitNow attaches the fragment synchronously, so it is in place before the panel
            // fragment and later lifecycle callbacks use it.
            transaction.commitNow()
        }

        scanPanelFragment = supportFragmentManager.findFragmentById(R.id.layoutPanel) as ScanPanelFragment?
        if (scanPanelFragment == null) {
            scanPanelFragment = getScanPanelFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.layoutPanel, scanPanelFragment!!)
            transaction.commitNow()
        }

        if (!SettingsStore.getBoolean("is_show_upgrade_tip")) {
            // The upgrade tip is posted one second later and only while the stored flag is false.
            BaseApplication.instance.mainHandler?.postDelayed(UpgradeTipTask(this), 1000L)
        }
    }

    override fun onStop() {
        super.onStop()
        //判断横竖屏切换
        if (isChangingConfigurations) {
            return
        }
        if (App.currentInstance != null) {
            // Posting defers the started-activity check to a later main-loop turn instead of
            // reading the count inside onStop.
            BaseApplication.instance.mainHandler?.post { handleStopBackground() }
        }
    }

    private fun handleStopBackground() {
        // Only when no activity counts as started does the panel get its background hook and the
        // keep-alive service start; onStart stops the service again.
        if (App.startedActivityCount <= 0) {
            scanPanelFragment?.onAppBackgroundHandle()

            val intent = Intent(this, ScanKeepAliveService::class.java)
            // From Android 8 a background app must use startForegroundService, which is why the
            // two calls differ.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(this, intent)
            } else {
                startService(intent)
            }
        }
    }

    override fun initData() {
        // NewCameraMgr is a shared instance, so the true value that finish set for an earlier
        // instance must be reset here.
        NewCameraMgr.getInstance().isFinishing = false
        // register broad
        registerBroadcast()
    }

    override fun onBackPressed() {
        val layoutLoading: LinearLayout = findViewById(R.id.layoutLoading)
        // While the loading overlay is shown, back presses are swallowed, which keeps the user
        // from leaving during the deferred finish.
        if (layoutLoading.visibility == View.VISIBLE) {
            return
        }

        // An open settings page takes the back press first; each known page type runs its own exit
        // handling, and the reference is cleared so the next press reaches the panel.
        if (scanSettingFragment?.isAdded == true) {
            val fragment = scanSettingFragment
            when (fragment) {
                is Pop4ScanSettingFragment -> {
                    fragment.handleSettingExitFromBackButtonForActivityBack()
                }
                is ScanSettingFragment -> {
                    fragment.handleSettingExitFromBackButtonForActivityBack()
                }
                else -> super.onBackPressed()
            }
            scanSettingFragment = null
            return
        }
        // With no settings page open, the panel fragment decides what back does; the activity does
        // not call super here.
        scanPanelFragment?.onBackPressed()
    }

    private fun showScanSettingPage() {
        val connectSn = NewCameraMgr.getInstance().connectedCameraId
        // A missing camera id is passed as an empty string; the model check picks
        // Pop4ScanSettingFragment, otherwise ScanSettingFragment is used.
        val isSupport = DeviceModels.isPop4Type(DeviceModels.getDeviceModel(connectSn ?: ""))
        val fragment = if (isSupport) {
            Pop4ScanSettingFragment()
        } else {
            ScanSettingFragment()
        }
        scanSettingFragment = fragment

        // The class name serves both as the back-stack entry name and the fragment tag, so each
        // page type has one consistent tag.
        val transTag = fragment.javaClass.toString()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.addToBackStack(transTag)
        transaction.add(R.id.layoutScanSetting, fragment, transTag)
        // commitAllowingStateLoss commits even after state has been saved instead of throwing, at
        // the cost that the transaction may not be restored.
        transaction.commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerBroadcast in initData; the receiver field is lateinit and is assigned
        // there.
        unregisterReceiver(scanBroadReceiver)
        LogUtil.flush()
    }

    override fun onPause() {
        super.onPause()
        // The shared camera manager tracks foreground state; onResume sets it back to true.
        NewCameraMgr.getInstance().isAppForegroundNow = false
        scanPanelFragment?.onPauseHandle()
    }

    override fun onResume() {
        super.onResume()
        NewCameraMgr.getInstance().isAppForegroundNow = true
        // Language is reapplied on every resume so text follows the current app language setting.
        ContextUtils.applyLanguage(this)
        scanPanelFragment?.onResumeHandle()
    }

    override fun finish() {
        // Marks the manager as finishing and raises the overlay, which also blocks back presses
        // until super.finish runs.
        NewCameraMgr.getInstance().isFinishing = true
        SharedEventHub.eventShowModelSaveDialog.postValue(true)
        // GlobalScope is not tied to this activity, so the coroutine continues to super.finish
        // after the IO work returns.
        GlobalScope.launch(Dispatchers.Main) {
            // The two fragment finish hooks run one after another off the main thread, main
            // fragment first.
            withContext(Dispatchers.IO) {
                LogUtil.info("onHandleFinish start")
                scanMainFragment?.onHandleFinish()
                scanPanelFragment?.onHandleFinish()
                LogUtil.info("onHandleFinish end")
            }

            // Detaches the render surface view from its parent when it exists, before the overlay
            // is hidden and the activity finishes.
            if (findViewById<OgreSurfaceView>(R.id.osgEGLView) != null && findViewById<OgreSurfaceView>(R.id.osgEGLView).parent != null) {
                val parentView = findViewById<OgreSurfaceView>(R.id.osgEGLView).parent as ViewGroup
                parentView.removeView(findViewById<OgreSurfaceView>(R.id.osgEGLView))
            }
            SharedEventHub.eventShowModelSaveDialog.postValue(false)

            LogUtil.info("onHandleFinish activity finish")
            super.finish()
        }
    }

    override fun onStart() {
        super.onStart()
        val intent = Intent(this, ScanKeepAliveService::class.java)
        stopService(intent)
    }

    private fun handleLoadingFlag(flag: Boolean) {
        val layoutLoading: LinearLayout = findViewById(R.id.layoutLoading)
        // A repeated show request is ignored while the overlay is already visible, so the spinner
        // is not restarted.
        if (flag && layoutLoading.visibility == View.VISIBLE) {
            return
        }

        val showHide = if (flag) View.VISIBLE else View.GONE
        layoutLoading.visibility = showHide
        val tvLoading: TextView = findViewById(R.id.tvLoading)
        // The plain flag overlay never shows text; handleLoadingInfo is the path that sets and
        // shows a message.
        tvLoading.visibility = View.GONE
        val loadingView: LoadingView = findViewById(R.id.loadingView)
        if (flag) {
            loadingView.startSpin()
        } else {
            loadingView.stopSpin()
        }
    }

    private fun handleLoadingInfo(loadingInfo: LoadingInfo) {
        // Unlike handleLoadingFlag, this always applies the visibility and always shows the
        // message text, even when hiding the overlay.
        val showHide = if (loadingInfo.showLoading) View.VISIBLE else View.GONE
        val layoutLoading: LinearLayout = findViewById(R.id.layoutLoading)
        layoutLoading.visibility = showHide

        val tvLoading: TextView = findViewById(R.id.tvLoading)
        tvLoading.text = loadingInfo.msg
        tvLoading.visibility = View.VISIBLE

        val loadingView: LoadingView = findViewById(R.id.loadingView)
        if (loadingInfo.showLoading) {
            loadingView.startSpin()
        } else {
            loadingView.stopSpin()
        }
    }

    /**
     * The request carries no data; any emission opens a new settings page.
     */
    private fun handleSettingPageRequest(empty: Void?) {
        showScanSettingPage()
    }

    private fun handleConnectInfo(connectInfo: ConnectInfo) {
        // On disconnect an open settings page is popped via the superclass back handling, skipping
        // this class's overlay and panel checks; connected notices do nothing.
        if (!connectInfo.isConnected) {
            val settingFgm = scanSettingFragment
            if (settingFgm?.isAdded == true) {
                super.onBackPressed()
                scanSettingFragment = null
                return
            }
        }
    }

    private fun openFramePointSelect() {
        val intent = Intent(this, FramePointSelectActivity::class.java)
        startActivity(intent)
    }

    private fun parseScanReopenMode(intent: Intent, project: String?): ScanReopenMode {
        // No project means a new scan regardless of the extra; with a project, "from_detail" gives
        // FROM_DETAIL, while "continue", any other value or no extra gives CONTINUE_SCAN.
        if (project.isNullOrEmpty()) return ScanReopenMode.NEW_SCAN
        return when (intent.getStringExtra("scanReopenMode")) {
            "from_detail" -> ScanReopenMode.FROM_DETAIL
            "continue" -> ScanReopenMode.CONTINUE_SCAN
            else -> ScanReopenMode.CONTINUE_SCAN
        }
    }

    fun presentGlobalMarkerExitPicker(delayMs: Long = 0L) {
        // The host is filled from SettingsStore only when no broadcast supplied one.
        if (exitPickerHostContext == null) {
            exitPickerHostContext = fallbackExitPickerHostFromGlobals()
        }
        // Both CommonConfig flags are set before the picker opens, even when a delayed show is
        // later skipped.
        CommonConfig.globalMarkerPickerFromWorkflowExit = true
        CommonConfig.globalMarkerPickerCommitOnConfirm = true
        val show = Runnable { openFramePointSelect() }
        // A positive delay posts the opening on the main handler only when App.currentInstance is
        // non-null; otherwise nothing opens. Zero or negative opens it immediately.
        if (delayMs > 0L) {
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed(show, delayMs)
            }
        } else {
            show.run()
        }
        LogUtil.info("[GMFLOW] exit picker present delayMs=$delayMs")
    }

    private fun fallbackExitPickerHostFromGlobals(): FlowContext {
        // Builds the context in the same argument order as the stored settings, turning hasColor
        // back into texture 1 or 0.
        return FlowContext(
            SettingsStore.getSurfaceType(),
            SettingsStore.getAccuracyMode(),
            SettingsStore.getScanObject(),
            if (SettingsStore.getHasColor()) 1 else 0,
            SettingsStore.getGlobalMarkerInnerDiameters(),
            SettingsStore.getConnectedCameraId(),
            SettingsStore.getScanMode(),
        )
    }

    private fun registerBroadcast() {
        val filter = IntentFilter()
        filter.addAction("action.intent.process.to.scan")
        filter.addAction("action.intent.process.marker.scan")
        scanBroadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                LogUtil.info("======scan======000000==========")
                // This action handles three cases: ending the flow, reopening with the global
                // marker flag, and ordinary project scans.
                if (intent.action == "action.intent.process.to.scan") {
                    val endFlow = intent.getBooleanExtra("endGlobalMarkerCreateFlow", false)
                    if (endFlow) {
                        // 结束当前工作流，用传入的（或当前 session 的）上下文作为退场选择页的 host。
                        val hostCtx = FlowContext.parse(intent.getStringExtra("flowContextJson"))
                            ?: flowSession?.flowContext
                        // The session is cancelled and dropped, and the frame-scan runtime is
                        // cleared, before the picker is opened 350 ms later.
                        flowSession?.cancel()
                        flowSession = null
                        NewCameraMgr.getInstance().doubleEyeFrameScanState = ""
                        NewCameraMgr.getInstance().selectedFramePointPath = null
                        exitPickerHostContext = hostCtx ?: fallbackExitPickerHostFromGlobals()
                        LogUtil.info("[GMFLOW] detail exit end flow → exit picker host=${hostCtx != null}")
                        presentGlobalMarkerExitPicker(350L)
                        return
                    }
                    val projectName = intent.getStringExtra("projectName")
                    val isGlobalMarkerStr = intent.getStringExtra("isGlobalMarker")
                    val reopenMode = parseScanReopenMode(intent, projectName)
                    LogUtil.info(
                        "[GlobalMarkerBack][ScanActivity] process.to.scan project=$projectName " +
                            "isGlobalMarker=$isGlobalMarkerStr " +
                            "reopenExtra=${intent.getStringExtra("scanReopenMode") ?: "(absent)"} " +
                            "reopenMode=$reopenMode"
                    )
                    // The marker flag arrives as a string and only "1" selects this path.
                    if (isGlobalMarkerStr == "1") {
                        val frameProcessSourceFrom = intent.getIntExtra("frameProcessSourceFrom", -1)
                        // Returning here from detail with source 1 posts no project scan event and
                        // leaves runtime state unchanged.
                        if (reopenMode == ScanReopenMode.FROM_DETAIL &&
                            frameProcessSourceFrom == 1
                        ) {
                            LogUtil.info(
                                "[GlobalMarkerBack][ScanActivity] skip guard/browse return " +
                                    "frameProcessSourceFrom=1 (model lib preview, no dialog/event)"
                            )
                            return
                        }
                        // The support check runs only when a project name is present; an
                        // unsupported device gets a dialog and no project scan event.
                        if (!projectName.isNullOrEmpty()) {
                            val flagScan = SharedEventHub.sn.value
                            val supportGlobalMarkerCreate = if (flagScan.isNullOrEmpty()) {
                                DelayUtil.isSupported(DeviceModels.getDeviceModel(flagScan))
                            } else {
                                DelayUtil.isSupportedSn(flagScan)
                            }
                            LogUtil.info(
                                "[GlobalMarkerBack][ScanActivity] guard sn=$flagScan " +
                                    "supportCreate=$supportGlobalMarkerCreate reopenMode=$reopenMode"
                            )
                            if (!supportGlobalMarkerCreate) {
                                LogUtil.info(
                                    "[GlobalMarkerBack][ScanActivity] SHOW NoSupportGlobalMarkerCreate " +
                                        "reason=isGlobalMarker=1+projectName block projectScanEvent"
                                )
                                val dialog = ConfirmDialog(this@ScanActivity)
                                dialog.setTitle(ContextUtils.getString(R.string.NoSupportGlobalMarkerCreate))
                                dialog.setPositiveButton(
                                    ContextUtils.getString(R.string.Confirm)
                                ) { }
                                dialog.show()
                                return
                            }
                        }
                        // State "1" is set and the path cleared, then the broadcast's own flow
                        // context, if any, is applied to SettingsStore.
                        NewCameraMgr.getInstance().doubleEyeFrameScanState = "1"
                        NewCameraMgr.getInstance().selectedFramePointPath = null
                        LogUtil.info(
                            "[GlobalMarkerBack][ScanActivity] apply doubleEyeFrameScanState=1 cleared selectedFramePointPath"
                        )
                        applyFlowContextExtra(intent)
                    } else {
                        // Runtime state is kept only for a non-null project reopened from detail;
                        // e.g. project "a" with FROM_DETAIL keeps it, while "a" with CONTINUE_SCAN
                        // clears it.
                        if (projectName != null && reopenMode != ScanReopenMode.FROM_DETAIL) {
                            LogUtil.info(
                                "[GMFS] ScanActivity CLEAR runtime (continue scan non-detail) " +
                                    "project=$projectName state=${NewCameraMgr.getInstance().doubleEyeFrameScanState} " +
                                    "path=${NewCameraMgr.getInstance().selectedFramePointPath}"
                            )
                            NewCameraMgr.getInstance().doubleEyeFrameScanState = ""
                            NewCameraMgr.getInstance().selectedFramePointPath = null
                        } else if (projectName == null) {
                            LogUtil.info("[GMFS] ScanActivity CLEAR runtime (projectName null new scan)")
                            NewCameraMgr.getInstance().doubleEyeFrameScanState = ""
                            NewCameraMgr.getInstance().selectedFramePointPath = null
                        }
                    }
                    // Every case of this action that did not return earlier ends here, with a
                    // possibly null project name.
                    SharedEventHub.projectScanEvent.postValue(ProjectScanEvent.create(projectName, reopenMode))
                } else if (intent.action == "action.intent.process.marker.scan") {
                    val projectName = intent.getStringExtra("projectName")
                    val modelInfoBeanStr = intent.getStringExtra("modelInfoBeanStr")
                    val flagScan = SharedEventHub.sn.value
                    val supportGlobalMarkerCreate = if (flagScan.isNullOrEmpty()) {
                        DelayUtil.isSupported(DeviceModels.getDeviceModel(flagScan))
                    } else {
                        DelayUtil.isSupportedSn(flagScan)
                    }
                    LogUtil.info(
                        "[GlobalMarkerBack][ScanActivity] marker.scan project=$projectName sn=$flagScan " +
                            "supportCreate=$supportGlobalMarkerCreate"
                    )
                    // An unsupported device gets only a dialog; no state or setting is changed and
                    // no scan event is posted.
                    if (!supportGlobalMarkerCreate) {
                        LogUtil.info(
                            "[GlobalMarkerBack][ScanActivity] SHOW NoSupportGlobalMarkerCreate " +
                                "reason=marker.scan block useMarkerStartScan"
                        )
                        val dialog = ConfirmDialog(this@ScanActivity)
                        dialog.setTitle(ContextUtils.getString(R.string.NoSupportGlobalMarkerCreate))
                        dialog.setPositiveButton(
                            ContextUtils.getString(R.string.Confirm)
                        ) { }
                        dialog.show()
                        return
                    }

                    // State "2" with the project directory as selected path marks a marker scan;
                    // the saved flow context, if any, is loaded from that directory.
                    NewCameraMgr.getInstance().doubleEyeFrameScanState = "2"
                    val frameSubProjectPath = ScanProjectBase.getProjectDir(projectName)
                    NewCameraMgr.getInstance().selectedFramePointPath = frameSubProjectPath

                    // 有已保存的 GMFLOW 上下文时优先用其扫描形态，否则用设备默认形态。
                    val flowCtx = GlobalMarkerFlow.loadContext(frameSubProjectPath)
                    val resolvedSurface = DelayUtil.deviceSurfaceType(flagScan)
                    // A saved context's surface type wins only when positive; zero, negative or no
                    // context falls back to the device default's ordinal.
                    val resolvedSurfaceInt = flowCtx?.surfaceType
                        ?.takeIf { it > 0 }
                        ?: resolvedSurface.ordinal
                    LogUtil.info(
                        "gmksurface",
                        "globalMarker create surfaceType=${resolvedSurface.name} sn=$flagScan"
                    )
                    LogUtil.info(
                        "[GMFLOW] marker.scan surface=${ScanSurfaceType.values().getOrNull(resolvedSurfaceInt)?.name ?: resolvedSurfaceInt} " +
                            "fromFlow=${flowCtx != null} deviceDefault=${resolvedSurface.name} " +
                            "acc=${flowCtx?.accuracyMode} obj=${flowCtx?.scanObject} tex=${flowCtx?.texture} " +
                            "radius=0x${flowCtx?.markerRadius?.toString(16) ?: "-"} sn=$flagScan"
                    )
                    // The session is replaced only when the broadcast sets borrowFlow and a saved
                    // context exists; otherwise flowSession stays as it was.
                    if (intent.getBooleanExtra("borrowFlow", false) && flowCtx != null) {
                        flowSession = FlowSession.from(flowCtx)
                        LogUtil.info("[GMFLOW] marker.scan session continue borrow=true path=$frameSubProjectPath")
                    }

                    // Accuracy, scan mode and object are forced here; the flow context only
                    // influences the surface type.
                    SettingsStore.setSurfaceType(resolvedSurfaceInt)
                    SettingsStore.setAccuracyMode(AccuracyMode.HighAccuracyMode.ordinal)
                    SettingsStore.setScanMode(ScanMode.GlobalMarker.ordinal)
                    SettingsStore.setScanObject(ScanObject.general.ordinal)
                    SettingsStore.setFrameSubProjectPath(modelInfoBeanStr)
                    SharedEventHub.eventIsPushScanPanelMsg.postValue(null)
                    // The panel message is posted before the start event, with no payload on
                    // either.
                    SharedEventHub.useMarkerStartScan.postValue(null)
                }
            }
        }
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to the receiver.
        ContextCompat.registerReceiver(this, scanBroadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * On the JVM the property scanMainFragment already has a getter named getScanMainFragment, so
     * this method needs another JVM name to avoid a clash.
     */
    @JvmName("createScanMainFragment")
    private fun getScanMainFragment(): ScanMainFragment {
        // A null or empty name gives a fragment without arguments; otherwise the name is passed
        // under the PROJECT_NAME key.
        if (TextUtils.isEmpty(projectName)) {
            return ScanMainFragment()
        }

        val scanMainFragment = ScanMainFragment()
        val bundle = Bundle()
        bundle.putString(PROJECT_NAME, projectName)
        scanMainFragment.arguments = bundle
        return scanMainFragment
    }

    @JvmName("createScanPanelFragment")
    private fun getScanPanelFragment(): ScanPanelFragment {
        // A null or empty name uses the no-argument constructor; the Elvis fallback below cannot
        // trigger once that check has passed.
        if (TextUtils.isEmpty(projectName)) {
            return ScanPanelFragment()
        }
        return ScanPanelFragment(projectName ?: "")
    }
}
