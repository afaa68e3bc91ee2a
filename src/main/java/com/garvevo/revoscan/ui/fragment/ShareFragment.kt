/*
 * Runs the screen that sends one scan project either to a PC over the local network or, as a zip,
 * to other apps. On entry it pauses camera network probing and starts node discovery in the view
 * model; leaving the view turns probing back on. A verification code typed into CaptchaView is
 * matched against the discovered nodes, or a scanned QR code supplies the address list. Either
 * path posts SharedEventHub state3 to switch to the progress panel, then calls the view model's
 * shareProject 500 ms later. A Boolean on state4 ends the flow by showing the success or fail
 * panel, and a main-handler task re-reads Wi-Fi state every 3 s while the fragment is resumed.
 */
package com.garvevo.revoscan.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import app.common.LogUtil
import app.common.PermissionUtil
import app.display.ContextUtils
import app.display.FileShare
import app.display.FileUtils
import app.display.NotchInsetsListener
import event.CloseSharePageEvent
import app.livedata.SharedEventHub
import app.scan.util.ScanHelper
import throttle.ClickThrottle
import anim.FragmentAnimations
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.activity.BaseActivity
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.camerasdk.CameraSdkProcessor
import com.garvevo.module.camerasdk.ProbeType
import com.garvevo.module.scanproject.ScanProjectSdkProcessor
import com.garvevo.module.shareproject.RevoNodeInfo
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.QrCodeInfo
import com.garvevo.module.shareproject.RevoTransProgress
import com.garvevo.revoscan.comm.PathConfig
import com.garvevo.revoscan.ui.activity.PackageFileActivity
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.view.CaptchaView
import com.garvevo.revoscan.view.LoadingView
import com.garvevo.revoscan.vm.ShareViewModule
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * mViewModule and the overridden hooks initData, initView and registeObserver come from
 * BaseVmFragment; the companion handlers take the fragment explicitly and run in its scope through
 * with().
 */
class ShareFragment : BaseVmFragment<ShareViewModule>() {

    /**
     * Share target chosen on the gate panel: true sends to a PC with a code or QR, false zips the
     * project for other apps. initShareProjectView resets it to true.
     */
    private var sharePC = true
    /**
     * Set from WifiManager.isWifiEnabled on every poll, so it tracks whether the Wi-Fi radio is
     * on, not whether a network is joined. It stays false until the first poll after onResume, and
     * both checkVerifyCode and checkQRCode fail at once while it is false.
     */
    private var isWifiConneted = false
    /**
     * Registered in initData; while it is null, shareProjectToThird launches nothing.
     */
    private var resultRegister: ActivityResultLauncher<Intent>? = null
    private var projectModelStatus = 0

    companion object {
        @JvmStatic
        fun onCancelTransferClick(fragment: ShareFragment, v: View) {
            with(fragment) {
                mViewModule.cancelTransFile()
                closePage()
            }
        }

        @JvmStatic
        fun onCloseClick(fragment: ShareFragment, v: View) {
            with(fragment) {
                closePage()
            }
        }

        @JvmStatic
        fun onBackClick(fragment: ShareFragment, v: View) {
            with(fragment) {
                // While the progress panel is visible, Back asks first. The first dialog callback
                // does nothing, which keeps the transfer going; the second cancels it and closes.
                if (view!!.findViewById<View>(R.id.layout_share_progress).visibility == View.VISIBLE) {
                    // 弹出退出提示
                    DialogUtil.showEndShareDialog(requireContext(), { onEmptyDialogClick(it) }, { onCancelTransferClick(this, it) })
                } else {
                    closePage()
                }
            }
        }

        @JvmStatic
        fun onGoQrCodeClick(fragment: ShareFragment, it: View) {
            with(fragment) {
                // Throttles repeated taps on this view for 1000 ms so that several QR pages are
                // not stacked.
                ClickThrottle.throttle(it, 1000L)
                // Adds the QR scanner on top of R.id.layoutShare with a back-stack entry tagged by
                // its class name, so Back pops it and returns here.
                val openQRcodePage: () -> Unit = {
                    val fragment = ShareQRcodeFragment.getInstance()
                    val tag = fragment.javaClass.toString()
                    parentFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(tag).add(R.id.layoutShare, fragment, tag).commitAllowingStateLoss()
                }
                // With the camera permission already granted, the scanner opens at once; otherwise
                // an explanation dialog comes first and the runtime request is made only if the
                // user allows it.
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openQRcodePage()
                } else {
                    DialogUtil.showRequestPermissionTipDialog(requireContext(), arrayListOf(PermissionUtil.PermissionType.CAMERA)) { isAllow ->
                        if (isAllow) {
                            PermissionUtil.requestPermissions(arrayListOf(PermissionUtil.PermissionType.CAMERA), object : PermissionUtil.PermissionCallback() {
                                // A refused request leaves the user on this page with nothing else
                                // done.
                                override fun onFail(permissions: Array<String>?) {
                                }

                                override fun onSuccess(permissions: Array<String>?) {
                                    openQRcodePage()
                                }

                                // Offers the system app-details screen so the camera permission
                                // can be granted by hand; the second dialog callback does nothing.
                                override fun showPermissionTipsDialog(activity: BaseActivity?) {
                                    DialogUtil.showNoCameraPermissionDialog(requireContext(), {
                                        // 打开应用详情页以便手动授予相机权限
                                        val context = requireActivity()
                                        // This action string is the value of
                                        // Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and the
                                        // "package:" URI selects this app's entry.
                                        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                                        intent.data = Uri.parse("package:" + context.packageName)
                                        context.startActivity(intent)
                                    }, {
                                    })
                                }
                            })
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun onShareProgressBack(fragment: ShareFragment, v: View) {
            with(fragment) {
                closePage()
            }
        }

        @JvmStatic
        fun onRetryClick(fragment: ShareFragment, v: View) {
            with(fragment) {
                // The node list is cleared before discovery restarts, so checkVerifyCode waits for
                // fresh results instead of matching a node from the failed attempt.
                mViewModule.nodeData.value = null
                mViewModule.discoverClient()

                // Returns from the success or fail panel to an empty code entry panel.
                view!!.findViewById<View>(R.id.layout_share_success).visibility = View.GONE
                view!!.findViewById<View>(R.id.layout_share_fail).visibility = View.GONE
                view!!.findViewById<CaptchaView>(R.id.captchaView).clearInput()
                view!!.findViewById<View>(R.id.layout_share_code).visibility = View.VISIBLE
            }
        }

        @JvmStatic
        fun selectPcShareType(fragment: ShareFragment, v: View) {
            with(fragment) {
                // Both type handlers only record the choice and swap the icons; nothing is sent
                // until the confirm button calls shareProject.
                selectShareProjectType(true)
            }
        }

        @JvmStatic
        fun selectMoreShareType(fragment: ShareFragment, v: View) {
            with(fragment) {
                selectShareProjectType(false)
            }
        }

        @JvmStatic
        fun onShareProjectClick(fragment: ShareFragment, v: View) {
            with(fragment) {
                shareProject()
            }
        }

        @JvmStatic
        fun onCloseShareProjectClick(fragment: ShareFragment, v: View) {
            with(fragment) {
                closePage()
            }
        }

        @JvmStatic
        fun onQrCodeScanned(fragment: ShareFragment, qrcode: QrCodeInfo) {
            with(fragment) {
                checkQRCode(qrcode)
            }
        }

        @JvmStatic
        fun onTransferStart(fragment: ShareFragment, unused: Void?) {
            with(fragment) {
                view!!.findViewById<TextView>(R.id.tvCodeTip).visibility = View.GONE
                view!!.findViewById<View>(R.id.layout_share_code).visibility = View.GONE
                view!!.findViewById<View>(R.id.layout_share_progress).visibility = View.VISIBLE
                view!!.findViewById<LoadingView>(R.id.loadingView).startSpin()
                setKeepScreenOn(true)
            }
        }

        @JvmStatic
        fun onShareComplete(fragment: ShareFragment, it: Boolean) {
            with(fragment) {
                LogUtil.info("share complete, success:$it")
                // The transfer is closed in the view model on both outcomes before the result
                // panel is shown.
                mViewModule.closeTransFile()
                view!!.findViewById<View>(R.id.layout_share_code).visibility = View.GONE
                view!!.findViewById<View>(R.id.layout_share_progress).visibility = View.GONE
                view!!.findViewById<LoadingView>(R.id.loadingView).stopSpin()
                if (it) {
                    view!!.findViewById<View>(R.id.layout_share_success).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.layout_share_fail).visibility = View.GONE
                } else {
                    view!!.findViewById<View>(R.id.layout_share_success).visibility = View.GONE
                    view!!.findViewById<View>(R.id.layout_share_fail).visibility = View.VISIBLE
                }
                // Releases the keep-screen-on flag set in onTransferStart.
                setKeepScreenOn(false)
                LogUtil.info("==================")
            }
        }

        @JvmStatic
        fun onQrCodeConnect(fragment: ShareFragment, qrCodeInfo: QrCodeInfo, list: ArrayList<String>) {
            with(fragment) {
                // Uses the QR code's version, code and port together with the loopback-filtered
                // address list. The frame flag and project name come from the fragment arguments.
                mViewModule.shareProject(qrCodeInfo.version, qrCodeInfo.verifyCode, isShareFrame, shareProjectName, list, qrCodeInfo.port)
            }
        }

        @JvmStatic
        fun onEmptyDialogClick(view: View) {
        }

        @JvmStatic
        fun onNoOpClick(view: View) {
        }

        @JvmStatic
        fun onIntegerChanged(value: Any?) {
        }

        @JvmStatic
        fun onNodeListChanged(list: List<RevoNodeInfo>?) {
        }

        @JvmStatic
        fun onTransProgress(it: RevoTransProgress) {
            // Progress updates are only logged; the spinner carries no percentage.
            LogUtil.info("liveDataTransProgress.donePercent=${it.donePercent}")
        }

        @JvmStatic
        fun onVerifyCodeError(message: String) {
            // Any message from the view model counts as a failed share. postValue hands the false
            // to state4, so onShareComplete later shows the fail panel on the main thread.
            SharedEventHub.getState4().postValue(false)
        }

        private const val SHARE_PROJECT_NAME = "SHARE_PROJECT_NAME"
        private const val SHARE_IS_FRAME = "SHARE_IS_FRAME"

        /**
         * No SHARE_IS_FRAME entry is written here, so isShareFrame reads false.
         */
        fun getShareProjectInstance(shareProjectName: String) = ShareFragment().apply {
            arguments = Bundle().apply {
                putString(SHARE_PROJECT_NAME, shareProjectName)
            }
        }

        /**
         * Marks the project as a frame project, which makes the path lookups add the
         * GlobalMarkerLibrary folder.
         */
        fun getShareFrameProjectInstance(shareProjectName: String) = ShareFragment().apply {
            arguments = Bundle().apply {
                putString(SHARE_PROJECT_NAME, shareProjectName)
                putBoolean(SHARE_IS_FRAME, true)
            }
        }
    }


    /**
     * Falls back to an empty name when the fragment has no arguments.
     */
    private val shareProjectName by lazy { arguments?.getString(SHARE_PROJECT_NAME) ?: "" }
    /**
     * False unless the instance was built with getShareFrameProjectInstance.
     */
    private val isShareFrame by lazy { arguments?.getBoolean(SHARE_IS_FRAME, false) ?: false}

    /**
     * 是不是切去RevoScan5
     */
    private val toRevoScan5 by lazy {
        // Frame projects live under the GlobalMarkerLibrary subfolder. For a project named "A",
        // the file is PATH_MAIN_PROJECT + "A/A.dalnomex".
        val path = if (isShareFrame) PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/" + shareProjectName else PathConfig.PATH_MAIN_PROJECT + shareProjectName
        // For a frame project named "B" this gives PATH_MAIN_PROJECT +
        // "GlobalMarkerLibrary/B/B.dalnomex".
        val projectFile = "$path/$shareProjectName.dalnomex"

        // 判断是不是已创建工程
        val scannerSN = try {
            // A missing file, or any exception while reading scan info, yields a null serial, and
            // that null is still passed to isRevoScan5Scanner. Being lazy, the lookup runs once,
            // at its first use in initView.
            val isProjectExist = FileUtils.fileExists(projectFile)
            if(isProjectExist) ScanProjectSdkProcessor.getScanInfo(projectFile)?.scannerSN else  null
        } catch (e: java.lang.Exception) { null }

        ScanHelper.isRevoScan5Scanner(scannerSN)
    }

    override fun initData() {

        // Result of the zip page. On RESULT_OK with a ZIP_PATH extra that names an existing file,
        // the file goes to the share sheet; otherwise a failure toast shows. A cancelled result
        // does nothing.
        resultRegister = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val outFile = it.data?.getStringExtra("ZIP_PATH") ?: ""
                if (outFile.isNotEmpty() && FileUtils.fileExists(outFile)) {
                    FileShare.shareFile(requireContext(), outFile)
                } else {
                    App.instance?.run { showToast(getString(R.string.FileTransferFailed)) }
                }
            }
        }

        // Camera SDK network probing stays stopped while this page is open, and onDestroyView sets
        // PT_START again.
        CameraSdkProcessor.setNetProbeCtrl(ProbeType.PT_STOP)
        // 清理掉之前的数据
        mViewModule.nodeData.value = null
        // Starting discovery from a null list lets checkVerifyCode read null as "not discovered
        // yet" and wait for it.
        mViewModule.discoverClient()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_share
    }

    override fun initView(savedInstanceState: View) {


        // Both the code entry content and the gate panel get NotchInsetsListener, so each handles
        // window insets for itself.
        view?.findViewById<ConstraintLayout>(R.id.contentView )?.let { it.setOnApplyWindowInsetsListener(
            NotchInsetsListener(it)) }
        view?.findViewById<View>(R.id.layoutShareProject)?.let{it.setOnApplyWindowInsetsListener(NotchInsetsListener(it))}

        initShareProjectView()
        // REVO SCAN 5.0的话 需要修改文案
        if (toRevoScan5) {
            applyRevoScan5ShareText()
        }

        view!!.findViewById<View>(R.id.layout_share_dim).setOnClickListener { onCloseClick(this, it) }
        view!!.findViewById<View>(R.id.layout_loading).setOnClickListener { onNoOpClick(it) }
        view!!.findViewById<ImageView>(R.id.btnCancel).setOnClickListener { onBackClick(this, it) }
        view!!.findViewById<LinearLayout>(R.id.layoutGoQRCode).setOnClickListener { onGoQrCodeClick(this, it) }
        view!!.findViewById<TextView>(R.id.tvShareFinish).setOnClickListener { onShareProgressBack(this, it) }
        view!!.findViewById<TextView>(R.id.tvShareRetry).setOnClickListener { onRetryClick(this, it) }
        // On a completed captcha the keyboard is hidden using the window token of digit0, then the
        // code is checked. Typing again hides the wrong-code tip.
        view!!.findViewById<CaptchaView>(R.id.captchaView).setOnInputCaptchaListener(object :
            CaptchaView.CaptchaInputListener {
            override fun onInputCaptcha(captcha: String) {
                view!!.findViewById<CaptchaView>(R.id.captchaView).let {
                    val inputMethodManager =
                        it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    inputMethodManager?.hideSoftInputFromWindow(
                        it.digit0?.windowToken,
                        0
                    )
                }

                checkVerifyCode(captcha)
            }

            override fun onInputProgress(captcha: String) {
                view!!.findViewById<TextView>(R.id.tvCodeTip).visibility = View.GONE
            }
        })
    }

    /**
     * Each panel has its own tvTitle, so each lookup is scoped to its panel's container to reach
     * the right one. The safe calls skip any panel that lacks the view.
     */
    private fun applyRevoScan5ShareText() {
        view!!.findViewById<TextView>(R.id.tvSharePC).text = ContextUtils.getString(R.string.RS5PC)
        view!!.findViewById<View>(R.id.layout_share_code).findViewById<TextView>(R.id.tvTitle)?.text =
            ContextUtils.getString(R.string.ShareToRS5PC)
        view!!.findViewById<View>(R.id.layout_share_code).findViewById<TextView>(R.id.tvDesc2)?.text =
            ContextUtils.getString(R.string.WifiShareRS5)
        view!!.findViewById<View>(R.id.layout_share_progress)
            .findViewById<TextView>(R.id.tvTitle)?.text =
            ContextUtils.getString(R.string.ShareToRS5PC)
        view!!.findViewById<View>(R.id.layout_share_success)
            .findViewById<TextView>(R.id.tvTitle)?.text =
            ContextUtils.getString(R.string.ShareToRS5PC)
        view!!.findViewById<View>(R.id.layout_share_fail)
            .findViewById<TextView>(R.id.tvTitle)?.text =
            ContextUtils.getString(R.string.ShareToRS5PC)
    }

    /**
     * Used after a wrong code: it restores code entry and stops the spinner only if the progress
     * panel was showing.
     */
    private fun back2ShareCodePage() {
        view!!.findViewById<View>(R.id.layout_share_code).visibility = View.VISIBLE
        if (view!!.findViewById<View>(R.id.layout_share_progress).visibility == View.VISIBLE) {
            view!!.findViewById<View>(R.id.layout_share_progress).visibility = View.GONE
            view!!.findViewById<LoadingView>(R.id.loadingView).stopSpin()
        }
    }

    /**
     * The early return keeps an already running spinner from being started again, but the tip and
     * code panel are hidden in every case.
     */
    private fun goLoadingPage() {
        view!!.findViewById<TextView>(R.id.tvCodeTip).visibility = View.GONE
        view!!.findViewById<View>(R.id.layout_share_code).visibility = View.GONE
        if (view!!.findViewById<View>(R.id.layout_share_progress).visibility == View.VISIBLE) {
            return
        }
        view!!.findViewById<View>(R.id.layout_share_progress).visibility = View.VISIBLE
        view!!.findViewById<LoadingView>(R.id.loadingView).startSpin()
    }

    override fun onResume() {
        super.onResume()
        // Starts the Wi-Fi poll each time the fragment resumes.
        App.instance?.run { BaseApplication.application.mainHandler?.post(mUpdateWifiInfoTask) }
    }

    /**
     * Self-rescheduling poll. The isResumed check ends the chain after pause, because run returns
     * before posting again.
     */
    private val mUpdateWifiInfoTask = object : Runnable {
        override fun run() {
            if (!isResumed) {
                return
            }
            val mWifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            var b = mWifiManager.isWifiEnabled
            val wifiInfo = mWifiManager.connectionInfo
            LogUtil.info("updateWifiInfo=======11111==========$b, $wifiInfo")
            isWifiConneted = b

            var ssid = ""
            if (b) {
                wifiInfo?.let {
                    // WifiInfo reports the SSID in quotes, and "<unknown ssid>" when it is not
                    // known, so both are reduced to a bare name or an empty string. The result is
                    // only logged.
                    ssid = it.ssid.replace("\"", "")
                    if (ssid.equals("<unknown ssid>")) {
                        ssid = ""
                    }
                }
            }
            LogUtil.info("updateWifiInfo=================$isWifiConneted, $ssid")

            if (App.instance != null)
                // Removing pending copies of this runnable before re-posting leaves at most one
                // queued run, even when onResume posts it again while a delayed run is still
                // waiting.
                BaseApplication.application.mainHandler?.removeCallbacks(this)
            if (App.instance != null)
                BaseApplication.application.mainHandler?.postDelayed(this, 3000)
        }
    }

    override fun registeObserver() {

        // These observers drive the whole flow: shareQrCodeInfo feeds checkQRCode, state3 starts
        // the progress UI and state4 ends it. state5 and nodeData reach companion handlers with
        // empty bodies; checkVerifyCode reads nodeData.value directly.
        SharedEventHub.shareQrCodeInfo.observeInFragment(this) { qrcode -> onQrCodeScanned(this, qrcode) }

        SharedEventHub.getState3().observeInFragment(this) { onTransferStart(this, it) }

        SharedEventHub.getState4().observeInFragment(this) { onShareComplete(this, it) }

        SharedEventHub.getState5().observeInFragment(this) { onIntegerChanged(it) }

        mViewModule.nodeData.observe(this) { onNodeListChanged(it) }

        mViewModule.stateData.observe(this) { onTransProgress(it) }

        mViewModule.messageData.observe(this) { onVerifyCodeError(it) }

    }

    /**
     * Public entry for a typed code. An empty code is ignored, and Wi-Fi off fails at once. A null
     * node list means it waits for discovery; otherwise the code is matched against the nodes.
     */
    fun checkVerifyCode(code: String) {
        if (TextUtils.isEmpty(code))
            return

        LogUtil.info("checkVerifyCode, code:$code, $isWifiConneted")
        if (!isWifiConneted) {
            SharedEventHub.getState4().postValue(false)
            return
        }

        val nodeList = mViewModule.nodeData.value
        if (nodeList == null) {
            LogUtil.info("not find nodeList, start wait check, code:$code")
            goLoadingPage()
            // Waits in the background because discovery may still be running: it checks once a
            // second, at most 15 times and only while the fragment is added.
            GlobalScope.launch {
                var retryCount = 0
                // Example: if nodes appear by the 4th check, the check runs again about 4 s after
                // the code was entered. If nothing shows up after 15 checks, about 15 s, the share
                // fails.
                while (retryCount < 15 && isAdded) {
                    delay(1000)
                    retryCount++
                    LogUtil.info("wait retryCount:$retryCount")
                    if (mViewModule.nodeData.value != null) {
                        LogUtil.info("wait retryCount, find nodeList!, goto checkVerifyCode")
                        if (App.instance != null) {
                            // GlobalScope.launch without a dispatcher runs on Dispatchers.Default,
                            // so the second check, which touches views, is posted back to the main
                            // thread.
                            BaseApplication.application.mainHandler?.post {
                                if (isAdded) {
                                    checkVerifyCode(code)
                                }
                            }
                        }
                        return@launch
                    }
                }
                LogUtil.info("wait overtime, goto share failed")
                if (isAdded)
                    // postValue may be called from this background thread, and the false reaches
                    // onShareComplete on the main thread.
                    SharedEventHub.getState4().postValue(false)
            }
            return
        }

        // 取最后一个验证码匹配的节点
        var matchNode: RevoNodeInfo? = null
        for (item in nodeList) {
            LogUtil.info("discoverNodeList, item code:${item.verifyCode}, ip:${item.ip}")
            // If several nodes share the code, the last one in the list wins because later matches
            // overwrite earlier ones.
            if (item.verifyCode == code) {
                matchNode = item
            }
        }

        // On a wrong code the input is cleared, the tip is shown and the progress panel, if it was
        // shown during the wait, is dropped.
        if (matchNode == null) {
            LogUtil.info("checkCode fail ")
            view!!.findViewById<CaptchaView>(R.id.captchaView).clearInput()
            view!!.findViewById<TextView>(R.id.tvCodeTip).visibility = View.VISIBLE
            back2ShareCodePage()
        } else {
            LogUtil.info("checkCode success, start connectAndShareFile")
            // Posting state3 switches the screen to progress through onTransferStart.
            SharedEventHub.getState3().postValue(null)

            val node: RevoNodeInfo = matchNode
            if (App.instance != null) {
                // The transfer starts 500 ms later on the main handler and targets only the
                // matched node's ip and port.
                BaseApplication.application.mainHandler?.postDelayed({
                    mViewModule.shareProject(node.version, node.verifyCode, isShareFrame, shareProjectName, arrayListOf(node.ip), node.port)
                }, 500)
            }
        }
    }


    private fun checkQRCode(qrCodeInfo: QrCodeInfo) {
        LogUtil.info("checkQRCode, code:" + qrCodeInfo.verifyCode)
        if (!isWifiConneted) {
            SharedEventHub.getState4().postValue(false)
        } else {
            val list = ArrayList<String>()
            for (item in qrCodeInfo.ipList) {
                if (item != "127.0.0.1")
                    list.add(item)
            }
            for (item in list) {
                LogUtil.info("qrCodeInfo ipList, nodeIp $item")
            }

            if (list.isEmpty()) {
                LogUtil.info("checkQRCode fail ")
                SharedEventHub.getState4().postValue(false)
            } else {
                LogUtil.info("checkQRCode success, start connectAndShareFile, " + qrCodeInfo.verifyCode)
                SharedEventHub.getState3().postValue(null)
                if (App.instance != null) {
                    // As in checkVerifyCode, state3 is posted first and the connection starts 500
                    // ms later with the whole filtered list.
                    BaseApplication.application.mainHandler?.postDelayed({ onQrCodeConnect(this, qrCodeInfo, list) }, 500)
                }
            }
        }
    }

    //-----------share project to pc---------------

    private fun initShareProjectView() {
        view!!.findViewById<ImageView>(R.id.ivSharePC).setOnClickListener { selectPcShareType(this, it) }
        view!!.findViewById<ImageView>(R.id.ivShareMore).setOnClickListener { selectMoreShareType(this, it) }
        view!!.findViewById<TextView>(R.id.btnConfirmShareProject).setOnClickListener { onShareProjectClick(this, it) }
        view!!.findViewById<ImageView>(R.id.btnCloseShareProject).setOnClickListener { onCloseShareProjectClick(this, it) }
        // Each time the view is built, the gate panel starts with the PC target selected, whatever
        // was chosen before.
        sharePC = true
        view!!.findViewById<ImageView>(R.id.ivSharePC).setImageResource(R.drawable.ic_share_pc_select)
        view!!.findViewById<ImageView>(R.id.ivShareMore).setImageResource(R.drawable.ic_share_more_normal)
    }

    private fun selectShareProjectType(sharePC: Boolean) {
        // The field is qualified because the parameter has the same name.
        this.sharePC = sharePC
        if (sharePC) {
            view!!.findViewById<ImageView>(R.id.ivSharePC).setImageResource(R.drawable.ic_share_pc_select)
            view!!.findViewById<ImageView>(R.id.ivShareMore).setImageResource(R.drawable.ic_share_more_normal)
        } else {
            view!!.findViewById<ImageView>(R.id.ivSharePC).setImageResource(R.drawable.ic_share_pc_normal)
            view!!.findViewById<ImageView>(R.id.ivShareMore).setImageResource(R.drawable.ic_share_more_select)
        }
    }

    private fun setKeepScreenOn(b: Boolean) {
        // keepScreenOn on the root view holds the display awake only while this view is attached
        // and the flag stays set.
        view!!.findViewById<ConstraintLayout>(R.id.layoutRoot).keepScreenOn = b
    }

    private fun shareProject() {
        // The PC target hides the gate panel and shows the code and QR panel; the other target
        // goes straight to the zip page.
        if (sharePC) {
            view!!.findViewById<LinearLayout>(R.id.layout_share_gate).visibility = View.GONE
            view!!.findViewById<ConstraintLayout>(R.id.contentView).visibility = View.VISIBLE
        } else {
            // 弹出第三方分享
            shareProjectToThird(shareProjectName)
        }
    }

    private fun shareModelNewProjectToThird(shareProjectName: String, outFile: String) {
    }

    private fun shareProjectToThird(shareProjectName: String) {
        // The base folder is the parent of the project folder, with GlobalMarkerLibrary added for
        // frame projects. The project is selected by name, and the zip is always written to the
        // same share.zip in PATH_TEMP_FILE.
        val path = if (isShareFrame) PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/" else PathConfig.PATH_MAIN_PROJECT
        val outFile = PathConfig.PATH_TEMP_FILE + "share.zip"

        val selectProjectNames = ArrayList<String>()
        selectProjectNames.add(shareProjectName)
        // The zip page result is handled by the callback registered in initData.
        resultRegister?.let {
            it.launch(
                PackageFileActivity.getStartZipPageIntent(
                    requireActivity(),
                    path,
                    outFile,
                    selectProjectNames
                )
            )
        }
    }

    fun isLoading() : Boolean {
        // True only while layout_loading is visible; view!! throws if this is called after the
        // view is destroyed.
        return view!!.findViewById<View>(R.id.layout_loading)?.visibility == View.VISIBLE
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Enter and exit animations for this fragment come from FragmentAnimations, based on the
        // transition and direction.
        return FragmentAnimations.create(context, transit, enter)
    }

    /**
     * Undoes the two setup steps: probing turns back on and the EventBus registration from
     * onCreateView is removed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        CameraSdkProcessor.setNetProbeCtrl(ProbeType.PT_START)
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Refreshes ContextUtils with the container's context before the view is built, since
        // applyRevoScan5ShareText reads strings through ContextUtils.
        ContextUtils.updateContext(container?.context)
        // Registers before the view exists, so onMessageEvent can receive CloseSharePageEvent
        // until onDestroyView unregisters.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * A CloseSharePageEvent posted anywhere closes this page, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(closeSharePageEvent: CloseSharePageEvent) {
        closePage()
    }
}
