/*
 * Shows a saved 3D scan project and lets the user step through the project list, switch its
 * point-cloud, mesh and textured views, capture a screenshot, share a zip and exit. initData asks
 * the view model for the project list; the observed list then drives loadPlyModel, which finds the
 * project's PLY files, enables the matching view buttons and loads the highest available one.
 * View-button clicks and scan-step updates from the view model both rebuild the same
 * selected-button state, while loading events from SharedEventHub toggle the spinner overlay.
 * Every exit goes through doExitRelease, which saves a preview image and refreshes the model cache
 * in the background before finishing the activity and killing the process.
 */
package com.garvevo.revoscan.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.activity.BaseVmActivity
import com.garvevo.module.render.OgreNative
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.module.scanmanange.PreviewRotationHelper
import com.garvevo.module.scanmanange.ScanStep
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.LoadingInfo
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.comm.PathConfig
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.view.LoadingView
import com.garvevo.revoscan.view.SwitchView
import com.garvevo.revoscan.vm.DLModelViewModule
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.display.FileShare
import app.display.FileUtils
import app.display.ContextUtils
import app.display.DisplayUtils
import app.display.ProjectPreviewCaptureTask
import app.livedata.SharedEventHub
import app.scan.process.ScanProcessor
import app.common.LogUtil

class DLModelActivity: BaseVmActivity<DLModelViewModule>() {

    companion object {
        const val PROJECT_NAME = "PROJECT_NAME"
        const val ONLY_SHOW_SELF = "ONLY_SHOW_SELF"

        /**
         * The project name picks which list entry is shown first, and onlyShowSelf is passed on to
         * the view model's loadProjectList.
         */
        fun startActivity(context: Context, projectName: String, onlyShowSelf: Boolean) {
            val intent = Intent(context, DLModelActivity::class.java)
            intent.putExtra(PROJECT_NAME, projectName)
            intent.putExtra(ONLY_SHOW_SELF, onlyShowSelf)
            context.startActivity(intent)
        }

        /**
         * Static route to the private showPreviousProject; the back arrow's click listener also
         * goes through it.
         */
        @JvmStatic
        fun showPreviousProject(activity: DLModelActivity, view: View) {
            activity.showPreviousProject(view)
        }

        @JvmStatic
        fun onScanStepChanged(activity: DLModelActivity, step: ScanStep?) {
            activity.onScanStepChanged(step)
        }

        /**
         * The LiveData value is ignored; every reset-view event just asks the SDK to restore the
         * home camera pose.
         */
        @JvmStatic
        fun onSetHomeRequest(unused: Void?) {
            ModelProcessSdkProcessor.setHome()
        }

        /**
         * onExitProcessRequested and runDeferred both end in exitSelfProcess; they are reached
         * from the back-key path and the back-button path respectively.
         */
        @JvmStatic
        fun onExitProcessRequested(activity: DLModelActivity) {
            activity.exitSelfProcess()
        }

        @JvmStatic
        fun runDeferred(activity: DLModelActivity) {
            activity.exitSelfProcess()
        }
    }

    /**
     * Hides the tip label; it is a single field so showTip can cancel a pending hide with
     * removeCallbacks before scheduling a new one.
     */
    val tipRunnable: Runnable = Runnable {
        findViewById<TextView>(R.id.tvToast)?.apply {
            visibility = View.GONE
        }
    }

    /**
     * Runs on the main handler, so it can be called from any thread; repeated calls restart the
     * 2000 ms timer, so a second tip 1.5 s after the first stays up for a full 2 s.
     */
    private fun showTip(msg: String) {
        if (App.instance != null) {
            BaseApplication.instance.mainHandler?.post {
                findViewById<TextView>(R.id.tvToast)?.apply {
                    text = msg
                    visibility = View.VISIBLE
                }
                if (App.instance != null) {
                    BaseApplication.instance.mainHandler?.removeCallbacks(tipRunnable)
                }
                if (App.instance != null) {
                    BaseApplication.instance.mainHandler?.postDelayed(tipRunnable, 2000)
                }
            }
        }
    }

    /**
     * Render-mode codes used by showRenderView; only the point-cloud, mesh and texture values are
     * ever passed to it.
     */
    private val RENDER_MODE_UNKOWN = -1
    private val RENDER_MODE_POINT_CLOUD = 1
    private val RENDER_MODE_MESH = 2
    private val RENDER_MODE_TEXTURE = 3
    private var RENDER_MODE_ORIGIN = 0

    /**
     * Name of the project currently shown; loadPlyModel overwrites it, and the next, previous,
     * share, capture and exit paths all read it.
     */
    private var projectName = ""
    private var curRenderMode = RENDER_MODE_UNKOWN

    /**
     * Absolute paths found by the last loadPlyModel scan; an empty string means that kind of model
     * is absent and its button stays disabled.
     */
    private var fusePlyPath = ""
    private var meshPlyPath = ""
    private var texPlyPath = ""
    private var onlyShowSelf = false

    /**
     * Stays null until registeObserver runs; exportProjectZip does nothing while it is null.
     */
    private var resultRegister: ActivityResultLauncher<Intent>? = null
    var previewRotationHelper: PreviewRotationHelper? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_dl_model
    }

    /**
     * The camera manager is turned off before the model loader is initialised, so this screen does
     * not drive the scanner camera.
     */
    override fun initData() {
        NewCameraMgr.getInstance().enabled = false
        projectName = intent?.getStringExtra(PROJECT_NAME) ?: ""
        onlyShowSelf = intent?.getBooleanExtra(ONLY_SHOW_SELF, false) ?: false

        // 设置当前模型名称
        findViewById<TextView>(R.id.tvModelName).text = projectName

        // modelLoadInit must run before any view model load call, because the project list it
        // triggers leads straight to loadPlyModel.
        LogUtil.info("ScanManageSdkProcessor.modelLoadInit ret=" + ModelProcessSdkProcessor.modelLoadInit(ScanProcessor.getInstance().notifyProcessListener))
        // The result comes back through modelList, observed in registeObserver, which calls
        // onProjectListChanged.
        mViewModule.loadProjectList(onlyShowSelf, projectName)
    }

    override fun initView() {
        // 处理屏幕旋转
        previewRotationHelper = PreviewRotationHelper(findViewById(R.id.contentView))
            .apply {
                // Records the rotation at entry; previewRotation from this helper is later used
                // for both the DCIM capture and the exit preview image.
                markEnterRotation()
            }
        DisplayUtils.applyCutoutPadding(findViewById<FrameLayout>(R.id.contentView))

        // 各种按钮点击
        // 返回
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            // Unlike the back key, this button is not blocked while loading is shown.
            doExitRelease { finishAndExitProcess() }
        }

        findViewById<ImageView>(R.id.btnResetAxis).setOnClickListener {
            onResetAxisClick(it)
        }
        // 纹理开关
        findViewById<SwitchView>(R.id.svColor).setup(
            R.drawable.ic_color_close,
            R.drawable.ic_color_open,
            object : SwitchView.OnSwitchListener {
                override fun onSwitch(open: Boolean) {
                    mViewModule.setModelDisplayTexture(open)
                }
            }
        )

        // 分享
        findViewById<ImageView>(R.id.btnShare).setOnClickListener {
            exportProjectZip(it)
        }

        // 截图
        findViewById<ImageView>(R.id.btnCapture).setOnClickListener {
            onCaptureToDcimClick(it)
        }

        // 原始点云
        findViewById<FrameLayout>(R.id.layoutShowOrigin).run {
            visibility = View.GONE
        }

        // 融合点云
        findViewById<TextView>(R.id.btnShowPointCloud).setOnClickListener {
            onPointCloudClick(it)
        }

        // Mesh
        findViewById<TextView>(R.id.btnShowMesh).setOnClickListener {
            onMeshClick(it)
        }

        // Texture
        findViewById<TextView>(R.id.btnShowTexture).setOnClickListener {
            onTextureClick(it)
        }

        // 上一个模型
        findViewById<ImageView>(R.id.btnLast).setOnClickListener {
            showPreviousProject(this, it)
        }

        // 下一个模型
        findViewById<ImageView>(R.id.btnNext).setOnClickListener {
            showNextProject(it)
        }
    }

    /**
     * Wires every asynchronous input: the project list, the loading overlay, the zip export
     * result, the scan step, view reset, render requests and texture availability.
     */
    override fun registeObserver() {
        mViewModule.modelList.observe(this, this::onProjectListChanged)

        SharedEventHub.getShowLoading().observeInActivity(this) {
            onLoadingChanged(it)
        }

        // registerForActivityResult must be called before the activity reaches STARTED, so this
        // registration has to stay in the setup path rather than in a click handler.
        resultRegister = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this::onZipExportResult)

        mViewModule.liveData.observe(this) {
            onScanStepChanged(this, it)
        }

        SharedEventHub.getResetView().observeInActivity(this) {
            onSetHomeRequest(it)
        }

        SharedEventHub.getRequestRender().observeInActivity(this) {
            render()
        }

        SharedEventHub.getColorAvailable().observeInActivity(this) {
            onColorSwitchVisibility(it)
        }
    }

    /**
     * Only RESULT_OK is handled; a cancelled packaging screen is ignored without a message.
     */
    private fun onZipExportResult(result: ActivityResult) {
        // 成功
        if (result.resultCode == Activity.RESULT_OK) {
            // The packaging screen returns the zip location under the "ZIP_PATH" extra; a missing
            // extra becomes an empty string and falls through to the failure toast.
            val zipFilePath = result.data?.getStringExtra("ZIP_PATH") ?: ""
            if (zipFilePath.isNotEmpty() && FileUtils.fileExists(zipFilePath)) {
                // 分享
                FileShare.shareFile(this, zipFilePath)
            } else {
                // 提示文件传递失败
                App.instance?.let { app ->
                    Toast.makeText(app, ContextUtils.getString(R.string.FileTransferFailed), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // 导出项目压缩包
    private fun exportProjectZip(view: View) {
        // Only the current project is zipped: the list holds one folder name, relative to the
        // library folder, and the output is <projectName>.zip in the temp directory.
        val fileName = "$projectName.zip"
        val zipInfoPath = PathConfig.PATH_TEMP_FILE + fileName
        val zipList = ArrayList<String>()
        zipList.add(projectName)

        val originZipFilePath = PathConfig.PATH_MAIN_PROJECT + "MiracoLibrary" + "/"
        resultRegister?.launch(
            PackageFileActivity.getStartZipPageIntent(
                this@DLModelActivity,
                originZipFilePath,
                zipInfoPath,
                zipList
            )
        )
    }

    // 列表更新
    private fun onProjectListChanged(list: List<ProjectInfoBean>) {
        // 先找到当前工程的索引位置
        var curIndex = -1
        // Example: list [A, B, C] with projectName B gives curIndex 1, so B is loaded and the
        // counter shows 2 / 3.
        for ((index, projectInfoBean) in list.withIndex()) {
            if (projectInfoBean.projectName == projectName) {
                curIndex = index
                break
            }
        }

        // If the current name is not in the list, nothing is loaded and the counter keeps its old
        // text.
        if (curIndex >= 0) {
            // 加载PLY文件
            loadPlyModel(list[curIndex].projectName)

            // 设置总数和当前位置显示
            updateProjectShowIndex(list.size, curIndex)
        }
    }

    // 进入退出loading
    private fun onLoadingChanged(show: Boolean) {
        showLoading(show)
    }

    /**
     * When texture is unavailable the switch is disabled, reset to off through setDefaultStatus
     * and hidden, so it never keeps a stale on state.
     */
    private fun onColorSwitchVisibility(show: Boolean) {
        // 纹理开关是否显示
        findViewById<SwitchView>(R.id.svColor).run {
            isEnabled = show
            setDefaultStatus(show)
            visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Called for every step the view model publishes; it first asks for a camera reset, then
     * clears all three view buttons and marks only the one matching the step.
     */
    private fun onScanStepChanged(step: ScanStep?) {
        // Posting to this LiveData reaches onSetHomeRequest through the observer set in
        // registeObserver.
        SharedEventHub.getResetView().postValue(null)
        // 关闭所有预览
        findViewById<TextView>(R.id.btnShowPointCloud).isSelected = false
        findViewById<TextView>(R.id.btnShowMesh).isSelected = false
        findViewById<TextView>(R.id.btnShowTexture).isSelected = false

        findViewById<android.widget.ImageView>(R.id.flagShowPointCloud).visibility = View.INVISIBLE
        findViewById<android.widget.ImageView>(R.id.flagShowMesh).visibility = View.INVISIBLE
        findViewById<android.widget.ImageView>(R.id.flagShowTexture).visibility = View.INVISIBLE

        findViewById<TextView>(R.id.btnShowPointCloud).background = null
        findViewById<TextView>(R.id.btnShowMesh).background = null
        findViewById<TextView>(R.id.btnShowTexture).background = null

        // 重新设置对应选中状态
        when(step) {
            ScanStep.PointCloud -> {
                findViewById<TextView>(R.id.btnShowPointCloud).isSelected = true
                findViewById<android.widget.ImageView>(R.id.flagShowPointCloud).visibility = View.VISIBLE
            }

            ScanStep.Mesh -> {
                findViewById<TextView>(R.id.btnShowMesh).isSelected = true
                findViewById<android.widget.ImageView>(R.id.flagShowMesh).visibility = View.VISIBLE
            }

            ScanStep.Texture -> {
                findViewById<TextView>(R.id.btnShowTexture).isSelected = true
                findViewById<android.widget.ImageView>(R.id.flagShowTexture).visibility = View.VISIBLE
            }

            else -> {}
        }
    }

    /**
     * Called for each request-render event; the native renderer is asked for a new frame, and what
     * it draws comes from the state the SDK already holds.
     */
    private fun render() {
        OgreNative.requestRender()
    }

    /**
     * Back is swallowed while the loading overlay is visible, so a release or load already running
     * cannot be interrupted.
     */
    override fun onBackPressed() {
        // 加载中不响应
        if (findViewById<LinearLayout>(R.id.layoutLoading).visibility == View.VISIBLE) return
        // 释放所有ply资源后退出
        doExitRelease { onBackPressedExit() }
    }

    // 点击恢复为初始视图
    private fun onResetAxisClick(view: View) {
        SharedEventHub.getResetView().postValue(null)
    }

    private fun onPointCloudClick(view: View) {
        showRenderView(RENDER_MODE_POINT_CLOUD)
    }

    private fun onMeshClick(view: View) {
        showRenderView(RENDER_MODE_MESH)
    }

    private fun onTextureClick(view: View) {
        showRenderView(RENDER_MODE_TEXTURE)
    }

    /**
     * The capture task gets the project name and the current preview rotation, with 0 when no
     * helper exists yet.
     */
    private fun onCaptureToDcimClick(view: View) {
        val html = projectName
        val rotation = previewRotationHelper?.previewRotation ?: 0
        // The task runs on a plain background thread, and the tip is shown at once, before the
        // capture has finished.
        Thread(ProjectPreviewCaptureTask(html, rotation)).start()
        showTip(ContextUtils.getString(R.string.CaptureToDCIM))
    }

    // 切换到下一个
    private fun showNextProject(view: View) {
        // The index is looked up by name on every click because loadPlyModel is what changes
        // projectName.
        val list = mViewModule.modelList.value
        list?.let { projectList ->
            // 先找到当前工程的索引位置
            var curIndex = -1
            for ((index, projectInfoBean) in projectList.withIndex()) {
                if (projectInfoBean.projectName == projectName) {
                    curIndex = index
                    break
                }
            }
            // At the last item nothing happens. If the name is missing, curIndex stays -1, which
            // is below size - 1 for any non-empty list, so the step lands on index 0.
            if (curIndex < projectList.size - 1){
                curIndex += 1
                // 预显示loading等待
                SharedEventHub.getLoadingInfo().postValue(LoadingInfo(true, ContextUtils.getString(R.string.Loading)))
                // 加载PLY文件
                loadPlyModel(projectList[curIndex].projectName)

                // 设置总数和当前位置显示
                updateProjectShowIndex(projectList.size, curIndex)
            }
        }
    }

    // 切换到上一个
    private fun showPreviousProject(view: View) {
        // Mirror of showNextProject, but index 0 and a missing name both leave the display
        // unchanged because the test needs curIndex >= 1.
        val list = mViewModule.modelList.value
        list?.let { projectList ->
            // 先找到当前工程的索引位置
            var curIndex = -1
            for ((index, projectInfoBean) in projectList.withIndex()) {
                if (projectInfoBean.projectName == projectName) {
                    curIndex = index
                    break
                }
            }
            if (curIndex >= 1){
                curIndex -= 1
                // 预显示loading等待
                SharedEventHub.getLoadingInfo().postValue(LoadingInfo(true, ContextUtils.getString(R.string.Loading)))
                // 加载PLY文件
                loadPlyModel(projectList[curIndex].projectName)

                // 设置总数和当前位置显示
                updateProjectShowIndex(projectList.size, curIndex)
            }
        }
    }

    // 更新显示的项目索引 x/y
    private fun updateProjectShowIndex(count: Int, curCount: Int) {
        // 设置总数和当前位置显示
        if (count > 1) {
            // With more than one project the counter is white; with one or none it uses a fixed
            // color string instead of the white resource.
            findViewById<TextView>(R.id.tvModelIndex).setTextColor(getColor(R.color.white))
            findViewById<TextView>(R.id.tvModelIndexSlice).setTextColor(getColor(R.color.white))
            findViewById<TextView>(R.id.tvModelCount).setTextColor(getColor(R.color.white))
        } else {
            findViewById<TextView>(R.id.tvModelIndex).setTextColor(Color.parseColor("#B3FFFFFF"))
            findViewById<TextView>(R.id.tvModelIndexSlice).setTextColor(Color.parseColor("#B3FFFFFF"))
            findViewById<TextView>(R.id.tvModelCount).setTextColor(Color.parseColor("#B3FFFFFF"))
        }
        // curCount is zero-based and is shown plus one: count 3 with curCount 0 displays 1 and 3.
        findViewById<TextView>(R.id.tvModelCount).text = "$count"
        findViewById<TextView>(R.id.tvModelIndex).text = "${curCount + 1}"
    }

    /**
     * Runs on the main thread after the background release; the overlay is hidden before the exit
     * callback runs.
     */
    private fun onReleaseFinished(callback: Runnable) {
        SharedEventHub.getShowLoading().postValue(false)
        callback.run()
    }

    /**
     * Shows the overlay, then does the slow work in a coroutine so the UI thread is not blocked;
     * the callback only runs once that work is done.
     */
    private fun doExitRelease(callback: Runnable) {
        SharedEventHub.getShowLoading().postValue(true)
        GlobalScope.launch {
            LogUtil.info("doExitRelease start")
            // The preview image is written as preview.png inside the project folder, using the
            // same rotation as the on-screen preview.
            val previewScreenname = PathConfig.PATH_MAIN_PROJECT + "MiracoLibrary/" + projectName + "/preview.png"
            val previewScreenCamera = false
            val previewRotation = previewRotationHelper?.previewRotation ?: 0
            ModelProcessSdkProcessor.modelScreenCapture(previewScreenCamera, previewScreenname, previewRotation)
            // A fixed 200 ms pause follows the capture request before the cache update.
            delay(200)

            // Runs after the capture, so the cached model data is refreshed before the process is
            // killed.
            ScanProcessor.getInstance().updateModelCache()

            LogUtil.info("doExitRelease end")
            // The callback is handed back to the main handler because it calls finish and touches
            // views.
            if (App.instance != null) {
                BaseApplication.instance.mainHandler?.post { onReleaseFinished(callback) }
            }
        }
    }

    /**
     * Finishes first and kills the process 100 ms later on the main handler.
     */
    private fun onBackPressedExit() {
        // 退出
        finish()
        if (App.instance != null) {
            BaseApplication.instance.mainHandler?.postDelayed({
                onExitProcessRequested(this)
            }, 100)
        }
    }

    /**
     * Same finish-then-kill order as onBackPressedExit, but reached from the on-screen back
     * button.
     */
    private fun finishAndExitProcess() {
        finish()
        if (App.instance != null) {
            BaseApplication.instance.mainHandler?.postDelayed({
                runDeferred(this)
            }, 100)
        }
    }

    /**
     * Ends the whole app process, not only this activity; any other activity in the process goes
     * with it.
     */
    private fun exitSelfProcess() {
        // 关闭当前进程
        Process.killProcess(Process.myPid())
        System.exit(0)
    }

    /**
     * Registers this activity with ContextUtils on every resume, so it becomes the attached
     * activity again after returning from the share or packaging screens.
     */
    override fun onResume() {
        super.onResume()

        ContextUtils.attachActivity(this)
    }

    // 加载PLY Model
    private fun loadPlyModel(projectName: String) {
        // Paths are cleared first so that a kind of file missing from the new project cannot keep
        // the previous project's path.
        fusePlyPath = ""
        meshPlyPath = ""
        texPlyPath = ""

        this.projectName = projectName

        findViewById<TextView>(R.id.tvModelName).text = projectName
        // Files are matched by exact name. Within one group the array order is not a priority:
        // whichever matching file listFiles returns last sets the path.
        val filterFileNameTex = arrayOf("fuse_mesh_tex.ply", "model_mesh_text.ply","model_mesh_tex.ply")
        val filterFileNameMesh = arrayOf("fuse_mesh_rgb.ply", "fuse_mesh.ply", "model_mesh.ply")
        val filterFileNameFuse = arrayOf("fuse.ply", "model_pointcloud.ply")
        // 找到工程下的 ply 文件
        val projectPath = PathConfig.PATH_MAIN_PROJECT + "MiracoLibrary/" + projectName
        val projectFolder = File(projectPath)
        // The folder's modified time is updated every time a project is opened.
        projectFolder.setLastModified(System.currentTimeMillis())
        projectFolder.listFiles()?.let {
            if (it.isNotEmpty()) {
                // 遍历工程下所有文件
                for (file in it) {
                    // Each file is checked against all three groups, so one folder can fill the
                    // texture, mesh and point-cloud paths at the same time.
                    val fileName = file.name
                    for (i in filterFileNameTex.indices) {
                        // 有贴图文件以最高优先级为主显示文件
                        if (fileName == filterFileNameTex[i]) {
                            texPlyPath = file.absolutePath
                            break
                        }
                    }
                    for (i in filterFileNameMesh.indices) {
                        // 无贴图文件以第二优先级为主显示文件
                        if (fileName == filterFileNameMesh[i]) {
                            meshPlyPath = file.absolutePath
                            break
                        }
                    }
                    for (i in filterFileNameFuse.indices) {
                        // 无贴图文件以第三优先级为主显示文件
                        if (fileName == filterFileNameFuse[i]) {
                            fusePlyPath = file.absolutePath
                            break
                        }
                    }
                }
            }
        }

        // 默认都关闭不可选
        findViewById<TextView>(R.id.btnShowPointCloud).isEnabled = false
        // All buttons start disabled, and only a found path enables its button, so clicks never
        // ask for an empty path from the buttons.
        findViewById<TextView>(R.id.btnShowMesh).isEnabled = false
        findViewById<TextView>(R.id.btnShowTexture).isEnabled = false
        // 存在文件才能选择对应显示文件
        if (!TextUtils.isEmpty(fusePlyPath)) {
            findViewById<TextView>(R.id.btnShowPointCloud).isEnabled = true
        }

        if (!TextUtils.isEmpty(meshPlyPath)) {
            findViewById<TextView>(R.id.btnShowMesh).isEnabled = true
        }

        if (!TextUtils.isEmpty(texPlyPath)) {
            findViewById<TextView>(R.id.btnShowTexture).isEnabled = true
        }

        // 自动显示最高选项
        if (!TextUtils.isEmpty(texPlyPath)) {
            // Picks the richest model: texture over mesh over point cloud. With no match, nothing
            // is loaded and the screen keeps whatever the SDK last drew.
            mViewModule.loadPlyModel(texPlyPath, ScanStep.Texture)
        } else if (!TextUtils.isEmpty(meshPlyPath)) {
            mViewModule.loadPlyModel(meshPlyPath, ScanStep.Mesh)
        } else if (!TextUtils.isEmpty(fusePlyPath)) {
            mViewModule.loadPlyModel(fusePlyPath, ScanStep.PointCloud)
        }
    }

    // 加载中
    private fun showLoading(loading: Boolean) {
        // The spinner is started and stopped together with the overlay, so it only animates while
        // visible.
        val layoutLoading = findViewById<LinearLayout>(R.id.layoutLoading)
        layoutLoading.visibility = if (loading) View.VISIBLE else View.GONE
        if (loading) {
            findViewById<LoadingView>(R.id.loadingView).startSpin()
        } else {
            findViewById<LoadingView>(R.id.loadingView).stopSpin()
        }
    }

    /**
     * 刷新当前展示的内容
     */
    private fun showRenderView(mode: Int) {
        // 设置当前效果显示
        curRenderMode = mode
        // The overlay is shown before the load starts, and onBackPressed ignores the back key
        // while it is up.
        SharedEventHub.getShowLoading().postValue(true)
        // 更新最优显示
        val renderMode = curRenderMode
        val fusePath = fusePlyPath
        val meshPath = meshPlyPath
        val texPath = texPlyPath
        GlobalScope.launch {
            // The mode and paths are taken when the click happened, not when the coroutine runs.
            when(renderMode) {
                RENDER_MODE_POINT_CLOUD -> {
                    mViewModule.loadPlyModel(fusePath, ScanStep.PointCloud)
                }

                RENDER_MODE_MESH -> {
                    mViewModule.loadPlyModel(meshPath, ScanStep.Mesh)
                }

                RENDER_MODE_TEXTURE -> {
                    mViewModule.loadPlyModel(texPath, ScanStep.Texture)
                }
            }
        }
        // 关闭所有预览
        findViewById<TextView>(R.id.btnShowOrigin).isSelected = false
        // The origin button is also cleared here, although its container is hidden in initView, so
        // its state stays consistent with the others.
        findViewById<TextView>(R.id.btnShowPointCloud).isSelected = false
        findViewById<TextView>(R.id.btnShowMesh).isSelected = false
        findViewById<TextView>(R.id.btnShowTexture).isSelected = false

        findViewById<android.widget.ImageView>(R.id.flagShowOrigin).visibility = View.INVISIBLE
        findViewById<android.widget.ImageView>(R.id.flagShowPointCloud).visibility = View.INVISIBLE
        findViewById<android.widget.ImageView>(R.id.flagShowMesh).visibility = View.INVISIBLE
        findViewById<android.widget.ImageView>(R.id.flagShowTexture).visibility = View.INVISIBLE

        findViewById<TextView>(R.id.btnShowOrigin).background = null
        findViewById<TextView>(R.id.btnShowPointCloud).background = null
        findViewById<TextView>(R.id.btnShowMesh).background = null
        findViewById<TextView>(R.id.btnShowTexture).background = null

        // 重新设置对应选中状态
        when(curRenderMode) {
            // The selection follows the requested mode right away; onScanStepChanged rebuilds it
            // again when the view model publishes its step.
            RENDER_MODE_POINT_CLOUD -> {
                findViewById<TextView>(R.id.btnShowPointCloud).isSelected = true
                findViewById<android.widget.ImageView>(R.id.flagShowPointCloud).visibility = View.VISIBLE
            }

            RENDER_MODE_MESH -> {
                findViewById<TextView>(R.id.btnShowMesh).isSelected = true
                findViewById<android.widget.ImageView>(R.id.flagShowMesh).visibility = View.VISIBLE
            }

            RENDER_MODE_TEXTURE -> {
                findViewById<TextView>(R.id.btnShowTexture).isSelected = true
                findViewById<android.widget.ImageView>(R.id.flagShowTexture).visibility = View.VISIBLE
            }
        }
    }
}
