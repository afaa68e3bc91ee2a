/*
 * Runs the processing panel for one project within a list of projects. getInstance packs the
 * project name, the list scope and the source page into arguments, which initView reads back.
 * initData then asks the view module for the list, and the observed list picks the matching
 * project and loads it. Results of fuse, mesh and texture arrive as SharedEventHub events that
 * switch curRenderMode, and isAutoProcess chains them one after another. Clip mode, undo and redo
 * go through ModelProcessSdkProcessor; the undo and redo buttons are re-read from it after clip
 * changes and results. Going back, stepping to another model or opening the library first runs
 * DoExitReleaseJob and acts only in the Runnable it is given.
 */
package com.garvevo.revoscan.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import app.common.LogUtil
import app.display.ContextUtils
import app.display.ModelCaptureTask
import app.livedata.SharedEventHub
import app.scan.process.ScanProcessor
import app.scanpanel.jobs.AutoProcessMeshJob
import app.scanpanel.jobs.HandleStartTextureCoroutine
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.module.scanmanange.PreviewRotationHelper
import com.garvevo.module.scanmanange.ScanStep
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.LoadingInfo
import com.garvevo.revoscan.bean.MeshConfigModel
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.bean.ScanProjectInfoBean
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.activity.ModelLibActivity
import com.garvevo.revoscan.ui.activity.ScanViewClickListener
import com.garvevo.revoscan.ui.dialog.CloudHandleDialog
import com.garvevo.revoscan.ui.dialog.MeshHandleDialog
import com.garvevo.revoscan.vm.ProcessPanelViewModule
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * 处理面板：渲染模式、点云融合与点云工具、网格与网格工具、纹理、一键处理、剪切（撤销/重做/保存）、
 * 上一个/下一个模型、退出。模型本身由 ProcessMainFragment 加载和绘制。
 */
class ProcessPanelFragment : BaseVmFragment<ProcessPanelViewModule>() {

    /**
     * These keys are shared by getInstance, which writes the arguments, and initView, which reads
     * them.
     */
    companion object {
        private const val PROJECT_NAME = "PROJECT_NAME"
        private const val ONLY_SHOW_SELF = "ONLY_SHOW_SELF"
        private const val SOURCE_FROM = "SOURCE_FROM"

        /**
         * sourceFrom picks the back text and whether the scan page is notified on exit;
         * isOnlyShowSelf limits the list to this project.
         */
        fun getInstance(projectName: String, isOnlyShowSelf: Boolean, sourceFrom: Int): ProcessPanelFragment {
            val fragment = ProcessPanelFragment()
            fragment.arguments = Bundle().apply {
                putString(PROJECT_NAME, projectName)
                putBoolean(ONLY_SHOW_SELF, isOnlyShowSelf)
                putInt(SOURCE_FROM, sourceFrom)
            }
            return fragment
        }

        /** The panel background takes clicks so they do not reach the render view below. */
        @JvmStatic
        fun onPlaceholderClickB(view: View) {
        }
    }

    /**
     * These values go into curRenderMode, and each mode button maps to one of them.
     */
    val RENDER_MODE_ORIGIN = 0
    val RENDER_MODE_POINT_CLOUD = 1
    val RENDER_MODE_MESH = 2
    val RENDER_MODE_TEXTURE = 3

    // Bits of modelRenderTypeLoaded
    val MODEL_RENDER_TYPE_ORIGIN = 1
    /**
     * Flags combine by bitwise or; for example, 1 or 4 gives 5, which means origin and mesh are
     * loaded.
     */
    val MODEL_RENDER_TYPE_POINT_CLOUD = 2
    val MODEL_RENDER_TYPE_MESH = 4
    val MODEL_RENDER_TYPE_TEXTURE = 8

    /**
     * Starts as the argument value and is replaced by loadProject whenever another model of the
     * list is loaded.
     */
    var projectName = ""
    private var isOnlyShowSelf = false
    private var sourceFrom = 0

    /**
     * Set by the subScanProjectInfoEvent observer; hasColor is read by curModelIsColor and written
     * by onHasColorChanged.
     */
    var curSubProjectInfoBean: ScanProjectInfoBean? = null
    var previewRotationHelper: PreviewRotationHelper? = null
    val modelProcessLifecycleLock = ReentrantReadWriteLock()
    /**
     * Set true elsewhere when one-key processing starts; the result handlers clear it once the
     * chain ends or any step fails.
     */
    var isAutoProcess = false

    var curRenderMode = RENDER_MODE_ORIGIN
    var modelRenderTypeLoaded = 0
    var curClipMode = false
    // 1 rectangle, 2 lasso
    var curClipType = 1
    /**
     * Filled by the state79 event and read by onFaceCountChanged, so the vertex count has to
     * arrive before the face count that pairs with it.
     */
    var meshVertexCount = 0

    /**
     * Hides the tip view, which showTipMessageView schedules on the main handler.
     */
    val tipRunnable = Runnable {
        view?.findViewById<TextView>(R.id.tvToast)?.visibility = View.GONE
    }

    override fun getLayoutId(): Int = R.layout.fragment_process_panel

    /**
     * A null bean or a hasColor of 0 both count as no colour.
     */
    fun curModelIsColor(): Boolean = (curSubProjectInfoBean?.hasColor ?: 0) != 0

    override fun initView(view: View) {
        // Without arguments the name is empty and sourceFrom is 0, which counts as coming from the
        // scan page for both the back text and the exit broadcast.
        projectName = arguments?.getString(PROJECT_NAME) ?: ""
        isOnlyShowSelf = arguments?.getBoolean(ONLY_SHOW_SELF, false) ?: false
        sourceFrom = arguments?.getInt(SOURCE_FROM, 0) ?: 0
        previewRotationHelper = PreviewRotationHelper(view).also { it.markEnterRotation() }
        view.setOnClickListener(ScanViewClickListener(5))

        view.findViewById<TextView>(R.id.tvProjectName).text = projectName
        refreshTexts()
        view.findViewById<LinearLayout>(R.id.btnBack).setOnClickListener { onBackClick() }
        view.findViewById<ImageView>(R.id.btnShare).setOnClickListener { SharedEventHub.shareModelEvent.value.postValue(projectName) }
        // The previous and next buttons move by one place in the loaded list; stepModel ignores
        // moves past either end.
        view.findViewById<ImageView>(R.id.btnLast).setOnClickListener { stepModel(-1) }
        view.findViewById<ImageView>(R.id.btnNext).setOnClickListener { stepModel(1) }

        view.findViewById<TextView>(R.id.btnOriginMode).setOnClickListener { showRenderViewInner(RENDER_MODE_ORIGIN) }
        view.findViewById<TextView>(R.id.btnPointCloudMode).setOnClickListener { showRenderViewInner(RENDER_MODE_POINT_CLOUD) }
        view.findViewById<TextView>(R.id.btnMeshMode).setOnClickListener { showRenderViewInner(RENDER_MODE_MESH) }
        view.findViewById<TextView>(R.id.btnTextureMode).setOnClickListener { showRenderViewInner(RENDER_MODE_TEXTURE) }

        view.findViewById<TextView>(R.id.btnCloudFuse).setOnClickListener { onCloudFuseClick() }
        view.findViewById<TextView>(R.id.btnAutoHandle).setOnClickListener { onAutoHandleClick() }

        view.findViewById<TextView>(R.id.btnCloudIsolation).setOnClickListener {
            showCloudTool(CloudHandleDialog.SHOW_TYPE_CLOUD_ISOLATION)
        }
        view.findViewById<TextView>(R.id.btnCloudRepeatCheck).setOnClickListener {
            showCloudTool(CloudHandleDialog.SHOW_TYPE_CLOUD_REPEAT_CHECK)
        }
        view.findViewById<TextView>(R.id.btnCloudSmooth).setOnClickListener {
            showCloudTool(CloudHandleDialog.SHOW_TYPE_CLOUD_SMOOTH)
        }
        view.findViewById<TextView>(R.id.btnCloudSimplify).setOnClickListener {
            showCloudTool(CloudHandleDialog.SHOW_TYPE_CLOUD_SIMPLIFY)
        }
        view.findViewById<TextView>(R.id.btnCloudMesh).setOnClickListener { onCloudMeshClick() }
        view.findViewById<TextView>(R.id.btnMeshIsolation).setOnClickListener {
            showMeshTool(MeshHandleDialog.SHOW_TYPE_MESH_ISOLATION)
        }
        view.findViewById<TextView>(R.id.btnMeshSimplify).setOnClickListener {
            showMeshTool(MeshHandleDialog.SHOW_TYPE_MESH_SIMPLIFY)
        }
        view.findViewById<TextView>(R.id.btnMeshSmooth).setOnClickListener {
            showMeshTool(MeshHandleDialog.SHOW_TYPE_MESH_SMOOTH)
        }
        view.findViewById<TextView>(R.id.btnMeshTexture).setOnClickListener { onMeshTextureClick() }

        view.findViewById<TextView>(R.id.btnClip).setOnClickListener { onClipSwitchClick() }
        view.findViewById<TextView>(R.id.btnClipRect).setOnClickListener { onClipRectClick() }
        view.findViewById<TextView>(R.id.btnClipLasso).setOnClickListener { onClipLassoClick() }
        view.findViewById<TextView>(R.id.btnClipApply).setOnClickListener {
            // The loading state is posted before each clip, undo or redo call, so the spinner
            // shows while that work runs.
            SharedEventHub.loadingState.value.postValue(true)
            applyClip()
        }
        view.findViewById<TextView>(R.id.btnClipSave).setOnClickListener {
            SharedEventHub.loadingState.value.postValue(true)
            saveClipAndRender()
        }
        view.findViewById<ImageView>(R.id.btnUndo).setOnClickListener {
            SharedEventHub.loadingState.value.postValue(true)
            GlobalScope.launch { toggleClipMode() }
        }
        view.findViewById<ImageView>(R.id.btnRedo).setOnClickListener {
            SharedEventHub.loadingState.value.postValue(true)
            redoClipAndRender()
        }
        // Sets the first enabled state from the SDK before any clip action.
        refreshUndoRedoState()
    }

    fun refreshTexts() {
        // From the scan page back means "Scan", from the model library "Back".
        requireView().findViewById<TextView>(R.id.tvBack).text =
            ContextUtils.getString(if (sourceFrom == 0) R.string.Scan else R.string.Back)
    }

    /** Clears the running marks of fuse, one-key processing and texture. */
    fun onHandleItemReset() {
        // Returns quietly when the view is already gone, because a result may arrive after the
        // view is destroyed.
        val root = view ?: return
        root.findViewById<ImageView>(R.id.ivCloudFuse).visibility = View.INVISIBLE
        root.findViewById<TextView>(R.id.btnCloudFuse).isSelected = false
        root.findViewById<ImageView>(R.id.ivAutoHandle).visibility = View.INVISIBLE
        root.findViewById<TextView>(R.id.btnAutoHandle).isSelected = false
        MeshTextureAction.resetMeshTextureView(root.findViewById(R.id.ivMeshTexture), root.findViewById(R.id.btnMeshTexture))
    }

    fun onCloudFuseClick() {
        val ivCloudFuse = requireView().findViewById<ImageView>(R.id.ivCloudFuse)
        val btnCloudFuse = requireView().findViewById<TextView>(R.id.btnCloudFuse)
        // Shows the running mark before the action starts; onHandleItemReset clears it again.
        ivCloudFuse.visibility = View.VISIBLE
        btnCloudFuse.isSelected = true
        CloudHandleAction(this, ivCloudFuse, btnCloudFuse).invoke()
    }

    fun onAutoHandleClick() {
        val ivAutoHandle = requireView().findViewById<ImageView>(R.id.ivAutoHandle)
        val btnAutoHandle = requireView().findViewById<TextView>(R.id.btnAutoHandle)
        ivAutoHandle.visibility = View.VISIBLE
        btnAutoHandle.isSelected = true
        // The confirmation wraps DoAutoHandleAction and receives the same mark views.
        AutoHandleConfirmAction(this, DoAutoHandleAction(this), ivAutoHandle, btnAutoHandle).invoke()
    }

    fun onMeshTextureClick() {
        val ivMeshTexture = requireView().findViewById<ImageView>(R.id.ivMeshTexture)
        val btnMeshTexture = requireView().findViewById<TextView>(R.id.btnMeshTexture)
        MeshTextureAction(this, ivMeshTexture, btnMeshTexture, DoTextureAction(this)).invoke()
    }

    fun onClipSwitchClick() {
        // The one clip button works both ways: in clip mode it saves and renders, and otherwise it
        // starts clip mode.
        if (curClipMode) {
            SharedEventHub.loadingState.value.postValue(true)
            saveClipAndRender()
        } else {
            SharedEventHub.loadingState.value.postValue(true)
            startClipMode()
        }
    }

    fun onClipRectClick() {
        SharedEventHub.loadingState.value.postValue(true)
        initScanViewPanelClip4()
    }

    fun onClipLassoClick() {
        SharedEventHub.loadingState.value.postValue(true)
        initScanViewPanelClip5()
    }

    override fun initData() {
        // With isOnlyShowSelf the list holds this project alone; otherwise its whole group.
        mViewModule.requestProjectModelList(isOnlyShowSelf, projectName)
    }

    override fun registeObserver() {
        mViewModule.getProjects().observe(this) { list -> onProjectsLoaded(list) }
        // Results and counts below come from shared events observed with this fragment as owner.
        SharedEventHub.subScanProjectInfoEvent.observeInFragment(this) { info ->
            curSubProjectInfoBean = info
        }
        SharedEventHub.fuseResult.observeInFragment(this) { success -> onFuseResult(success) }
        SharedEventHub.meshResult.observeInFragment(this) { success -> onMeshResult(success) }
        SharedEventHub.textureResultEvent.observeInFragment(this) { success -> onTextureResult(success) }
        SharedEventHub.state78.observeInFragment(this) { count -> onCloudPointCountChanged(count) }
        SharedEventHub.state79.observeInFragment(this) { count -> meshVertexCount = count }
        SharedEventHub.state80.observeInFragment(this) { faceCount -> onFaceCountChanged(faceCount) }
        SharedEventHub.tipEvent.observeEvent(this) { tip -> showTipMessageView(tip) }
    }

    fun onCloudPointCountChanged(count: Int) {
        // The count is handed to a coroutine so that the main thread does not wait on it.
        GlobalScope.launch { registeObserver13(count) }
    }

    fun onPointCloudCountReady() {
        GlobalScope.launch { onMessageEvent1() }
    }

    fun onMeshCountChanged() {
        GlobalScope.launch {
            // Both counts are fetched from the SDK inside the coroutine rather than taken from the
            // events.
            registeObserver14(ModelProcessSdkProcessor.getMeshVertexCount(), ModelProcessSdkProcessor.getMeshTriangleCount())
        }
    }

    fun onHasColorChanged(hasColor: Boolean) {
        // Does nothing when no project info has arrived; true is stored as 1 and false as 0.
        curSubProjectInfoBean?.hasColor = if (hasColor) 1 else 0
    }

    /** Screenshot of the model into the gallery, as on the frame-process page. */
    fun onPreviewCaptured() {
        // Falls back to rotation 0 when initView has not yet created the helper.
        val rotation = previewRotationHelper?.previewRotation ?: 0
        Thread(ModelCaptureTask(rotation, projectName)).start()
        showTipMessageView(ContextUtils.getString(R.string.CaptureToDCIM))
    }

    fun onFaceCountChanged(faceCount: Int) {
        // The vertex count is copied before launching, so the coroutine pairs the face count with
        // the value current at this event.
        val vertexCount = meshVertexCount
        GlobalScope.launch { registeObserver14(vertexCount, faceCount) }
    }

    fun onProjectsLoaded(list: List<ProjectInfoBean>) {
        // If the current name is missing from the list, nothing is loaded and the panel keeps its
        // previous content.
        val index = list.indexOfFirst { it.projectName == projectName }
        if (index >= 0) {
            loadProject(list[index], index, list.size)
        }
    }

    private fun loadProject(bean: ProjectInfoBean, index: Int, count: Int) {
        projectName = bean.projectName
        // Clears every loaded flag so that the new model starts with none.
        modelRenderTypeLoaded = 0
        requireView().findViewById<TextView>(R.id.tvProjectName).text = projectName
        // The index is shown from one; for example, index 0 of a three-item list shows "1" and
        // "3".
        requireView().findViewById<TextView>(R.id.tvModelIndex).text = "${index + 1}"
        requireView().findViewById<TextView>(R.id.tvModelCount).text = "$count"
        SharedEventHub.loadProjectEvent.value.postValue(bean)
        mViewModule.loadSubScanProjectInfo(projectName)
        // The furthest processing step on disk decides the first render mode.
        val step = ScanProjectBase.getProjectScanStep(ScanProjectBase.getProjectDir(projectName))
        // The mapping goes Texture to texture mode, Mesh to mesh mode and PointCloud to
        // point-cloud mode; any other step, including a missing one, falls back to the origin
        // view.
        curRenderMode = when (step) {
            ScanStep.Texture.ordinal -> RENDER_MODE_TEXTURE
            ScanStep.Mesh.ordinal -> RENDER_MODE_MESH
            ScanStep.PointCloud.ordinal -> RENDER_MODE_POINT_CLOUD
            else -> RENDER_MODE_ORIGIN
        }
        showRenderViewInner(curRenderMode)
    }

    /** Previous (-1) or next (+1) model of the list; the current one is saved on the way out. */
    fun stepModel(step: Int) {
        // Does nothing until the project list has loaded once.
        val list = mViewModule.getProjects().value ?: return
        val curIndex = list.indexOfFirst { it.projectName == projectName }
        val newIndex = curIndex + step
        // For a list of 3 with the current model at index 2, step +1 gives 3, which is at least
        // the size, so the method returns before any loading shows.
        if (curIndex < 0 || newIndex < 0 || newIndex >= list.size) {
            return
        }
        SharedEventHub.loadingInfo.postValue(LoadingInfo(true, ContextUtils.getString(R.string.Loading)))
        GlobalScope.launch {
            // The current model is released first, and the next model loads in the callback, which
            // is also the only place the loading dialog is hidden.
            DoExitReleaseJob.doExitRelease(this@ProcessPanelFragment, Runnable {
                loadProject(list[newIndex], newIndex, list.size)
                SharedEventHub.loadingInfo.postValue(LoadingInfo(false, ""))
            })
        }
    }

    fun showRenderViewInner(renderMode: Int) {
        curRenderMode = renderMode
        showRenderViewInner1 {
            // The block reads view again and stops if the fragment no longer has one.
            val root = view ?: return@showRenderViewInner1
            root.findViewById<TextView>(R.id.btnOriginMode).isSelected = curRenderMode == RENDER_MODE_ORIGIN
            root.findViewById<TextView>(R.id.btnPointCloudMode).isSelected = curRenderMode == RENDER_MODE_POINT_CLOUD
            root.findViewById<TextView>(R.id.btnMeshMode).isSelected = curRenderMode == RENDER_MODE_MESH
            root.findViewById<TextView>(R.id.btnTextureMode).isSelected = curRenderMode == RENDER_MODE_TEXTURE
            SharedEventHub.refreshRender.postValue(null)
        }
    }

    /**
     * Enters or leaves clip mode; type 1 clips with a rectangle, 2 with a lasso.
     */
    fun setClipMode(isClip: Boolean, clipType: Int) {
        // Both fields change before the SDK call and before the view check, so the state stays
        // current even with no view.
        curClipMode = isClip
        curClipType = clipType
        if (isClip) {
            ModelProcessSdkProcessor.modelClipStart(
                if (clipType == 2) com.garvevo.module.scanmanange.SelectMethod.RV_LASSO_METHOD
                else com.garvevo.module.scanmanange.SelectMethod.RV_RECT_METHOD
            )
        } else {
            ModelProcessSdkProcessor.modelClipEnd()
        }
        val root = view ?: return
        root.findViewById<LinearLayout>(R.id.layoutClipHandle).visibility = if (isClip) View.VISIBLE else View.GONE
        root.findViewById<TextView>(R.id.btnClip).isSelected = isClip
        // A button is highlighted only for type 1 or 2, and only while clip mode is on.
        root.findViewById<TextView>(R.id.btnClipRect).isSelected = isClip && clipType == 1
        root.findViewById<TextView>(R.id.btnClipLasso).isSelected = isClip && clipType == 2
        refreshUndoRedoState()
    }

    /** Leaves any isolation or overlap detection shown on the model. */
    fun cancelDetectState() {
        // The mesh and texture modes clear mesh isolation; the origin and point-cloud modes clear
        // both point-cloud isolation and overlap.
        if (curRenderMode == RENDER_MODE_MESH || curRenderMode == RENDER_MODE_TEXTURE) {
            ModelProcessSdkProcessor.meshCancleIsolated()
        } else {
            ModelProcessSdkProcessor.pointCloudCancleIsolated()
            ModelProcessSdkProcessor.pointCloudCancleOverlap()
        }
        SharedEventHub.refreshRender.postValue(null)
    }

    fun refreshUndoRedoState() {
        val root = view ?: return
        root.findViewById<ImageView>(R.id.btnUndo).isEnabled = ModelProcessSdkProcessor.modelClipCanUndo()
        root.findViewById<ImageView>(R.id.btnRedo).isEnabled = ModelProcessSdkProcessor.modelClipCanRedo()
    }

    fun showCloudTool(showType: Int) {
        // The dialog is anchored inside the point-cloud tool layout.
        CloudHandleDialog(showType).showDialog(requireView().findViewById<LinearLayout>(R.id.layoutPointCloudHandle))
    }

    fun showMeshTool(showType: Int) {
        MeshHandleDialog(showType).showDialog(requireView().findViewById<LinearLayout>(R.id.layoutMeshHandle))
    }

    fun onCloudMeshClick() {
        val dialog = MeshHandleDialog(MeshHandleDialog.SHOW_TYPE_MESH_MESH)
        // New scanners get the mesh panel with modes; older ones the single mesh level.
        if (MeshConfigModel.supportNewMeshPanel(ScanProcessor.getInstance().scannerSn)) {
            dialog.setMeshPanelCallback(projectName, MeshPanelApplyCallback(this))
        } else {
            dialog.setMeshCallback(projectName, MeshApplyCallback(this))
        }
        // The meshing dialog shows in the point-cloud tool layout, not in layoutMeshHandle.
        dialog.showDialog(requireView().findViewById<LinearLayout>(R.id.layoutPointCloudHandle))
    }

    fun onFuseResult(success: Boolean) {
        LogUtil.info("onFuseResult $success, isAutoProcess=$isAutoProcess")
        if (success) {
            showRenderViewInner(RENDER_MODE_POINT_CLOUD)
            // One-key processing goes on with the mesh.
            if (isAutoProcess) {
                // Runs in viewModelScope, so the mesh job is cancelled when the view module is
                // cleared.
                mViewModule.viewModelScope.launch { AutoProcessMeshJob().run() }
            }
        } else {
            // A failed fuse ends one-key processing, so any later mesh or texture result does not
            // chain on.
            isAutoProcess = false
        }
        refreshUndoRedoState()
    }

    fun onMeshResult(success: Boolean) {
        LogUtil.info("onMeshResult $success, isAutoProcess=$isAutoProcess")
        if (success) {
            showRenderViewInner(RENDER_MODE_MESH)
            // One-key processing of a colour model ends with the texture.
            if (isAutoProcess && curModelIsColor()) {
                mViewModule.viewModelScope.launch { HandleStartTextureCoroutine() }
            } else {
                // A model without colour ends the chain at the mesh.
                isAutoProcess = false
            }
        } else {
            isAutoProcess = false
        }
        refreshUndoRedoState()
    }

    fun onTextureResult(success: Boolean) {
        LogUtil.info("onTextureResult $success")
        // A texture result always ends one-key processing, whether it succeeds or fails.
        isAutoProcess = false
        if (success) {
            showRenderViewInner(RENDER_MODE_TEXTURE)
        }
        refreshUndoRedoState()
    }

    /** Shows a tip over the model for two seconds; a newer tip restarts the time. */
    fun showTipMessageView(tip: String?) {
        if (tip.isNullOrEmpty()) {
            return
        }
        // Without a view the tip is dropped.
        val tvToast = view?.findViewById<TextView>(R.id.tvToast) ?: return
        tvToast.text = tip
        tvToast.visibility = View.VISIBLE
        if (App.currentInstance != null) {
            // Removing the earlier pending hide gives the new tip the full 2000 ms.
            BaseApplication.instance.mainHandler?.removeCallbacks(tipRunnable)
            BaseApplication.instance.mainHandler?.postDelayed(tipRunnable, 2000)
        }
    }

    /**
     * Saves the model state, then goes back: to the model library page (only closes), or to the
     * scan page, which is told the project to continue.
     */
    fun onBackClick() {
        // Processing state is posted before the release job, which then runs the exit action when
        // it finishes.
        SharedEventHub.processingState.postValue(true)
        GlobalScope.launch {
            DoExitReleaseJob.doExitRelease(this@ProcessPanelFragment, Runnable { backToScanPageAction() })
        }
    }

    /** Saves the model state, then opens the model library and closes this page. */
    fun onModelHubOpenClick() {
        SharedEventHub.processingState.postValue(true)
        GlobalScope.launch {
            DoExitReleaseJob.doExitRelease(this@ProcessPanelFragment, Runnable { openModelLibAndExit() })
        }
    }

    fun openModelLibAndExit() {
        ModelLibActivity.startActivity(requireContext())
        // The activity is closed after the library is started, so the back button does not return
        // here.
        requireActivity().finish()
    }

    /** Ends this process after the exit action, as FrameProcessFragment does. */
    fun exitSelfProcess() {
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
    }

    fun backToScanPageAction() {
        // A sourceFrom of 1 only closes the page; any other value sends the project name under the
        // key "projectName" before closing.
        if (sourceFrom != 1) {
            val intent = Intent("action.intent.process.to.scan")
            intent.putExtra("projectName", projectName)
            requireActivity().sendBroadcast(intent)
        }
        requireActivity().finish()
    }
}
