/*
 * Backs the model library pages: it fills a grid of project cards through Project6Adapter and
 * sends each tap or "more" menu choice to a preview activity, a dialog, a rename, a delete, a
 * share or a scan start. The companion's static handlers let dialog lambdas call back into the
 * fragment's own members. Shared state lives outside the class: SharedEventHub LiveData carries
 * refresh, share and scan signals, and fields on the NewCameraMgr singleton and SettingsStore are
 * set before ModelLibActivity is finished. initModelAdapter must run before any click or selection
 * code touches modelAdapter. onCreateView must register the result launcher before a downloaded
 * model can be zipped and shared.
 */
package com.garvevo.revoscan.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.LogUtil
import app.common.SettingsStore
import app.core.ProjectGroupManager
import app.core.ScanResumeChecker
import app.display.DeviceModel
import app.display.ContextUtils
import app.util.DelayUtil
import app.display.DisplayUtils
import app.display.FileShare
import app.display.FileUtils
import app.display.ProjectFileSync
import ipc.ExitPickerStore
import json.JsonParser
import app.livedata.SharedEventHub
import debug.DebugLog
import device.DeviceModels
import app.scan.util.ScanHelper
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.scanproject.Revo6Info
import com.garvevo.module.scanproject.ScanProjectSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.bean.ProjectScanEvent
import com.garvevo.revoscan.comm.AccuracyMode
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.PathConfig
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanObject
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.activity.DLModelActivity
import com.garvevo.revoscan.ui.activity.FramePointProcessActivity
import com.garvevo.revoscan.ui.activity.ModelLibActivity
import com.garvevo.revoscan.ui.activity.PackageFileActivity
import com.garvevo.revoscan.ui.activity.ProcessActivity
import com.garvevo.revoscan.ui.activity.ScanViewActivity
import com.garvevo.revoscan.ui.adapter.Project6Adapter
import com.garvevo.revoscan.ui.dialog.ConfirmDialog
import com.garvevo.revoscan.ui.dialog.DLModelItemMoreDialog
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.ui.dialog.FrameItemMoreDialog
import com.garvevo.revoscan.ui.dialog.ModelItemMoreDialog
import com.garvevo.revoscan.ui.dialog.ProjectItemMoreDialog
import com.garvevo.revoscan.view.GridSpacingItemDecoration
import com.garvevo.revoscan.vm.BaseModelViewModule
import validate.NameValidator
import java.io.File

/**
 * Subclasses supply the view model, the preview flag and the batch delete. The scan and create
 * flows cast requireActivity() to ModelLibActivity, so they throw ClassCastException if this
 * fragment is hosted by any other activity.
 */
abstract class BaseModelFragment<T : BaseModelViewModule> : BaseVmFragment<T>() {

    /**
     * Static handlers that dialog lambdas call with the tapped view. All except
     * onRemoveProjectClick only forward to a member of the given fragment; onRemoveProjectClick
     * does the removal itself.
     */
    companion object {
        @JvmStatic
        fun onRemoveProjectClick(projectInfoBean: ProjectInfoBean, fragment: BaseModelFragment<*>, view: View) {
            // The folder is deleted only when the group manager reports that it removed the
            // project name. If that returns false, the files stay on disk and no refresh is
            // posted.
            val removed = if (ProjectGroupManager.INSTANCE.removeProject(projectInfoBean.projectName)) {
                FileUtils.deletePath(projectInfoBean.projectPath)
                true
            } else {
                false
            }
            if (removed) {
                // The null payload is a bare signal: observers reload the project list, and
                // postValue delivers it on the main thread.
                SharedEventHub.refreshProjectList.postValue(null)
            }
        }

        @JvmStatic
        fun onScanFrameClick(p: ProjectInfoBean, fragment: BaseModelFragment<*>, view: View) {
            fragment.onGlobalMarkerCreateClick(p)
        }

        @JvmStatic
        fun onShareFrameClick(p: ProjectInfoBean, fragment: BaseModelFragment<*>, view: View) {
            fragment.showShareFrameProjectDialog(fragment.requireContext(), p)
        }

        /**
         * Renaming a frame project and renaming a model both go through the same SDK-backed
         * showRenameProjectDialog.
         */
        @JvmStatic
        fun onRenameFrameClick(p: ProjectInfoBean, fragment: BaseModelFragment<*>, view: View) {
            fragment.showRenameProjectDialog(fragment.requireContext(), p)
        }

        @JvmStatic
        fun onRemoveFrameClick(p: ProjectInfoBean, fragment: BaseModelFragment<*>, view: View) {
            fragment.onRemoveClickConfirm(p)
        }

        @JvmStatic
        fun onShareThirdClick(p: ProjectInfoBean, fragment: BaseModelFragment<*>, view: View) {
            fragment.onModelShareClick(p)
        }

        @JvmStatic
        fun onRenameModelClick(p: ProjectInfoBean, fragment: BaseModelFragment<*>, view: View) {
            fragment.showRenameProjectDialog(fragment.requireContext(), p)
        }

        @JvmStatic
        fun onDeleteListClick(p: ProjectInfoBean, fragment: BaseModelFragment<*>, view: View) {
            fragment.onRemoveClickConfirm(p)
        }

        /**
         * The downloaded-model handlers take the activity because their DialogUtil dialogs are
         * built on a FragmentActivity.
         */
        @JvmStatic
        fun onRenameDialogClick(activity: FragmentActivity, p: ProjectInfoBean, fragment: BaseModelFragment<*>, view: View) {
            fragment.onRenameModelClick(activity, p)
        }

        @JvmStatic
        fun onDeleteConfirmClick(activity: FragmentActivity, p: ProjectInfoBean, fragment: BaseModelFragment<*>, view: View) {
            fragment.onDeleteModelClick(activity, p)
        }

        /**
         * The single project is wrapped in a one-element list so that the subclass's batch delete
         * handles it.
         */
        @JvmStatic
        fun onDeleteModelConfirm(p: ProjectInfoBean, fragment: BaseModelFragment<*>, view: View) {
            fragment.deleteProjectModelList(arrayListOf(p))
        }
    }
    /**
     * Declared lateinit, so any read before initModelAdapter throws
     * UninitializedPropertyAccessException. The select listener and notifyItemSelectChange both
     * read it.
     */
    lateinit var modelAdapter: Project6Adapter
    /**
     * Set in onCreateView. While it is null, shareDLModelToThird returns without launching
     * anything.
     */
    private var resultRegister: ActivityResultLauncher<Intent>? = null
    /**
     * Passed on to DLModelActivity, FramePointProcessActivity and ProcessActivity whenever a
     * preview is opened from a card tap.
     */
    abstract val isOnlyShowSelfProjectPreview: Boolean

    abstract fun deleteProjectModelList(projectInfoBeans: List<ProjectInfoBean>)

    fun initModelAdapter(rvModelList: RecyclerView, spanCount: Int) {
        // Each call builds a fresh adapter and binds it to this fragment, so the adapter can reach
        // the fragment for its item callbacks.
        modelAdapter = Project6Adapter()
        rvModelList.layoutManager = GridLayoutManager(this.activity, spanCount)
        modelAdapter.bindFragmnet(this)
        rvModelList.adapter = modelAdapter
        // The divider is 1 dp converted to pixels for the current screen, painted in the dark gray
        // set on the next line.
        val itemDecoration = GridSpacingItemDecoration(spanCount, DisplayUtils.dpToPx(this.requireContext(), 1f), false)
        itemDecoration.dividerPaint.color = Color.parseColor("#444444")
        rvModelList.addItemDecoration(itemDecoration)
        modelAdapter.setOnItemClickListener(projectAdapterItemClickListener)
    }

    /**
     * Only posts the project on shareFrameProject; whoever observes that event shows the actual
     * share UI.
     */
    fun showShareFrameProjectDialog(context: Context, projectInfoBean: ProjectInfoBean) {
        SharedEventHub.shareFrameProject.postValue(projectInfoBean)
    }

    fun showShareProjectDialog(context: Context, projectInfoBean: ProjectInfoBean) {
        SharedEventHub.shareProject.postValue(projectInfoBean)
    }

    /**
     * Zips one downloaded model folder from the MiracoLibrary directory under the main project
     * path into share.zip in the temp folder. PackageFileActivity does the packing. Its result
     * comes back to the callback registered in onCreateView, which shares the zip file.
     */
    fun shareDLModelToThird(projectName: String) {
        val zipPath = PathConfig.PATH_TEMP_FILE + "share.zip"
        val fileList = ArrayList<String>()
        fileList.add(projectName)
        val rootDir = StringBuilder().append(PathConfig.PATH_MAIN_PROJECT).append("MiracoLibrary/").toString()
        val launcher = resultRegister
        if (launcher != null) {
            val activity = requireActivity()
            launcher.launch(PackageFileActivity.getStartZipPageIntent(activity, rootDir, zipPath, fileList))
        }
    }

    /**
     * Handles card taps, "more" buttons and selection toggles. Both tap handlers return at once
     * while SharedEventHub.isOperating is true.
     */
    val projectAdapterItemClickListener: Project6Adapter.OnItemClickListener = object : Project6Adapter.OnItemClickListener {
        override fun onItemClickMore(btnView: View, projectInfoBean: ProjectInfoBean) {
            if (SharedEventHub.isOperating.value == true) {
                return
            }
            // The order of checks matters. Downloaded models and old-version projects are handled
            // first, so they never reach openProject below.
            if (projectInfoBean.isMiracoDownload) {
                val activity = this@BaseModelFragment.activity
                if (activity != null) {
                    val m = DLModelItemMoreDialog(
                            { shareDLModelToThird(projectInfoBean.projectName) },
                            { onRenameDialogClick(activity, projectInfoBean, this@BaseModelFragment, it) },
                            { onDeleteConfirmClick(activity, projectInfoBean, this@BaseModelFragment, it) }
                    )
                    m.showDialog(btnView)
                }
                return
            }
            // Old-version projects get a menu with only a remove action; the two null arguments
            // supply no handler for the other slots.
            if (projectInfoBean.isOldVersion) {
                if (this@BaseModelFragment.activity != null) {
                    val m = ProjectItemMoreDialog(true,
                            null,
                            null,
                            { onRemoveClickConfirm(projectInfoBean) })
                    m.showDialog(btnView)
                }
                return
            }
            // Membership in the group named GlobalMarkerLibrary decides between the frame menu and
            // the regular model menu.
            val pBean = ProjectGroupManager.INSTANCE.findGroupOfProject(projectInfoBean.projectName)
            val isGM = pBean != null && pBean.groupName == "GlobalMarkerLibrary"
            // The project must open before its scan info is read. If opening fails, no menu is
            // shown at all.
            if (!ScanProjectBase.openProject(projectInfoBean.projectName)) {
                return
            }
            val scanInfo: Revo6Info.ScanInfo? = ScanProjectSdkProcessor.getScanInfo()
            // When scan info is missing, the serial becomes "" and vfCount becomes 0. The serial
            // check in the scan handlers then passes only if the connected scanner serial is also
            // empty.
            val scannerSN = if (scanInfo != null) scanInfo.scannerSN else ""
            val vfCount: Int = scanInfo?.vfCount ?: 0
            if (isGM) {
                if (this@BaseModelFragment.activity != null) {
                    // The last argument is true only when the current scanner model name resolves
                    // to DeviceModel.RANGE3.
                    val m = FrameItemMoreDialog(
                            { onFrameProjectScanClick(scannerSN, projectInfoBean, scanInfo) },
                            { onScanFrameClick(projectInfoBean, this@BaseModelFragment, it) },
                            { onShareFrameClick(projectInfoBean, this@BaseModelFragment, it) },
                            { onRenameFrameClick(projectInfoBean, this@BaseModelFragment, it) },
                            { onRemoveFrameClick(projectInfoBean, this@BaseModelFragment, it) },
                            DeviceModels.getDeviceModel(SharedEventHub.scannerModelName.value) == DeviceModel.RANGE3
                    )
                    m.showDialog(btnView)
                }

            } else {

                if (this@BaseModelFragment.activity != null) {
                    val m =  ModelItemMoreDialog (
                            { onShareThirdClick(projectInfoBean, this@BaseModelFragment, it) },
                            { onShareProjectClick(projectInfoBean) },
                            { onModelResumeClick(scannerSN, projectInfoBean, scanInfo, vfCount) },
                            { onRenameModelClick(projectInfoBean, this@BaseModelFragment, it) },
                            { onDeleteListClick(projectInfoBean, this@BaseModelFragment, it) }
                    )
                    m.showDialog(btnView)
                }
                
            }
        }

        // Routing order for a tap: an old-version project opens the mesh viewer or an
        // empty-project tip; a downloaded model opens DLModelActivity; a project whose group id is
        // 1001 opens FramePointProcessActivity; everything else opens ProcessActivity.
        override fun onItemClickView(projectInfoBean: ProjectInfoBean) {
            if (SharedEventHub.isOperating.value == true) {
                return
            }
            if (projectInfoBean.isOldVersion) {
                // An old-version project opens the viewer only when its mesh file exists.
                // Otherwise the tip dialog is shown, and requireContext throws if the fragment is
                // detached.
                val file = ScanProjectBase.findProjectMeshFile(projectInfoBean.projectName)
                if (file != null && file.exists()) {
                    val context = this@BaseModelFragment.context
                    context?.let { ScanViewActivity.startActivityWithOldVersionProject(it, projectInfoBean.projectName) }
                } else {
                    val context = this@BaseModelFragment.requireContext()
                    val tip = ContextUtils.getString(R.string.Tip)
                    val tipEmptyProject = ContextUtils.getString(R.string.TipEmptyProject)
                    DialogUtil.showTipDialog2(context, tip, tipEmptyProject)
                }
                return
            }
            if (projectInfoBean.isMiracoDownload) {
                val context = this@BaseModelFragment.context
                context?.let {
                    DLModelActivity.startActivity(it, projectInfoBean.projectName, this@BaseModelFragment.isOnlyShowSelfProjectPreview)
                }
                return
            }
            val bean = ProjectGroupManager.INSTANCE.findProjectByName(projectInfoBean.projectName)
            // The group is looked up by project name. A null result or any other group id falls
            // through to the regular process screen.
            if (bean != null && bean.groupId == 1001L) {
                LogUtil.info("[GlobalMarkerBack][ModelLib] openFrameProcess sourceFrom=1 project=${projectInfoBean.projectName}")
                val context = this@BaseModelFragment.context
                context?.let {
                    FramePointProcessActivity.startActivityFromModelLib(it, projectInfoBean.projectName, this@BaseModelFragment.isOnlyShowSelfProjectPreview)
                }
                return
            }
            val context = this@BaseModelFragment.context
            context?.let {
                ProcessActivity.startActivityFromModelLib(it, projectInfoBean.projectName, this@BaseModelFragment.isOnlyShowSelfProjectPreview)
            }
        }

        // Sets the select-all label and its three-state icon. With everything selected, the label
        // reads UnSelectAll and the icon is checked. With nothing selected, the label reads
        // SelectAll and the icon is unchecked. With a partial selection, the label reads SelectAll
        // and the icon shows the partial state. view!! throws once the view is destroyed.
        override fun onItemSelect(project: ProjectInfoBean, select: Boolean) {
            val selectAll = modelAdapter.isSelectedAll
            var tv: TextView
            var cb: ImageView
            val resId: Int
            if (selectAll) {
                tv = this@BaseModelFragment.view!!.findViewById(R.id.tv_selectAll)
                tv.text = ContextUtils.getString(R.string.UnSelectAll)
                cb = this@BaseModelFragment.view!!.findViewById(R.id.cbSelectAll)
                resId = R.drawable.ic_checked
                cb.setImageResource(resId)
                
            } else {
                val selectNone = modelAdapter.isSelectNone
                if (selectNone) {
                    tv = this@BaseModelFragment.view!!.findViewById(R.id.tv_selectAll)
                    tv.text = ContextUtils.getString(R.string.SelectAll)
                    cb = this@BaseModelFragment.view!!.findViewById(R.id.cbSelectAll)
                    resId = R.drawable.ic_unchecked

                    
                } else {
                    tv = this@BaseModelFragment.view!!.findViewById(R.id.tv_selectAll)
                    tv.text = ContextUtils.getString(R.string.SelectAll)
                    cb = this@BaseModelFragment.view!!.findViewById(R.id.cbSelectAll)
                    resId = R.drawable.ic_checked_some

                }
                cb.setImageResource(resId)
            }
            
            // After the header is updated, the delete button and the selected count are refreshed
            // as well.
            notifyItemSelectChange()
        }
    }

    /**
     * Each gate shows a one-button dialog and stops on failure. In order: the project's scanner
     * serial must equal the connected serial, the marker calibration file must be in sync, and the
     * model must support global marker creation. Only then is the scan started.
     */
    private fun onFrameProjectScanClick(sn: String, p: ProjectInfoBean, scanInfo: Revo6Info.ScanInfo?) {

        if (sn != NewCameraMgr.getInstance().connectedScannerSN) {
            val confirmDialog = ConfirmDialog(this@BaseModelFragment.requireContext())
            val titledDialog = confirmDialog.setTitle(ContextUtils.getString(R.string.ScannerNoConnected))
            val connectScannerToProject = ContextUtils.getString(R.string.ConnectScannerToProject)
            val messageDialog = titledDialog.setMessage(connectScannerToProject)
            val confirm = ContextUtils.getString(R.string.Confirm)
            messageDialog.setPositiveButton(confirm) { }
            confirmDialog.show()
            return
        }

        // ScanHelper checks param/Pl.bin inside the project folder against the serial and surface
        // type; the surface type is 0 when scan info is missing.
        val modelParamPLPath = "${p.projectPath}/param/Pl.bin"
        val surfaceType = scanInfo?.surfaceType ?: 0
        val isSynced = ScanHelper.isMarkerSynced(sn, surfaceType, modelParamPLPath)
        val isParamPlFileChanged = !isSynced
        DebugLog.d(StringBuilder().append("modelParamPLPath:").append(modelParamPLPath).append(", surface=")
                .append(surfaceType).append(", isParamPlFileChanged:").append(isParamPlFileChanged).toString())
        if (isParamPlFileChanged) {
            val confirmDialog = ConfirmDialog(this@BaseModelFragment.requireContext())
            val titledDialog = confirmDialog.setTitle(ContextUtils.getString(R.string.EnsureRecalibrated))
            val confirm = ContextUtils.getString(R.string.Confirm)
            titledDialog.setPositiveButton(confirm) { }
            confirmDialog.show()
            return
        }

        // 检查是否支持 GlobalMarker 创建
        val scannerModel = SharedEventHub.scannerModelName.value
        // A null or empty model name is resolved through DeviceModels and checked with
        // isSupported. A non-empty name is passed as-is to isSupportedSn.
        val isSupported = if (scannerModel.isNullOrEmpty()) {
            val model = DeviceModels.getDeviceModel(scannerModel)
            DelayUtil.isSupported(model)
        } else {
            DelayUtil.isSupportedSn(scannerModel)
        }

        if (!isSupported) {
            val confirmDialog = ConfirmDialog(this@BaseModelFragment.requireContext())
            val tipString = ContextUtils.getString(R.string.NoSupportGlobalMarkerCreate)
            confirmDialog.setTitle(tipString)
            val confirm = ContextUtils.getString(R.string.Confirm)
            confirmDialog.setPositiveButton(confirm) { }
            confirmDialog.show()
            return
        }

        // "1" marks this path. onGlobalMarkerCreateClick writes "2" and onModelResumeClick writes
        // "", so whoever reads the field can tell the three exits apart.
        NewCameraMgr.getInstance().scanFrameFromModel = "1"

        // Cleared here, whereas the create path sets it to the project directory. This keeps a
        // value from an earlier create from carrying over.
        NewCameraMgr.getInstance().localSettingProjectDir = null
        // The event is posted before the activity is finished, so the screen that observes
        // projectScanEvent receives it and starts the scan.
        SharedEventHub.projectScanEvent.postValue(ProjectScanEvent(p.projectName))

        (requireActivity() as ModelLibActivity).finish()
    }

    /**
     * Unlike the scan paths, no serial or calibration check is made; only model support is
     * checked. The method then fixes accuracy, scan mode and object in the settings, stores the
     * project, signals, and closes the library.
     */
    private fun onGlobalMarkerCreateClick(p: ProjectInfoBean) {
        // 检查是否支持 GlobalMarker 创建
        val scannerModel = SharedEventHub.scannerModelName.value
        val isSupported = if (scannerModel.isNullOrEmpty()) {
            val model = DeviceModels.getDeviceModel(scannerModel)
            DelayUtil.isSupported(model)
        } else {
            DelayUtil.isSupportedSn(scannerModel)
        }

        if (!isSupported) {
            val confirmDialog = ConfirmDialog(this@BaseModelFragment.requireContext())
            val tipString = ContextUtils.getString(R.string.NoSupportGlobalMarkerCreate)
            confirmDialog.setTitle(tipString)
            val confirm = ContextUtils.getString(R.string.Confirm)
            confirmDialog.setPositiveButton(confirm) { }
            confirmDialog.show()
            return
        }

        NewCameraMgr.getInstance().scanFrameFromModel = "2"

        val subProjectPath = ScanProjectBase.getProjectDir(p.projectName)
        NewCameraMgr.getInstance().localSettingProjectDir = subProjectPath

        // Enum ordinals are stored, so reordering any of these enums changes the meaning of values
        // that are already saved.
        SettingsStore.setAccuracyMode(AccuracyMode.HighAccuracyMode.ordinal)
        SettingsStore.setScanMode(ScanMode.GlobalMarker.ordinal)
        SettingsStore.setScanObject(ScanObject.general.ordinal)

        // Despite the variable's name, what is stored is the JSON of the whole ProjectInfoBean.
        val subProjectPath1 = JsonParser().toJson(p)
        SettingsStore.setFrameSubProjectPath(subProjectPath1)

        // The null payload is a bare signal; the observer reads what it needs from the settings
        // and fields set just above.
        SharedEventHub.globalMarkerCreateEvent.postValue(null)

        (requireActivity() as ModelLibActivity).finish()
    }

    /**
     * A one-element list is posted, so the same observer serves both single and batch model
     * sharing.
     */
    private fun onModelShareClick(p: ProjectInfoBean) {
        SharedEventHub.shareModelList.postValue(arrayListOf(p))
    }

    /**
     * Applies the same serial and calibration gates as the frame scan, then checks whether the
     * saved scan may be resumed within the limits.
     */
    private fun onModelResumeClick(sn: String, p: ProjectInfoBean, scanInfo: Revo6Info.ScanInfo?, vfCount: Int) {
        if (sn != NewCameraMgr.getInstance().connectedScannerSN) {
            val confirmDialog = ConfirmDialog(this@BaseModelFragment.requireContext())
            val titledDialog = confirmDialog.setTitle(ContextUtils.getString(R.string.ScannerNoConnected))
            val connectScannerToProject = ContextUtils.getString(R.string.ConnectScannerToProject)
            val messageDialog = titledDialog.setMessage(connectScannerToProject)
            val confirm = ContextUtils.getString(R.string.Confirm)
            messageDialog.setPositiveButton(confirm) { }
            confirmDialog.show()
            return
        }

        val modelParamPLPath = "${p.projectPath}/param/Pl.bin"
        val surfaceType = scanInfo?.surfaceType ?: 0
        val isParamPlFileChanged = !ScanHelper.isMarkerSynced(sn, surfaceType, modelParamPLPath)

        DebugLog.d(StringBuilder().append("modelParamPLPath:").append(modelParamPLPath).append(", surface=")
                .append(surfaceType).append(", isParamPlFileChanged:").append(isParamPlFileChanged).toString())
        if (isParamPlFileChanged) {
            val confirmDialog = ConfirmDialog(this@BaseModelFragment.requireContext())
            val titledDialog = confirmDialog.setTitle(ContextUtils.getString(R.string.EnsureRecalibrated))
            val confirm = ContextUtils.getString(R.string.Confirm)
            titledDialog.setPositiveButton(confirm) { }
            confirmDialog.show()
            return
        }

        // The limit feeds both the check and the message. For example, a limit of 1200 turns the
        // TooMuchFrame text into one where the literal "1500" is replaced by "1200".
        val scanMemoryLimit = ScanProjectBase.getMemoryBasedLimit()
        val subProjectPath = ScanProjectBase.getProjectDir(p.projectName)

        val isGlobalMarkerProject = ScanResumeChecker.isGlobalMarkerProject(p.projectName)
        val canResume = ScanResumeChecker.canResumeScan(
            this@BaseModelFragment.requireContext(), subProjectPath, isGlobalMarkerProject, vfCount, scanMemoryLimit
        )
        if (!canResume) {
            val msg = if (isGlobalMarkerProject) ContextUtils.getString(R.string.TooMuchFrame).replace("1500", scanMemoryLimit.toString())
                else ContextUtils.getString(R.string.ScanLimitCannotResume)
            DialogUtil.showTipDialog(this@BaseModelFragment.requireContext(), msg)
            return
        }

        // An empty string marks the resume path; see the "1" and "2" written by the other scan
        // exits.
        NewCameraMgr.getInstance().scanFrameFromModel = ""

        SharedEventHub.projectScanEvent.postValue(ProjectScanEvent(p.projectName))

        (requireActivity() as ModelLibActivity).finish()
    }

    private fun onRemoveClickConfirm(p: ProjectInfoBean) {
        showRemoveProjectDialog(this@BaseModelFragment.requireContext(), p)
    }

    /**
     * The project files are synced before the share event is posted, so syncing runs before any
     * observer reacts.
     */
    private fun onShareProjectClick(p: ProjectInfoBean) {
        ProjectFileSync.syncProjectFiles(p.projectName)
        showShareProjectDialog(this@BaseModelFragment.requireContext(), p)
    }

    /**
     * 删除模型点击处理
     */
    private fun onDeleteModelClick(activity: FragmentActivity, p: ProjectInfoBean) {
        // Confirming hands this single project to the subclass's batch delete through
        // onDeleteModelConfirm.
        DialogUtil.showDeleteModelDialog(activity) { onDeleteModelConfirm(p, this, it) }
    }

    /**
     * 重命名模型点击处理
     */
    private fun onRenameModelClick(activity: FragmentActivity, p: ProjectInfoBean) {
        // Renames a downloaded model. Only the folder and the bean change; the SDK project and the
        // group manager are not touched. The checks run in order: blank, invalid characters,
        // unchanged, then duplicate.
        DialogUtil.showRenameDialog(activity, p.projectName) { name ->
            if (name.trim().isEmpty()) {
                return@showRenameDialog
            }

            if (!NameValidator.isValidName(name)) {
                (App.currentInstance ?: return@showRenameDialog).showToast(ContextUtils.getString(R.string.NameContainsPunctuation))
                return@showRenameDialog
            }
            if (p.projectName == name) {
                return@showRenameDialog
            }
            // Only names in the view model's current project list count as taken; a null list
            // means no duplicate is found.
            val itemInfoList = mViewModule.getProjects().value
            var contains = false
            if (itemInfoList != null) {
                for (item in itemInfoList) {
                    if (item.projectName != p.projectName && item.projectName == name) {
                        contains = true
                        break
                    }
                }
            }
            if (contains) {
                (App.currentInstance ?: return@showRenameDialog).showToast(ContextUtils.getString(R.string.NameAlready))
                return@showRenameDialog
            }

            // If the folder does not exist, nothing is renamed and no refresh is posted.
            val file = File(p.projectPath)
            if (file.exists()) {
                val parentFile = file.parentFile
                // If renameTo fails, the bean keeps its old name, path and thumbnail.
                if (!file.renameTo(File(parentFile, name))) {
                    return@showRenameDialog
                }

                p.projectName = name

                // The trailing slash is trimmed so that lastIndexOf finds the parent. For example,
                // "/a/lib/old/" becomes "/a/lib/old", the parent is "/a/lib", and the new path is
                // "/a/lib/new".
                var path: String = p.projectPath
                if (path.endsWith("/")) {
                    path = path.substring(0, path.length - 1)
                }
                val projectPathDir = path.substring(0, path.lastIndexOf("/"))
                val newProjectPath = "$projectPathDir/$name"
                p.projectPath = newProjectPath

                // Update thumbnail path
                val newDir = File(newProjectPath)
                // The thumbnail is looked up again inside the renamed folder. If both preview.png
                // and preview.jpg exist, the one listed last wins. If neither exists, thumbPath
                // keeps its old value.
                val previewFiles = newDir.listFiles()
                if (previewFiles != null) {
                    for (previewFile in previewFiles) {
                        if (previewFile.name == "preview.png" || previewFile.name == "preview.jpg") {
                            p.thumbPath = previewFile.absolutePath
                        }
                    }
                }

                // Page index 0 refreshes the scanned project list; any other index refreshes the
                // downloaded model list.
                val pageIndex = CommonConfig.curModelLibPageIndex
                val refreshEvent = if (pageIndex == 0) {
                    SharedEventHub.refreshProjectList
                } else {
                    SharedEventHub.refreshDLModelList
                }
                refreshEvent.postValue(null)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered during view creation, while the fragment is not yet started, which is when
        // the Activity Result API accepts registration. Result codes other than RESULT_OK are
        // ignored.
        resultRegister = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                // A missing extra becomes an empty path. That case, or a path whose file no longer
                // exists, ends in the failure toast.
                val filePath = data?.getStringExtra("ZIP_PATH") ?: ""
                if (filePath.isNotEmpty() && FileUtils.fileExists(filePath)) {
                    FileShare.shareFile(this@BaseModelFragment.requireContext(), filePath)
                } else {
                    App.currentInstance?.let {
                        it.showToast(it.getString(R.string.FileTransferFailed))
                    }
                }
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The delete button is enabled only while at least one item is selected. The count label shows
     * the size of the adapter's selected list, formatted by ContextUtils.
     */
    fun notifyItemSelectChange() {
        val enable = !modelAdapter.isSelectNone
        // view!! throws if this runs after onDestroyView, for example from a late adapter
        // callback.
        val btn = view!!.findViewById<LinearLayout>(R.id.btn_delete)
        btn.isEnabled = enable
        val tv = view!!.findViewById<TextView>(R.id.tvDeleteNum)
        tv.text = ContextUtils.getFormattedString(modelAdapter.selectedList.size)
    }

    /**
     * Removes a scanned project after confirmation. onRemoveProjectClick drops it from the group
     * manager first and deletes its folder only if that step succeeded.
     */
    fun showRemoveProjectDialog(context: Context, projectInfoBean: ProjectInfoBean) {
        DialogUtil.showDeleteModelDialog(context) { onRemoveProjectClick(projectInfoBean, this, it) }
    }

    fun showRenameProjectDialog(context: Context, projectInfoBean: ProjectInfoBean) {
        // Renames a scanned project. The new name is written to the SDK project and saved before
        // the folder is renamed, then the group manager entry and the bean are updated.
        DialogUtil.showRenameDialog(context, projectInfoBean.projectName) { newName ->
            if (newName.trim().isEmpty()) {
                return@showRenameDialog
            }
            var success = true
            if (!NameValidator.isValidName(newName)) {
                App.currentInstance?.showToast(ContextUtils.getString(R.string.NameContainsPunctuation))
                success = false
            } else {
                val projectManager = ProjectGroupManager.INSTANCE
                val projectName = projectInfoBean.projectName
                // The new name is taken when another project already uses it
                var nameExists = false
                // When the new name equals the current one, the duplicate scan is skipped and the
                // rename steps still run.
                if (!TextUtils.equals(projectName, newName)) {
                    for (info in projectManager.projects) {
                        if (TextUtils.equals(info.projectName, newName)) {
                            nameExists = true
                            break
                        }
                    }
                }
                if (!nameExists) {
                    // If the project fails to open, nothing is renamed, but success stays true, so
                    // the list refresh below is still posted.
                    if (ScanProjectBase.openProject(projectInfoBean.projectName)) {
                        ScanProjectSdkProcessor.setProjectName(newName)
                        ScanProjectSdkProcessor.saveProject()
                        val parentFile = File(projectInfoBean.projectPath).parentFile
                        // If the folder rename fails, the old name is written back to the SDK
                        // project and saved. The lambda then returns before the group manager or
                        // the refresh is touched. parentFile!! throws if the path has no parent.
                        if (!File(projectInfoBean.projectPath).renameTo(File(parentFile!!.path + "/" + newName))) {
                            ScanProjectSdkProcessor.setProjectName(projectInfoBean.projectName)
                            ScanProjectSdkProcessor.saveProject()
                            return@showRenameDialog
                        }
                        val oldName = projectInfoBean.projectName
                        LogUtil.info("renameProject, $newName")
                        // The group manager entry is updated and saved only when both names are
                        // non-empty; otherwise only a log line is written.
                        if (!TextUtils.isEmpty(oldName) && !TextUtils.isEmpty(newName)) {
                            for (info in projectManager.projects) {
                                // Only the first entry with the old name is renamed, because the
                                // loop breaks on that match.
                                if (TextUtils.equals(info.projectName, oldName)) {
                                    info.projectName = newName
                                    break
                                }
                            }
                            projectManager.save()
                        } else {
                            LogUtil.info("\u53c2\u6570\u9519\u8bef\uff0c\u65e0\u6cd5\u6dfb\u52a0")
                        }
                        projectInfoBean.projectName = newName
                    }
                } else {
                    App.currentInstance?.showToast(ContextUtils.getString(R.string.NameAlready))
                    success = false
                }
            }
            // The refresh runs on every path that did not set success to false. The failed folder
            // rename returns before reaching it.
            if (success) {
                SharedEventHub.refreshProjectList.postValue(null)
            }
        }
    }
}
