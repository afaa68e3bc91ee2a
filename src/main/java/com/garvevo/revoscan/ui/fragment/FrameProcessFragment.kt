/*
 * Runs the global-marker frame-processing screen for one scan project, which sits in a list the
 * user can page through with previous and next buttons. initData asks the view model for the
 * project batch, and its projects LiveData feeds selectProjectFromList, which calls
 * loadProjectModel. loadProjectModel opens the project, refreshes the borrow-flow toolbar and,
 * half a second later on the main handler, loads the fused markers into the SDK and stores their
 * count. Toolbar buttons and SharedEventHub events pass their checks and then go through
 * doExitRelease, which captures the model and destroys the SDK session off the main thread before
 * running the exit step. Each exit step broadcasts or starts the next screen, finishes the
 * activity and schedules killing this process.
 */
package com.garvevo.revoscan.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.scan.util.ScanHelper
import app.util.DelayUtil
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.module.scanmanange.PreviewRotationHelper
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.module.scanproject.Revo6Info
import com.garvevo.module.scanproject.ScanProjectSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.LoadingInfo
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.bean.ScanProjectInfoBean
import com.garvevo.revoscan.bean.ScanReopenMode
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.activity.ModelLibActivity
import com.garvevo.revoscan.ui.activity.ScanActivity
import com.garvevo.revoscan.ui.dialog.ConfirmDialog
import com.garvevo.revoscan.ui.dialog.FrameProcessMoreBubbleDialog
import com.garvevo.revoscan.vm.FrameProcessViewModule
import device.DeviceModels
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.livedata.SharedEventHub
import flow.FlowContext
import flow.GlobalMarkerFlow
import app.scan.process.ScanProcessor
import app.common.ActivityTracker
import app.common.LogUtil
import app.common.SettingsStore
import app.display.ContextUtils
import app.display.DeviceModel
import app.display.DisplayUtils
import app.display.ModelCaptureTask

/**
 * projectName picks the starting project in the loaded list and is overwritten on every page
 * switch. onlyShowSelf is passed straight to loadBatchProjects. sourceFrom 0 labels back as Scan
 * and shows the model-lib entry; sourceFrom 1 labels it Back and hides that entry. borrowFlow lets
 * applyFlowBorrowChrome look up a GlobalMarkerFlow context for the loaded project.
 */
class FrameProcessFragment(
    var projectName: String = "",
    var onlyShowSelf: Boolean = false,
    var sourceFrom: Int = 0,
    var borrowFlow: Boolean = false
) : BaseVmFragment<FrameProcessViewModule>() {
    /**
     * Set by loadProjectModel. It stays null until the first project from the list is loaded, and
     * exit paths read its name and path.
     */
    private var mProjectInfoBean: ProjectInfoBean? = null
    /**
     * Last sub-project received from curSubProject. restoreBackChrome posts it again so observers
     * see it again after a title reset.
     */
    private var curSubProjectInfoBean: ScanProjectInfoBean? = null
    /**
     * Surface type of the loaded project, read from ScanProcessor. It stays -1 until a project is
     * loaded and is passed to the marker-sync check before continuing a scan.
     */
    private var curSurfaceType = -1
    /**
     * Created in initView. Its previewRotation is passed to every model screen capture and to
     * ModelCaptureTask, with 0 used when it is null.
     */
    private var previewRotationHelper: PreviewRotationHelper? = null
    /**
     * Scanner serial stored with the loaded project. onScannerConnectionChecked compares it to the
     * currently connected id and refuses to continue when they differ.
     */
    private var serialNum = ""

    /** 借用流模式下当前项目对应的 flowContext（否则为 null） */
    private var flowContext: FlowContext? = null

    /**
     * 借用流 chrome 适配：
     * - 无 flowContext：沿用原视觉，隐藏「新建项目」
     * - 有 flowContext：隐藏分享/更多/模型库，显示「新建项目」（newCreate 时显示为「退出」）
     */
    private fun applyFlowBorrowChrome(bean: ProjectInfoBean?) {
        // Recomputed on every project load and title reset, so flowContext always matches the
        // project currently shown. Outside borrow mode it is forced to null, whatever flows exist.
        flowContext = if (borrowFlow) GlobalMarkerFlow.flowFor(bean?.projectPath) else null
        val inBorrowFlow = flowContext != null
        val borrowerLocalCreate = inBorrowFlow && flowContext?.newCreate == true

        // In normal mode the new-project button is GONE, and the branches below then leave its
        // text and icon untouched.
        requireView().findViewById<TextView>(R.id.btnNewProject).visibility = if (inBorrowFlow) View.VISIBLE else View.GONE
        if (borrowerLocalCreate) {
            requireView().findViewById<TextView>(R.id.btnNewProject).text = ContextUtils.getString(R.string.GlobalMarkerFlowExit)
            requireView().findViewById<TextView>(R.id.btnNewProject).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            requireView().findViewById<TextView>(R.id.btnNewProject)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_17))
        } else if (inBorrowFlow) {
            requireView().findViewById<TextView>(R.id.btnNewProject).text = ContextUtils.getString(R.string.AddNew)
            requireView().findViewById<TextView>(R.id.btnNewProject)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_continue_scan, 0, 0, 0)
            requireView().findViewById<TextView>(R.id.btnNewProject)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_15))
        }

        // 借用流中隐藏分享/更多/模型库入口
        requireView().findViewById<ImageView>(R.id.btnShare).visibility = if (inBorrowFlow) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.btnMore).visibility = if (inBorrowFlow) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.btnModelLib).visibility = if (inBorrowFlow) View.GONE else View.VISIBLE
        // The divider is hidden together with the model-lib button, so in borrow mode no separator
        // is left with nothing beside it.
        requireView().findViewById<View>(R.id.top_left_splite_line).visibility = if (inBorrowFlow) View.GONE else View.VISIBLE
        // 自建流：隐藏上一个/下一个项目切换
        requireView().findViewById<LinearLayout>(R.id.layoutFrameProcessPager).visibility = if (borrowerLocalCreate) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.btnUseMarkerScan).setBackgroundResource(
            if (inBorrowFlow) R.drawable.bg_btn_use_marker_scan_borrow else R.drawable.bg_btn_use_marker_scan
        )
        // Precedence matters: borrow mode shows Resume whatever sourceFrom is, and only outside it
        // does sourceFrom 0 give Scan. Any other value, including 1, gives Back.
        requireView().findViewById<TextView>(R.id.tvBack).text =
            when {
                inBorrowFlow -> ContextUtils.getString(R.string.Resume)
                sourceFrom == 0 -> ContextUtils.getString(R.string.Scan)
                else -> ContextUtils.getString(R.string.Back)
            }
        LogUtil.info("[GMFLOW] borrow chrome=${inBorrowFlow} newCreate=${borrowerLocalCreate} project=${bean?.projectName} sourceFrom=$sourceFrom borrowFlow=$borrowFlow")
    }

    /** 借用流新建模式：结束全局 marker 创建流并回到扫描界面 */
    fun endGlobalMarkerCreateFlowFromDetail() {
        // Ends the self-created flow. Once the SDK is released, it clears the stored flow, tells
        // the scan side through a broadcast, reopens ScanActivity and kills this process a second
        // later.
        LogUtil.info("[GMFLOW] detail exit end flow project=${mProjectInfoBean?.projectName}")
        // The JSON is taken before the release starts, so the broadcast still carries the context
        // even though clearFlow removes it inside the runnable.
        val ctx = flowContext?.toJson()
        doExitRelease(Runnable {
            val projectPath = mProjectInfoBean?.projectPath
            // A null or empty path skips clearFlow, but the broadcast and navigation still happen.
            if (!projectPath.isNullOrEmpty()) {
                GlobalMarkerFlow.clearFlow(projectPath)
            }
            val intent = Intent("action.intent.process.to.scan")
            intent.putExtra("endGlobalMarkerCreateFlow", true)
            intent.putExtra("frameProcessSourceFrom", sourceFrom)
            if (ctx != null) {
                intent.putExtra("flowContextJson", ctx)
            }
            requireActivity().sendBroadcast(intent)
            ScanActivity.startActivity(requireContext())
            requireActivity().finish()
            // The process kill is scheduled only when App.currentInstance exists, because the main
            // handler is reached through BaseApplication.
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed({ exitSelfProcess() }, 1000)
            }
        })
    }

    /**
     * Hides the toast label. It is posted with a delay by showTipText and removed in
     * onDestroyView, because requireView would throw once the view is gone.
     */
    val tipRunnable = Runnable {
        val tip = requireView().findViewById<TextView>(R.id.tvToast)
        tip?.visibility = View.GONE
    }

    override fun getLayoutId(): Int = R.layout.fragment_frame_process

    override fun initView(view: View) {
        // markEnterRotation runs before any capture, so the rotation recorded on entry is the one
        // later captures use.
        val helper = PreviewRotationHelper(view)
        helper.markEnterRotation()
        previewRotationHelper = helper
        requireView().findViewById<LinearLayout>(R.id.btnBack).setOnClickListener { onBackClick() }
        requireView().findViewById<LinearLayout>(R.id.btnModelLib).setOnClickListener { onExitReleaseClick() }
        // Sets the initial labels from sourceFrom. applyFlowBorrowChrome overwrites them once a
        // project loads and a flow is found.
        if (sourceFrom == 0) {
            requireView().findViewById<TextView>(R.id.tvBack).text = ContextUtils.getString(R.string.Scan)
            requireView().findViewById<View>(R.id.top_left_splite_line).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.btnModelLib).visibility = View.VISIBLE
        } else if (sourceFrom == 1) {
            requireView().findViewById<TextView>(R.id.tvBack).text = ContextUtils.getString(R.string.Back)
            requireView().findViewById<View>(R.id.top_left_splite_line).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.btnModelLib).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tvProjectName).text = projectName
        requireView().findViewById<ImageView>(R.id.btnShare).setOnClickListener {
            SharedEventHub.showSharePage.postValue(projectName)
        }
        requireView().findViewById<ImageView>(R.id.btnResetAxis).setOnClickListener {
            SharedEventHub.resetAxisEvent.postValue(null)
        }
        requireView().findViewById<ImageView>(R.id.btnMore).setOnClickListener {
            val bubbleDialog = FrameProcessMoreBubbleDialog()
            val anchor = requireView().findViewById<ImageView>(R.id.btnMore)
            bubbleDialog.showDialog(anchor)
        }
        requireView().findViewById<TextView>(R.id.btnNewProject).setOnClickListener {
            // One button with two roles. In a self-created flow (newCreate) it reads Exit and ends
            // the whole flow. In a borrowed flow it reads AddNew and starts a new marker flow from
            // this project.
            if (isNewCreateBorrowFlow()) {
                // 新建 marker 流：结束整个流
                endGlobalMarkerCreateFlowFromDetail()
            } else {
                // 借用流：为当前项目开启新的全局 marker 流
                startBorrowFlowNewMarkerProject()
            }
        }
        requireView().findViewById<ImageView>(R.id.btnLast).setOnClickListener { onPreviousProjectClicked() }
        requireView().findViewById<ImageView>(R.id.btnNext).setOnClickListener { onNextProjectClicked() }
        requireView().findViewById<LinearLayout>(R.id.btnUseMarkerScan).setOnClickListener {
            SharedEventHub.useMarkerScanEvent.postValue(null)
        }
        // A RANGE3 scanner never sees the marker-scan entry. The check uses the connected camera
        // id at view creation and is not repeated later.
        requireView().findViewById<LinearLayout>(R.id.btnUseMarkerScan).visibility =
            if (DeviceModels.getDeviceModel(SettingsStore.getConnectedCameraId()) == DeviceModel.RANGE3) View.GONE else View.VISIBLE
        // Runs on every layout pass and is never removed, so the title width is clamped again
        // whenever the toolbar lays out.
        requireView().findViewById<FrameLayout>(R.id.layout_toolbar).viewTreeObserver
            .addOnGlobalLayoutListener {
                val toolbarWidth = requireView().findViewById<FrameLayout>(R.id.layout_toolbar).width
                val leftBtnWidth = requireView().findViewById<LinearLayout>(R.id.layout_toolbar_left).width
                val rightBtnWidth = requireView().findViewById<LinearLayout>(R.id.layout_toolbar_right).width
                val titleNameWidth = requireView().findViewById<TextView>(R.id.tvProjectName).width
                val margin: Int = DisplayUtils.dpToPx(requireContext(), 4f)
                // Keeps the title centred by reserving the wider side twice. For example, a 1000
                // px toolbar with left 200, right 260 and margin 8 gives 1000 - 520 - 16 = 464, so
                // a 500 px title is narrowed to 464 and both side labels shrink to 14 dp.
                val centerWidth = toolbarWidth - Math.max(leftBtnWidth, rightBtnWidth) * 2 - margin * 2
                if (titleNameWidth > centerWidth) {
                    val param = requireView().findViewById<TextView>(R.id.tvProjectName).layoutParams
                    param.width = centerWidth
                    requireView().findViewById<TextView>(R.id.tvProjectName).layoutParams = param
                    requireView().findViewById<TextView>(R.id.tvBack).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    requireView().findViewById<TextView>(R.id.tvModelLib).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                }
            }
    }

    /** 当前是否处于新建 marker 流：借用模式 + flowContext.newCreate */
    fun isNewCreateBorrowFlow(): Boolean = borrowFlow && flowContext?.newCreate == true

    /** 借用流：「新建项目」——为当前项目开启新的全局 marker 创建流 */
    fun startBorrowFlowNewMarkerProject() {
        // Captured before the SDK release, so the new flow gets the context JSON even though the
        // runnable clears the stored flow first.
        val ctx = flowContext?.toJson()
        doExitRelease(Runnable { startBorrowFlowNewMarkerProjectForFlow(ctx) })
    }

    override fun initData() {
        // The loading overlay stays up until the delayed marker load in loadProjectModelMain hides
        // it. If projectName is not in the list, nothing hides it.
        SharedEventHub.loadingVisible.postValue(true)
        mViewModule.loadBatchProjects(onlyShowSelf, projectName)
    }

    override fun registeObserver() {
        // Each new list emission reselects the project by current name and reloads it.
        mViewModule.projects.observe(this) { list -> selectProjectFromList(list) }
        SharedEventHub.curSubProject.observeEvent(this) { subProjectInfoBean -> onSubProjectChanged(subProjectInfoBean) }
        // Reset-axis clicks post this event, and the handler sends the SDK view back to its home
        // pose.
        SharedEventHub.resetAxisEvent.observeEvent(this) {
            ModelProcessSdkProcessor.setHome()
        }
        SharedEventHub.tipEvent.observeEvent(this) { tipInfo ->
            showTip(tipInfo)
        }
        SharedEventHub.resetTitleEvent.observeEvent(this) { restoreBackChrome() }
        SharedEventHub.continueScanEvent.observeEvent(this) { onScannerConnectionChecked() }
        SharedEventHub.useMarkerScanEvent.observeEvent(this) { onMarkerScanRequested() }
        SharedEventHub.captureEvent.observeEvent(this) { onCaptureRequested() }
    }

    fun onBackClick() {
        // In borrow mode back does not leave the screen. It raises continueScanEvent, so it goes
        // through the same connection, calibration and support checks as continue-scan.
        if (flowContext != null) {
            LogUtil.info("[GMFLOW] borrow back -> continueScan project=$projectName")
            SharedEventHub.continueScanEvent.postValue(null)
            return
        }
        doExitRelease(Runnable { handleBackPress() })
    }

    fun handleBackPress() {
        // Opened from the model library, so only finishing is needed. No broadcast is sent, and
        // the process is killed after 100 ms.
        if (sourceFrom == 1) {
            LogUtil.info("[GlobalMarkerBack][FrameProcess] btnBack sourceFrom=1 project=$projectName \u2192 finish only (back to ModelLib, no scan broadcast)")
            requireActivity().finish()
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed({ exitSelfProcess() }, 100)
            }
            return
        }
        val intent = Intent("action.intent.process.to.scan")
        // The flag is sent as the string "1", not a boolean, so receivers must read it as a string
        // extra.
        intent.putExtra("isGlobalMarker", "1")
        intent.putExtra("frameProcessSourceFrom", sourceFrom)
        requireActivity().sendBroadcast(intent)
        requireActivity().finish()
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.postDelayed({ exitSelfProcess() }, 100)
        }
    }

    fun onExitReleaseClick() {
        doExitRelease(Runnable { backToModelLibFromDetail() })
    }

    fun backToModelLibFromDetail() {
        // Clears any flow for the current path before leaving. A null path is passed through to
        // clearFlow unchanged.
        GlobalMarkerFlow.clearFlow(mProjectInfoBean?.projectPath)
        val mode = ScanReopenMode.FROM_DETAIL
        // Reuses a model library already on top by handing it the reopen mode. Otherwise it starts
        // one with the same mode, so both paths end in FROM_DETAIL.
        val modelLibActivity = ActivityTracker.instance.getTopActivity() as? ModelLibActivity
        if (modelLibActivity != null) {
            modelLibActivity.applyBackToScanReopenModeFromProcess(mode)
            activity?.finish()
        } else {
            ModelLibActivity.startActivity(requireContext(), mode)
            activity?.finish()
        }
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.postDelayed({ exitSelfProcess() }, 1000)
        }
    }

    fun onPreviousProjectClicked() {
        // Finds the current project by name with a linear scan. If the name is absent, curIndex
        // stays -1 and nothing happens, because only indices above 0 can step back.
        val projectList = mViewModule.projects.value ?: return
        var curIndex = -1
        var tempIndex = 0
        for (item in projectList) {
            if (item.projectName == projectName) {
                curIndex = tempIndex
                break
            }
            tempIndex++
        }
        if (curIndex > 0) {
            val newIndex = curIndex - 1
            // The loading overlay is raised here and hidden by the delayed load. The index label
            // is updated straight away, before the model has finished loading.
            SharedEventHub.loadingInfo.postValue(LoadingInfo(true, ContextUtils.getString(R.string.Loading)))
            loadProjectModel(projectList[newIndex])
            updateProjectShowIndex(projectList.size, newIndex)
        }
    }

    fun onNextProjectClicked() {
        val projectList = mViewModule.projects.value ?: return
        var curIndex = -1
        var tempIndex = 0
        for (item in projectList) {
            if (item.projectName == projectName) {
                curIndex = tempIndex
                break
            }
            tempIndex++
        }
        // With three projects and curIndex 2, 2 < 2 fails and nothing loads. If the name is
        // absent, -1 < size-1 holds for any non-empty list, so newIndex 0 loads the first project.
        // An empty list gives -1 < -1, which is false.
        if (curIndex < projectList.size - 1) {
            val newIndex = curIndex + 1
            SharedEventHub.loadingInfo.postValue(LoadingInfo(true, ContextUtils.getString(R.string.Loading)))
            loadProjectModel(projectList[newIndex])
            updateProjectShowIndex(projectList.size, newIndex)
        }
    }

    fun selectProjectFromList(list: List<ProjectInfoBean>) {
        // Only the first project with a matching name is used. If none matches, nothing is loaded
        // and the index label keeps its old values.
        var index = -1
        for (i in list.indices) {
            if (list[i].projectName == projectName) {
                index = i
                break
            }
        }
        if (index >= 0) {
            loadProjectModel(list[index])
            updateProjectShowIndex(list.size, index)
        }
    }

    fun onSubProjectChanged(subProjectInfoBean: ScanProjectInfoBean) {
        LogUtil.info("==========================$subProjectInfoBean")
        curSubProjectInfoBean = subProjectInfoBean
        // The title switches to the sub-project name, while projectName keeps the parent project
        // used for paging.
        requireView().findViewById<TextView>(R.id.tvProjectName).text = subProjectInfoBean.projectName
        // The project is saved before subProjectChanged is announced, so listeners read the
        // persisted state.
        ScanProjectSdkProcessor.saveProject()
        SharedEventHub.subProjectChanged.postValue(null)
    }

    fun onMarkerScanRequested() {
        val connectedSerial = SettingsStore.getConnectedCameraId()
        // An empty id means no scanner is connected. The user gets the connect prompt, and no SDK
        // release happens.
        if (connectedSerial == "") {
            val dialog = ConfirmDialog(requireContext())
            dialog.setTitle(ContextUtils.getString(R.string.ScannerNoConnected))
                .setMessage(ContextUtils.getString(R.string.ConnectScannerToProject))
                .setPositiveButton(ContextUtils.getString(R.string.Confirm)) {}
            dialog.show()
            return
        }
        // The id is non-empty by this point, so the serial-based check runs unless the id is null,
        // in which case the check falls back to the device model.
        val supported = if (connectedSerial.isNullOrEmpty()) {
            DelayUtil.isSupported(DeviceModels.getDeviceModel(connectedSerial))
        } else {
            DelayUtil.isSupportedSn(connectedSerial)
        }
        if (!supported) {
            val dialog = ConfirmDialog(requireContext())
            dialog.setTitle(ContextUtils.getString(R.string.NoSupportGlobalMarkerCreate))
            dialog.setPositiveButton(ContextUtils.getString(R.string.Confirm)) {}
            dialog.show()
            return
        }
        // Only a connected, supported scanner reaches the SDK release and the jump to marker
        // scanning.
        doExitRelease(Runnable { startMarkerScanFromFlow() })
    }

    fun onCaptureRequested() {
        val name = mProjectInfoBean?.projectName
        // Falls back to rotation 0 when the helper is missing. The capture runs on a plain
        // background thread, while the tip is shown at once without waiting for it to finish.
        val rotation = previewRotationHelper?.previewRotation ?: 0
        Thread(ModelCaptureTask(rotation, name)).start()
        showTip(ContextUtils.getString(R.string.CaptureToDCIM))
    }

    fun startMarkerScanFromFlow() {
        LogUtil.info("[GlobalMarkerBack][FrameProcess] useMarkerScan sourceFrom=$sourceFrom project=${mProjectInfoBean?.projectName} broadcast=process.marker.scan")
        val intent = Intent("action.intent.process.marker.scan")
        intent.putExtra("projectName", mProjectInfoBean?.projectName)
        // The whole project bean travels as Gson JSON. A null bean serialises as the JSON literal
        // null.
        intent.putExtra("modelInfoBeanStr", Gson().toJson(mProjectInfoBean))
        // The receiver gets a plain boolean for borrow mode, not the flow context itself.
        intent.putExtra("borrowFlow", flowContext != null)
        requireActivity().sendBroadcast(intent)
        ScanActivity.startActivity(requireContext())
        requireActivity().finish()
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.postDelayed({ exitSelfProcess() }, 1000)
        }
    }

    fun continueScanFromFlow() {
        LogUtil.info("[GlobalMarkerBack][FrameProcess] continueScan sourceFrom=$sourceFrom project=${mProjectInfoBean?.projectName} broadcast=process.to.scan isGlobalMarker=1 reopen=(absent\u2192CONTINUE)")
        val ctx = flowContext?.toJson()
        val intent = Intent("action.intent.process.to.scan")
        intent.putExtra("projectName", mProjectInfoBean?.projectName)
        intent.putExtra("isGlobalMarker", "1")
        if (ctx != null) {
            intent.putExtra("flowContextJson", ctx)
        }
        requireActivity().sendBroadcast(intent)
        // The context JSON goes both in the broadcast and to ScanActivity, so either side can
        // restore the flow. A null ctx omits the extra.
        ScanActivity.startActivityForFlow(requireContext(), ctx)
        requireActivity().finish()
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.postDelayed({ exitSelfProcess() }, 1000)
        }
    }

    fun startBorrowFlowNewMarkerProjectForFlow(ctx: String?) {
        // The stored flow is cleared before the broadcast, but ctx was serialised by the caller
        // earlier, so the old context still reaches the scan screen.
        GlobalMarkerFlow.clearFlow(mProjectInfoBean?.projectPath)
        val intent = Intent("action.intent.process.to.scan")
        intent.putExtra("isGlobalMarker", "1")
        intent.putExtra("frameProcessSourceFrom", sourceFrom)
        if (ctx != null) {
            intent.putExtra("flowContextJson", ctx)
        }
        requireActivity().sendBroadcast(intent)
        ScanActivity.startActivityForFlow(requireContext(), ctx)
        requireActivity().finish()
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.postDelayed({ exitSelfProcess() }, 1000)
        }
    }

    fun showTipText(tipInfo: String) {
        val tip = requireView().findViewById<TextView>(R.id.tvToast)
        if (tip != null) {
            tip.text = tipInfo
            tip.visibility = View.VISIBLE
        }
        // Removing the pending hide before reposting restarts the 2 s timer. Two tips shown one
        // second apart stay visible until two seconds after the second.
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.removeCallbacks(tipRunnable)
        }
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.postDelayed(tipRunnable, 2000)
        }
    }

    /** resetTitleEvent: the back and model-hub labels and the borrow-flow chrome come back. */
    fun restoreBackChrome() {
        requireView().findViewById<TextView>(R.id.tvBack).text = ContextUtils.getString(R.string.Back)
        requireView().findViewById<TextView>(R.id.tvModelLib).text = ContextUtils.getString(R.string.ModelHub)
        // Reposting the cached sub-project makes onSubProjectChanged run again, which retitles the
        // view and saves the project. A null value is posted as it stands.
        SharedEventHub.curSubProject.postValue(curSubProjectInfoBean)
        applyFlowBorrowChrome(mProjectInfoBean)
    }

    /** continueScanEvent: continue scanning this project once scanner, calibration and marker support check out. */
    fun onScannerConnectionChecked() {
        val connectedSerial = SettingsStore.getConnectedCameraId()
        LogUtil.info("333333333333333333333 $serialNum, $connectedSerial")
        // Compares the serial stored with the project to the connected id. A different scanner, or
        // none, stops the flow with the connect prompt.
        if (serialNum != connectedSerial) {
            val dialog = ConfirmDialog(requireContext())
            dialog.setTitle(ContextUtils.getString(R.string.ScannerNoConnected))
                .setMessage(ContextUtils.getString(R.string.ConnectScannerToProject))
                .setPositiveButton(ContextUtils.getString(R.string.Confirm)) {}
            dialog.show()
            return
        }
        // The !! requires a loaded project. The calibration file lives at the project path plus
        // /param/Pl.bin, and is checked against the serial and surface type read when the project
        // was loaded.
        val paramPlPath = mProjectInfoBean!!.projectPath + "/param/Pl.bin"
        val isParamPlFileChanged = !ScanHelper.isMarkerSynced(serialNum, curSurfaceType, paramPlPath)
        LogUtil.info("modelParamPLPath:$paramPlPath, surface=$curSurfaceType, isParamPlFileChanged:$isParamPlFileChanged")
        if (isParamPlFileChanged) {
            val dialog = ConfirmDialog(requireContext())
            dialog.setTitle(ContextUtils.getString(R.string.EnsureRecalibrated))
                .setPositiveButton(ContextUtils.getString(R.string.Confirm)) {}
            dialog.show()
            return
        }
        // A connected id that passed the serial check reaches here. The model-based branch is used
        // only when the id is null.
        val supported = if (connectedSerial.isNullOrEmpty()) {
            DelayUtil.isSupported(DeviceModels.getDeviceModel(connectedSerial))
        } else {
            DelayUtil.isSupportedSn(connectedSerial)
        }
        if (!supported) {
            val dialog = ConfirmDialog(requireContext())
            dialog.setTitle(ContextUtils.getString(R.string.NoSupportGlobalMarkerCreate))
            dialog.setPositiveButton(ContextUtils.getString(R.string.Confirm)) {}
            dialog.show()
            return
        }
        doExitRelease(Runnable { continueScanFromFlow() })
    }

    private fun loadProjectModel(bean: ProjectInfoBean) {
        // Project state is updated first, so the chrome, the SDK open and the delayed load below
        // all use the new project.
        mProjectInfoBean = bean
        projectName = bean.projectName
        applyFlowBorrowChrome(bean)
        NewCameraMgr.getInstance()
        ScanProjectBase.openProject(projectName)
        // The view model fetch runs beside the direct ScanProcessor read in loadProjectModelMain,
        // and this method does not wait for it.
        mViewModule.getProjectInfo(projectName)
        loadProjectModelMain(bean)
    }

    private fun loadProjectModelMain(bean: ProjectInfoBean) {
        LogUtil.info("==================${bean}")
        val info = ScanProcessor.getProjectInfo(bean.projectName)
        // A null serial is stored as empty, which then fails the match in
        // onScannerConnectionChecked whenever a scanner is connected.
        serialNum = info.serialNum ?: ""
        curSurfaceType = info.surfaceType
        requireView().findViewById<TextView>(R.id.tvDevice).text =
            DeviceModels.getDeviceDisplayName(info.serialNum)
        if (App.currentInstance != null) {
            // The SDK work runs 500 ms later on the main handler. A fast page switch queues two
            // loads, and each one first destroys the model left by the previous load.
            BaseApplication.instance.mainHandler?.postDelayed({
                ModelProcessSdkProcessor.modelLoadDestroy()
                // The trailing slash matters because the fuse file and project_path are both built
                // from it, for example /p/a becomes /p/a/ and /p/a/fuse.mkf.
                val projectPath = bean.projectPath + "/"
                val fuseFilePath = projectPath + "fuse.mkf"
                val map = HashMap<String, String>()
                map["project_path"] = projectPath
                map["scan_texture"] = "1"
                map["scanner_name"] = serialNum
                val result = ModelProcessSdkProcessor.pgrShowMarkers(fuseFilePath, map, 1)
                LogUtil.info("ScanManageSdkProcessor.pgrShowMarkers, result=$result")
                val framePointCount = ModelProcessSdkProcessor.pgrGetShowFrameMarkersCount()
                LogUtil.info("ScanManageSdkProcessor.pgrGetShowFrameMarkersCount, framePointCount = $framePointCount")
                requireView().findViewById<TextView>(R.id.tvFramePointScanNum).text =
                    ContextUtils.getString(R.string.GlobalMarkerPoints) + ":" + framePointCount
                // The marker count just read from the SDK is written back into the project's
                // GlobalMarker record.
                updateSubProjectProperty(framePointCount, bean)
                val screenCaptureResult = ModelProcessSdkProcessor.modelScreenCapture(true,
                        previewRotationHelper?.previewRotation ?: 0)
                LogUtil.info("ScanManageSdkProcessor.pgrScreenCapture, result = $screenCaptureResult")
                // Hides the overlay raised by initData or by a page switch.
                SharedEventHub.loadingVisible.postValue(false)
            }, 500)
        }
    }

    fun showTip(tipInfo: String) {
        // Empty or null text is ignored. Otherwise the tip is shown through the main handler, so
        // callers may run on any thread.
        if (TextUtils.isEmpty(tipInfo)) {
            return
        }
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.post { showTipText(tipInfo) }
        }
    }

    private fun updateProjectShowIndex(projectCount: Int, projectIndex: Int) {
        // A single project dims the pager numbers, and more than one shows them in white.
        if (projectCount > 1) {
            requireView().findViewById<TextView>(R.id.tvModelIndex)
                .setTextColor(requireContext().getColor(R.color.white))
            requireView().findViewById<TextView>(R.id.tvModelIndexSlice)
                .setTextColor(requireContext().getColor(R.color.white))
            requireView().findViewById<TextView>(R.id.tvModelCount)
                .setTextColor(requireContext().getColor(R.color.white))
        } else {
            requireView().findViewById<TextView>(R.id.tvModelIndex)
                .setTextColor(Color.parseColor("#B3FFFFFF"))
            requireView().findViewById<TextView>(R.id.tvModelIndexSlice)
                .setTextColor(Color.parseColor("#B3FFFFFF"))
            requireView().findViewById<TextView>(R.id.tvModelCount)
                .setTextColor(Color.parseColor("#B3FFFFFF"))
        }
        requireView().findViewById<TextView>(R.id.tvModelCount)
            .text = "$projectCount"
        // The display is 1-based, so index 2 of 5 shows 3 and 5.
        requireView().findViewById<TextView>(R.id.tvModelIndex)
            .text = "${projectIndex + 1}"
    }

    private fun updateSubProjectProperty(markerCount: Int, bean: ProjectInfoBean) {
        // Runs on the main thread, in step with project switches, and reopens the project by name.
        // Nothing is written if the open fails.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            NewCameraMgr.getInstance()
            val isOpenSuccess = ScanProjectBase.openProject(bean.projectName)
            LogUtil.error("openSubProject============open = $isOpenSuccess")
            if (isOpenSuccess) {
                var subProjectProperty = ScanProjectSdkProcessor.getGlobalMarker()
                // A project with no stored global marker gets a fresh record, so the count is
                // always saved.
                if (subProjectProperty == null) {
                    subProjectProperty = Revo6Info.GlobalMarker()
                }
                subProjectProperty.markerCount = markerCount
                ScanProjectSdkProcessor.setGlobalMarker(subProjectProperty)
                ScanProjectSdkProcessor.saveProject()
            }
        }
    }

    /** 截图并释放 SDK 后，在主线程关闭加载框并执行 runnable */
    private fun doExitRelease(runnable: Runnable) {
        // The overlay goes up at once on the caller's thread, while capture and release run in a
        // GlobalScope coroutine on the default dispatcher.
        SharedEventHub.loadingVisible.postValue(true)
        GlobalScope.launch {
            LogUtil.info("doExitRelease start")
            // The model is captured before the 500 ms wait and pgrDestroy, so the screenshot
            // reflects the model before the SDK session is torn down.
            ModelProcessSdkProcessor.modelScreenCapture(true, previewRotationHelper?.previewRotation ?: 0)
            delay(500)
            ScanManageSdkProcessor.pgrDestroy()
            LogUtil.info("doExitRelease end")
            // Hiding the overlay and running the exit step happen together on the main thread, and
            // only when App.currentInstance exists. Without it, neither happens.
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.post {
                    SharedEventHub.loadingVisible.postValue(false)
                    runnable.run()
                }
            }
        }
    }

    fun exitSelfProcess() {
        // Kills this process outright. It is only posted after the activity has finished and the
        // next screen has been launched or broadcast.
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
    }

    override fun onDestroyView() {
        // Stops a pending tip hide from calling requireView after the view is destroyed.
        BaseApplication.instance.mainHandler?.removeCallbacks(tipRunnable)
        super.onDestroyView()
    }

    /**
     * Static bridges that take the fragment and an ignored Void argument and forward to the
     * matching instance method.
     */
    companion object {
        @JvmStatic
        fun restoreBackChrome(fragment: FrameProcessFragment, v: Void?) = fragment.restoreBackChrome()

        @JvmStatic
        fun onScannerConnectionChecked(fragment: FrameProcessFragment, v: Void?) = fragment.onScannerConnectionChecked()
    }
}
