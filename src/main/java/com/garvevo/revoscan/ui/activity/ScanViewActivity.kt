/*
 * Displays a scanned 3D model in a native render view, with back, share, reset-axis, color-toggle
 * and more-menu controls. Most actions travel through SharedEventHub: click handlers and the view
 * model post events, and the observers set up in registeObserver send them on to the static
 * companion handlers or to private methods. For example, a share click posts shareProjectEvent,
 * launchZipShare turns that into a zip-page launch, and onZipResult shares the finished zip. An
 * empty model path switches the color toggle to the native render color and hides sharing. Leaving
 * the page pauses camera processing and shows loading. It then captures a preview and updates the
 * model cache in the background, and finally, on the main thread, removes the render view,
 * finishes and ends the process.
 */
package com.garvevo.revoscan.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.common.LogUtil
import app.display.ContextUtils
import app.display.DisplayUtils
import app.display.FileShare
import app.display.FileUtils
import app.display.MediaSaver
import app.livedata.SharedEventHub
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.activity.BaseVmActivity
import com.garvevo.module.render.OgreNative
import com.garvevo.module.render.OgreSurfaceView
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.module.scanmanange.PreviewRotationHelper
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.comm.PathConfig
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.ui.dialog.ProcessMoreBubbleDialog
import com.garvevo.revoscan.view.LoadingView
import com.garvevo.revoscan.view.SwitchView
import com.garvevo.revoscan.vm.ScanViewViewModule
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

/**
 *扫描模型查看页面
 */
class ScanViewActivity : BaseVmActivity<ScanViewViewModule>() {

    /**
     * Each handler takes the activity as a parameter, so event observers and click lambdas can
     * call it; being in the same class, it can read the private projectName.
     */
    companion object {
        const val PROJECT_NAME = "PROJECT_NAME"
        const val MODEL_PATH = "MODEL_PATH"

        /**
         * 发出分享工程的事件
         */
        @JvmStatic
        fun postShareProject(activity: ScanViewActivity, view: View) {
            // The name is appended with no separator inserted, so for name "Cup" the folder is
            // PATH_V4_MAIN_PROJECT followed directly by "Cup".
            var path = PathConfig.PATH_V4_MAIN_PROJECT + activity.projectName
            //获取工程的修改时间
            val time: Long = File(path).lastModified()
            // File.lastModified returns 0 when the folder is missing, so the time string is then
            // "0"; the posted bean reaches launchZipShare through the observer in registeObserver.
            SharedEventHub.shareProjectEvent.postValue(
                ProjectInfoBean(
                    activity.projectName,
                    activity.projectName, path,
                    FileUtils.getFileSize(File(path)),
                    time.toString(), "", true
                )
            )
        }

        @JvmStatic
        fun onResetAxisClick(view: View) {
            // The reset-axis observer forwards this payload-less event to onSetHome, so the click
            // ends in ModelProcessSdkProcessor.setHome.
            SharedEventHub.resetAxisEvent.postValue(null)
        }

        @JvmStatic
        fun onSetHome(aBoolean: Void?) {
            ModelProcessSdkProcessor.setHome()
        }

        @JvmStatic
        fun bindColorSwitchState(activity: ScanViewActivity, has: Boolean) {
            // A single flag drives enabled state, default status and visibility, so a model
            // without color gets a switch that is both disabled and hidden.
            activity.findViewById<SwitchView>(R.id.svColor).isEnabled = has
            activity.findViewById<SwitchView>(R.id.svColor).setDefaultStatus(has)
            activity.findViewById<SwitchView>(R.id.svColor).visibility = if (has) View.VISIBLE else View.GONE
        }

        @JvmStatic
        fun onLoadingChanged(activity: ScanViewActivity, isLoading: Boolean) {
            activity.showLoading(isLoading)
        }

        /**
         * Runs on every view model liveData value and touches the folder timestamp even when the
         * save failed; only a successful save also resets the axis.
         */
        @JvmStatic
        fun onProjectSaved(activity: ScanViewActivity, result: Boolean) {
            val path = PathConfig.PATH_V4_MAIN_PROJECT + activity.projectName
            File(path).setLastModified(System.currentTimeMillis())
            if (result) {
                SharedEventHub.resetAxisEvent.postValue(null)
            }
        }

        fun startActivityWithOldVersionProject(context: Context, projectName: String) {
            // With no mesh file found, the page opens with an empty model path, which hides
            // sharing and routes the color switch to the native renderer.
            val path = ScanProjectBase.findProjectMeshFile(projectName)?.absolutePath ?: ""
            val intent = Intent(context, ScanViewActivity::class.java).apply {
                putExtra(PROJECT_NAME, projectName)
                putExtra(MODEL_PATH, path)
            }

            context.startActivity(intent)
        }
    }

    /**
     * Read from the intent on first use and defaulting to an empty string, so later checks use
     * isEmpty instead of null tests.
     */
    private val projectName by lazy {
        intent?.getStringExtra(PROJECT_NAME) ?: ""
    }

    private val modelPath by lazy {
        intent?.getStringExtra(MODEL_PATH) ?: ""
    }

    private var resultRegister: ActivityResultLauncher<Intent>? = null

    private var previewRotationHelper: PreviewRotationHelper? = null

    /**
     * One shared instance lets showTipText cancel a pending hide before it schedules a new one.
     */
    val tipRunnable = Runnable {
        val tvTips = findViewById<TextView>(R.id.tvToast)
        tvTips?.visibility = View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_view
    }

    override fun initView() {
        // The entry rotation is recorded when the helper is created; captureModel later reads
        // previewRotation from it, or uses 0 if no helper exists.
        previewRotationHelper = PreviewRotationHelper(findViewById(R.id.contentView)).also { it.markEnterRotation() }
        DisplayUtils.applyCutoutPadding(findViewById(R.id.contentView))
        findViewById<TextView>(R.id.tvProjectName).text = projectName
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            exitPage()
        }

        findViewById<ImageView>(R.id.btnShare).setOnClickListener {
            onShareClick(this, it)
        }

        findViewById<ImageView>(R.id.btnResetAxis).setOnClickListener {
            onResetAxisClick(it)
        }

        findViewById<SwitchView>(R.id.svColor).setup(R.drawable.ic_color_close, R.drawable.ic_color_open, object : SwitchView.OnSwitchListener {
            override fun onSwitch(open: Boolean) {
                // Without a model path the native renderer toggles its color; otherwise the view
                // model switches the texture.
                if (TextUtils.isEmpty(modelPath)) {
                    ModelProcessSdkProcessor.setRenderColor(open)
                } else {
                    mViewModule.switchTexture(open)
                }

            }
        })

        findViewById<ImageView>(R.id.btnMore).setOnClickListener {
            onMoreClick(this, it)
        }

        if (TextUtils.isEmpty(modelPath)) {
            //没有模型路径时不显示分享按钮
            findViewById<ImageView>(R.id.btnShare).visibility = View.GONE
        }

    }

    override fun initData() {
        // Camera processing resumes on entry and is paused again in exitPage; load initialisation
        // runs before the model at modelPath is loaded.
        NewCameraMgr.getInstance().setProcessPaused(false)
        mViewModule.processModelLoadInit()
        mViewModule.loadModel(modelPath)
    }

    override fun registeObserver() {
        SharedEventHub.loadingEvent.observeInActivity(this) { onLoadingChanged(this, it) }
        SharedEventHub.shareProjectEvent.observeInActivity(this) { launchZipShare(this, it) }
        // The launcher is kept for launchZipShare; until it is assigned, resultRegister is null
        // and a zip launch is skipped by the safe call.
        resultRegister = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onZipResult(this, it) }
        mViewModule.liveData.observe(this) { onProjectSaved(this, it) }
        SharedEventHub.resetAxisEvent.observeInActivity(this) { onSetHome(it) }
        SharedEventHub.requestRenderEvent.observeInActivity(this) { onRenderRequest(it) }
        SharedEventHub.colorEnableEvent.observeInActivity(this) { bindColorSwitchState(this, it) }
        // The screenshot entry of the more menu.
        SharedEventHub.event91.observeInActivity(this) { captureToGallery() }
    }

    /** Screenshot of the model into the project's preview and the gallery, as on leaving the page. */
    private fun captureToGallery() {
        // The capture runs off the main thread because captureModel sleeps for a second; the tip
        // appears at once, without waiting for the capture to finish.
        GlobalScope.launch { captureModel() }
        showTip(ContextUtils.getString(R.string.CaptureToDCIM))
    }

    private fun onMoreClick(activity: ScanViewActivity, view: View) {
        val dialog = ProcessMoreBubbleDialog()
        // The bubble dialog is anchored to the more button.
        dialog.showDialogWithHideResumeScan(activity.findViewById(R.id.btnMore))
    }

    private fun onRenderRequest(aBoolean: Void?) {
        OgreNative.requestRender()
    }

    /**
     * 点击分享按钮
     */
    private fun onShareClick(activity: ScanViewActivity, view: View) {
        var meshFile = ScanProjectBase.findProjectMeshFile(activity.projectName)
        // Sharing is offered only when the mesh file exists; confirming the tip dialog posts the
        // share event, and otherwise an empty-project tip is shown.
        if (meshFile != null && meshFile.exists()) {
            DialogUtil.showTipDialog3(activity,
                ContextUtils.getString(R.string.Tip),
                ContextUtils.getString(R.string.TipCantSharePC)) {
                postShareProject(activity, it)
            }
        } else {
            DialogUtil.showTipDialog2(activity, ContextUtils.getString(R.string.Tip),
                ContextUtils.getString(R.string.TipEmptyProject))
        }
    }

    private fun onZipResult(activity: ScanViewActivity, result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            //说明压缩完成
            val zipPath = result.data?.getStringExtra("ZIP_PATH")?.toString() ?: ""
            if (zipPath.isNotEmpty() && FileUtils.fileExists(zipPath)) {
                //打开分享页面，分享该文件
                FileShare.shareFile(activity, zipPath)
            } else {
                //提示失败
                App.currentInstance?.let {
                    Toast.makeText(it, it.getString(R.string.FileTransferFailed), Toast.LENGTH_SHORT).show()
                }
            }

        }
    }

    /** Captures the model into the project's preview.png and copies it to the gallery (blocks about 1 s). */
    private fun captureModel() {
        val name = projectName
        val modelCapturePath = PathConfig.PATH_V4_MAIN_PROJECT + name + "/preview.png"
        // The capture is requested with the recorded rotation; the sleep sits between that request
        // and the gallery copy, which reads the same preview.png path.
        ModelProcessSdkProcessor.modelScreenCapture(false, modelCapturePath, previewRotationHelper?.previewRotation ?: 0)
        try {
            Thread.sleep(1000)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        LogUtil.info("projectName: $name, modelCapturePath: $modelCapturePath")
        MediaSaver.saveImageToGallery(modelCapturePath)
    }

    private fun exitPage() {
        // Pausing and the loading overlay come before the background work; while the overlay
        // shows, onBackPressed ignores the back key, so exitPage cannot start twice that way.
        NewCameraMgr.getInstance().setProcessPaused(true)
        SharedEventHub.loadingEvent.postValue(true)
        GlobalScope.launch {
            //获取截图写入到工程目录
            LogUtil.info("onHandleFinish start")
            captureModel()

            mViewModule.updateModelCache()
            LogUtil.info("onHandleFinish end")
            //回到主线程移除渲染视图并关闭页面
            App.currentInstance?.let {
                // Removing the view and finishing touch the UI, so they are posted to the main
                // handler after the capture and the cache update have finished.
                BaseApplication.instance.getMainHandler()?.post { removeRenderViewAndFinish(this@ScanViewActivity) }
            }
        }

    }

    private fun showTip(tip: String) {
        App.currentInstance?.let {
            // Callers such as captureToGallery may be on any thread, so the text change is posted
            // to the main handler.
            BaseApplication.instance.getMainHandler()?.post { showTipText(this, tip) }
        }
    }

    private fun showTipText(activity: ScanViewActivity, tip: String) {
        val tvTips = activity.findViewById<TextView>(R.id.tvToast)
        tvTips?.text = tip
        tvTips?.visibility = View.VISIBLE
        App.currentInstance?.let {
            // Removing the pending hide before reposting restarts the 2000 ms timer: a second tip
            // shown 1500 ms after the first stays for a full 2000 ms instead of vanishing after
            // 500 ms.
            BaseApplication.instance.getMainHandler()?.removeCallbacks(tipRunnable)
        }
        App.currentInstance?.let {
            BaseApplication.instance.getMainHandler()?.postDelayed(tipRunnable, 2000)
        }
    }

    private fun launchZipShare(activity: ScanViewActivity, obj: ProjectInfoBean) {
        // The zip goes to the temp folder under the project name, for example PATH_TEMP_FILE
        // followed by "Cup.zip"; isOldVersion picks which project root the zip page reads from.
        val target = PathConfig.PATH_TEMP_FILE + obj.projectName + ".zip"
        val projects: ArrayList<String> = ArrayList()
        projects.add(obj.projectName)
        var path = PathConfig.PATH_MAIN_PROJECT
        if (obj.isOldVersion) {
            path = PathConfig.PATH_V4_MAIN_PROJECT
        }
        activity.resultRegister?.launch(
            PackageFileActivity.getStartZipPageIntent(activity,
                path, target, projects))
    }

    private fun removeRenderViewAndFinish(activity: ScanViewActivity) {
        (activity.findViewById<OgreSurfaceView>(R.id.osgEGLView).parent as ViewGroup).removeView(activity.findViewById<OgreSurfaceView>(R.id.osgEGLView))
        SharedEventHub.loadingEvent.postValue(false)

        LogUtil.info("onHandleFinish activity finish")

        activity.finish()
        // After finish, the app's own process is killed, so nothing from this page keeps running
        // afterwards.
        activity.exitSelfProcess()
    }

    internal fun exitSelfProcess() {
        Process.killProcess(Process.myPid())
        System.exit(0)
    }

    private fun showLoading(isLoading: Boolean) {
        // The overlay's visibility also serves as the loading state that onBackPressed checks.
        findViewById<LinearLayout>(R.id.layoutLoading).visibility = if (isLoading) View.VISIBLE else View.GONE
        if (isLoading) {
            findViewById<LoadingView>(R.id.loadingView).startSpin()
        } else {
            findViewById<LoadingView>(R.id.loadingView).stopSpin()
        }
    }

    override fun onBackPressed() {
        //loading时禁止返回键
        if (findViewById<LinearLayout>(R.id.layoutLoading).visibility == View.VISIBLE) {
            return
        }
        exitPage()
    }

    override fun onResume() {
        super.onResume()
        // Full-screen mode is applied again on every resume.
        ContextUtils.applyFullScreen(this)
    }
}
