/*
 * Runs the model library page: a list of project groups and the projects of the selected group,
 * with scanning, editing, moving, deleting, renaming, reordering and file downloads. Nearly all
 * logic sits in static companion handlers that take the fragment as a parameter; initView and
 * registeObserver wire views and LiveData to them. Selecting a group flows through SharedEventHub:
 * selectGroupItem posts selectedGroup, onGroupChanged asks the view model for that group's
 * projects, and the result reaches onModelListLoaded and, 300 ms later, updateModelList. Deletions
 * change the adapters at once, then delete files and ProjectGroupManager entries in a GlobalScope
 * coroutine and post refreshModelLib. CommonConfig.isModelListPageLoading is set while a project
 * list is requested and cleared when it is shown, and create clicks are ignored in between.
 */
package com.garvevo.revoscan.ui.fragment

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ConnectInfo
import com.garvevo.revoscan.bean.MiracoDownloadFailure
import com.garvevo.revoscan.bean.MiracoDownloadInfo
import com.garvevo.revoscan.bean.MiracoDownloadProgress
import com.garvevo.revoscan.bean.MiracoDownloadStart
import com.garvevo.revoscan.bean.MiracoDownloadSuccess
import com.garvevo.revoscan.bean.ModelInfoBean
import com.garvevo.revoscan.bean.ProjectGroupInfo
import com.garvevo.revoscan.bean.ProjectInfo
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.bean.ProjectScanEvent
import com.garvevo.revoscan.ble.util.TouchSortHelper
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.PathConfig
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.ui.activity.ModelLibActivity
import com.garvevo.revoscan.ui.adapter.GroupAdapter
import com.garvevo.revoscan.ui.dialog.ConfirmDialog
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.ui.dialog.DownloadDialog
import com.garvevo.revoscan.ui.dialog.GroupItemMoreDialog
import com.garvevo.revoscan.ui.dialog.NewGroupDialog
import com.garvevo.revoscan.view.LoadingView
import com.garvevo.revoscan.vm.GroupModelViewModule
import app.common.LogUtil
import app.core.DownloadResultHandler
import app.core.FileDownloader
import app.core.FileDownloads
import app.core.ProjectGroupManager
import app.core.ProjectImporter
import app.display.ContextUtils
import app.display.DeviceModel
import app.display.FileUtils
import app.util.DelayUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import launcher.CoroutineLauncher
import device.DeviceModels
import app.livedata.SharedEventHub
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * mViewModule, modelAdapter and notifyItemSelectChange come from BaseModelFragment and are used by
 * the companion handlers below.
 */
class GroupModelFragment : BaseModelFragment<GroupModelViewModule>() {
    /**
     * Each handler runs inside with(fragment), so it can reach the fragment's private members such
     * as selectedGroupInfo, isGroupEditMode and setEditMode, which Kotlin allows for a companion
     * object.
     */
    companion object {
        /**
         * Confirmation callback of the delete-groups dialog; the view argument is not used and the
         * work is done by deleteGroupList.
         */
        @JvmStatic
        fun onConfirmDeleteGroups(fragment: GroupModelFragment, selectGroupList: List<ProjectGroupInfo>, view: View) {
            with(fragment) {
                deleteGroupList(selectGroupList)
            }
        }

        /**
         * Turns model edit mode off by posting, so the modelEditMode observer runs
         * setEditMode(false) on a later main-loop pass, after deleteProjectModelList has already
         * updated the list.
         */
        @JvmStatic
        fun onConfirmDeleteModels(fragment: GroupModelFragment, selectModelList: List<ProjectInfoBean>, view: View) {
            with(fragment) {
                SharedEventHub.modelEditMode.postValue(false)
                deleteProjectModelList(selectModelList)
            }
        }

        /**
         * Bound to the convert button that onGroupChanged shows for an old-format group. Imports
         * the project named by fromV5ProjectName in the background while the loading indicator is
         * shown, clears the checked group, and posts refreshModelLib so the group list is rebuilt.
         */
        @JvmStatic
        fun handlerConvertGroup(item: ProjectGroupInfo, fragment: GroupModelFragment, v: View?) {
            with(fragment) {
                SharedEventHub.showLoading.postValue(true)
                // GlobalScope is not tied to the fragment lifecycle, so the import and the posted
                // events still complete if the fragment is destroyed meanwhile.
                GlobalScope.launch {
                    ProjectImporter.importProject(item.fromV5ProjectName)
                    groupAdapter.setCheckedItem(null, false)
                    SharedEventHub.refreshModelLib.postValue(null)
                    SharedEventHub.showLoading.postValue(false)
                }
            }
        }

        /**
         * Looks the group up by groupId rather than by reference. On a match at index i it scrolls
         * to i + 1; a group at index 4 gives scrollToPosition(5). Nothing happens when the id is
         * not in the list.
         */
        @JvmStatic
        fun scrollToSelectedGroup(fragment: GroupModelFragment, item: ProjectGroupInfo) {
            with(fragment) {
                // With an empty list the range 0..-1 is empty, so the loop body never runs.
                for (i in 0..groupAdapter.list.count() - 1) {
                    if (groupAdapter.list.get(i).groupId == item.groupId) {
                        val rv: RecyclerView? =
                            requireView().findViewById<RecyclerView>(R.id.rvGroupList)
                        rv?.scrollToPosition(i + 1)
                        break
                    }
                }
            }
        }

        /**
         * Applies a loaded project list. It hides the loading layer, switches between the empty
         * layout and the list, sets the create button, picks the empty tip and create label by
         * group id, and shows the Edit button only when there is something to edit. Clearing
         * isModelListPageLoading at the end re-enables onCreateModelClick.
         */
        @JvmStatic
        fun updateModelList(fragment: GroupModelFragment, projectInfoBeans: List<ProjectInfoBean>) {
            with(fragment) {
                // Reached through a delayed post, so the view may be gone by now; returning here
                // keeps the requireView calls below from throwing.
                if (isDetached || view == null) return
                modelAdapter.setList(projectInfoBeans)
                requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.GONE
                requireView().findViewById<LoadingView>(R.id.loadingView).stopSpin()
                requireView().findViewById<FrameLayout>(R.id.layoutNone).visibility =
                    if (projectInfoBeans.isEmpty()) View.VISIBLE else View.GONE
                requireView().findViewById<LinearLayout>(R.id.layoutModelList).visibility =
                    if (projectInfoBeans.isEmpty()) View.GONE else View.VISIBLE
                // The connection state sets the starting visibility of the create button; the
                // checks that follow can still hide or force it.
                refreshCreateBtnVisibility(SharedEventHub.connectInfo.value?.isConnected == true)
                if (CommonConfig.isModelListPageShowGlobalMarker && !DelayUtil.isSupportedSn(SharedEventHub.deviceName.value)) {
                    // Hidden here even while connected.
                    requireView().findViewById<LinearLayout>(R.id.btn_create).visibility = View.GONE
                }
                // Empty tip and create label depend on the selected group; with no selection they
                // keep their current text.
                if (selectedGroupInfo != null) {
                    when {
                        selectedGroupInfo!!.groupId == 1001L -> {
                            requireView().findViewById<TextView>(R.id.tvEmptyTip)
                                .setText(ContextUtils.getString(R.string.NoMarkerTip))
                            requireView().findViewById<TextView>(R.id.tv_create)
                                .setText(ContextUtils.getString(R.string.NewScanProject))
                        }

                        selectedGroupInfo!!.groupId == 1002L -> {
                            requireView().findViewById<TextView>(R.id.tvEmptyTip)
                                .setText(ContextUtils.getString(R.string.NothingImportFile))
                            requireView().findViewById<TextView>(R.id.tv_create)
                                .setText(ContextUtils.getString(R.string.ImportFromMIRACO))
                            // Group 1002 forces the create button visible, even when disconnected
                            // or when the checks above hid it.
                            requireView().findViewById<LinearLayout>(R.id.btn_create).visibility =
                                View.VISIBLE
                        }

                        else -> {
                            requireView().findViewById<TextView>(R.id.tvEmptyTip)
                                .setText(ContextUtils.getString(R.string.NothingHere))
                            requireView().findViewById<TextView>(R.id.tv_create)
                                .setText(ContextUtils.getString(R.string.NewScanProject))
                        }
                    }
                }

                // With no projects, edit mode is turned off on the adapter and the Edit button is
                // hidden, since there is nothing to select.
                if (modelAdapter.list.isEmpty()) {
                    modelAdapter.isEditMode = false
                    requireView().findViewById<TextView>(R.id.btnEdit).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.btnEdit).visibility = View.VISIBLE
                }
                // Only this method clears the flag, so if a requested list never arrives the
                // create button stays ignored.
                CommonConfig.isModelListPageLoading = false
            }
        }

        /**
         * Creates a group from a dialog. The default name is the local time in yyyyMMdd_HHmmss
         * form. On confirm the group is added to ProjectGroupManager, looked up again by name and
         * marked checked, and the group list is refreshed; updateGroupList then selects the
         * checked group when the adapter reports one.
         */
        @JvmStatic
        fun onAddGroupClick(fragment: GroupModelFragment, view: View) {
            with(fragment) {
                // modelEditMode holds null before anything has been posted; only an explicit true
                // blocks the click.
                if (SharedEventHub.modelEditMode.value != null && SharedEventHub.modelEditMode.value!!) {
                    return
                }
                val defaultName = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(
                    Date(System.currentTimeMillis())
                )
                val newGroupDialog = NewGroupDialog(
                    requireContext(), defaultName
                ) { newName: String ->
                    ProjectGroupManager.INSTANCE.addGroup(
                        newName
                    )
                    groupAdapter.setCheckedItem(
                        ProjectGroupManager.INSTANCE.findGroupByName(newName), false
                    )
                    mViewModule!!.refreshGroupList(false)
                }
                newGroupDialog.show()
            }
        }

        /**
         * Toggles group reorder mode, except while model edit mode is on; onGroupEditModeChange
         * applies the new flag to the touch helper, the header buttons and the adapter.
         */
        @JvmStatic
        fun updateTitleByEdit(fragment: GroupModelFragment, view: View) {
            with(fragment) {
                if (SharedEventHub.modelEditMode.value != null && SharedEventHub.modelEditMode.value!!) {
                    return
                }
                isGroupEditMode = !isGroupEditMode
                onGroupEditModeChange()
            }
        }

        /**
         * Deletes the groups checked in the adapter after a confirmation dialog. With none checked
         * it only shows a toast, and the toast is skipped when App.currentInstance is null.
         */
        @JvmStatic
        fun onDeleteGroupsClick(fragment: GroupModelFragment, view: View) {
            with(fragment) {
                val selectGroupList = groupAdapter.getSelectedList()
                if (selectGroupList.isEmpty()) {
                    App.currentInstance?.let {
                        Toast.makeText(it, it.getString(R.string.ChooseGroupDelete), Toast.LENGTH_SHORT).show()
                    }
                    return
                }
                DialogUtil.showDeleteGroupsDialog(requireContext()) { onConfirmDeleteGroups(this, selectGroupList, it) }
            }
        }

        /**
         * Starts work from the selected group and then closes ModelLibActivity. Group 1001 starts
         * a global marker scan when the device is supported, otherwise it shows an explanation and
         * stays open. Group 1002 posts importFromMiraco and stays open. Any other group starts a
         * project scan into that group, passed by name.
         */
        @JvmStatic
        fun onCreateModelClick(fragment: GroupModelFragment, view: View) {
            with(fragment) {
                // Ignored while a project list is being loaded.
                if (CommonConfig.isModelListPageLoading) {
                    return
                }
                // Reads the shared selectedGroup, not selectedGroupInfo; postValue only updates
                // the LiveData value once the posted task runs, so it can trail selectGroupItem
                // briefly. Without any posted group the click does nothing.
                val groupInfo = SharedEventHub.selectedGroup.value ?: return
                // 1001 is the global marker group
                if (groupInfo.groupId == 1001L) {
                    val deviceName = SharedEventHub.deviceName.value
                    // Without a device name, support is decided from DeviceModels.getDeviceModel.
                    // With a name, it is decided from the name itself.
                    val isUnsupported = if (deviceName.isNullOrEmpty()) {
                        !DelayUtil.isSupported(DeviceModels.getDeviceModel(deviceName))
                    } else {
                        !DelayUtil.isSupportedSn(deviceName)
                    }
                    if (isUnsupported) {
                        val dialog = ConfirmDialog(requireContext())
                        dialog.setTitle(ContextUtils.getString(R.string.NoSupportGlobalMarkerCreate))
                        dialog.setPositiveButton(ContextUtils.getString(R.string.Confirm)) {}
                        dialog.show()
                        return
                    }
                    // The camera manager fields are set before the event is posted, so the
                    // startGlobalMarkerScan handler sees them.
                    NewCameraMgr.getInstance().markerProjectName = null
                    NewCameraMgr.getInstance().globalMarkerFlag = "1"
                    SharedEventHub.startGlobalMarkerScan.postValue(true)
                } else {
                    // 1002 is the group of projects imported from MIRACO
                    if (groupInfo.groupId == 1002L) {
                        SharedEventHub.importFromMiraco.postValue(null)
                        return
                    }
                    // The project branch replaces the globalMarkerFlag set by the marker branch,
                    // so a value from an earlier marker scan does not carry over.
                    NewCameraMgr.getInstance().scanGroupName = groupInfo.groupName
                    NewCameraMgr.getInstance().globalMarkerFlag = ""
                    SharedEventHub.startProjectScan.postValue(ProjectScanEvent(null))
                }
                (requireActivity() as ModelLibActivity).finish()
            }
        }

        /**
         * Flips select-all on the model adapter, then shows one of three states. All selected
         * shows UnSelectAll with a full check, none selected shows SelectAll with an empty box,
         * and a partial selection shows SelectAll with the partial-check icon.
         */
        @JvmStatic
        fun toggleSelectAllModels(fragment: GroupModelFragment, view: View) {
            with(fragment) {
                modelAdapter.toogleSelectAll()
                notifyItemSelectChange()
                if (modelAdapter.isSelectedAll) {
                    requireView().findViewById<TextView>(R.id.tv_selectAll)
                        .text = ContextUtils.getString(R.string.UnSelectAll)
                    requireView().findViewById<ImageView>(R.id.cbSelectAll)
                        .setImageResource(R.drawable.ic_checked)
                } else if (modelAdapter.isSelectNone) {
                    requireView().findViewById<TextView>(R.id.tv_selectAll)
                        .text = ContextUtils.getString(R.string.SelectAll)
                    requireView().findViewById<ImageView>(R.id.cbSelectAll)
                        .setImageResource(R.drawable.ic_unchecked)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_selectAll)
                        .text = ContextUtils.getString(R.string.SelectAll)
                    requireView().findViewById<ImageView>(R.id.cbSelectAll)
                        .setImageResource(R.drawable.ic_checked_some)
                }
            }
        }

        /**
         * With at least one model selected, posts the selection to moveSelectedModels and leaves
         * edit mode; with none selected it does nothing.
         */
        @JvmStatic
        fun onMoveModelsClick(fragment: GroupModelFragment, view: View) {
            with(fragment) {
                val selectList = modelAdapter.selectedList
                if (selectList.isEmpty()) {
                    return
                }
                SharedEventHub.moveSelectedModels.postValue(selectList)
                SharedEventHub.modelEditMode.postValue(false)
            }
        }

        /**
         * Replaces the group list, then reselects the adapter's checked group, or the first group
         * when none is checked. Reselecting the same group still reposts selectedGroup, so its
         * projects are reloaded through onGroupChanged. An empty list selects nothing and keeps
         * the old selectedGroupInfo.
         */
        @JvmStatic
        fun updateGroupList(fragment: GroupModelFragment, subGroups: List<ProjectGroupInfo>) {
            with(fragment) {
                groupAdapter.setList(subGroups)
                if (subGroups.size > 0) {
                    val selectedItem: ProjectGroupInfo? = groupAdapter.checkedItem
                    if (selectedItem != null) {
                        selectGroupItem(selectedItem)
                    } else {
                        selectGroupItem(subGroups[0])
                    }
                }
            }
        }

        /**
         * Defers updateModelList by 300 ms on the main handler. Nothing happens when
         * App.currentInstance or the main handler is null.
         */
        @JvmStatic
        fun onModelListLoaded(fragment: GroupModelFragment, projectInfoBeans: List<ProjectInfoBean>) {
            with(fragment) {
                App.currentInstance?.let {
                    BaseApplication.instance.mainHandler?.postDelayed({ updateModelList(this, projectInfoBeans) }, 300)
                }
            }
        }

        /**
         * Runs for every posted selectedGroup. It leaves model edit mode first and then takes one
         * of three paths. An old-format group 1001 or 1002 is imported in the background, after
         * which refreshGroupModels makes reloadSelectedGroup request its projects. Any other
         * old-format group shows the upgrade layout with a convert button. A current-format group
         * shows the loading layer and requests its project list.
         */
        @JvmStatic
        fun onGroupChanged(fragment: GroupModelFragment, item: ProjectGroupInfo) {
            with(fragment) {
                setEditMode(false)
                if (item.isFromV5) {
                    if (item.groupId == 1001L || item.groupId == 1002L) {
                        val isDevice = SharedEventHub.connectInfo.value
                        refreshCreateBtnVisibility(isDevice?.isConnected == true)

                        SharedEventHub.showLoading.postValue(true)
                        GlobalScope.launch {
                            ProjectImporter.importProject(item.groupName)
                            // Cleared on this group object, so selecting the same object again
                            // takes the normal loading path instead of importing again.
                            item.isFromV5 = false
                            SharedEventHub.refreshGroupModels.postValue(null)
                            SharedEventHub.showLoading.postValue(false)
                        }
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.layoutUpgrade).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.layoutModelList).visibility =
                            View.GONE
                        requireView().findViewById<FrameLayout>(R.id.layoutNone).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvUpgradeTip)
                            .setText(ContextUtils.getString(R.string.ProjectFormatUpgraded))
                        requireView().findViewById<LinearLayout>(R.id.btn_create).visibility = View.GONE
                        // The listener is replaced each time such a group is shown, so the button
                        // always converts the group shown last.
                        requireView().findViewById<TextView>(R.id.btnConvert).setOnClickListener(View.OnClickListener { v: View? -> handlerConvertGroup(item, this, v) })
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.VISIBLE
                    // Blocks onCreateModelClick until updateModelList shows the result.
                    CommonConfig.isModelListPageLoading = true
                    val isDevice = SharedEventHub.connectInfo.value
                    refreshCreateBtnVisibility(isDevice?.isConnected == true)
                    mViewModule.requestGroupProjectList(item.groupId)
                }
            }
        }

        /**
         * Runs for each deleteSelectedModels event; the show value is not read. Without a
         * selection it does nothing; otherwise it asks for confirmation and then calls
         * onConfirmDeleteModels.
         */
        @JvmStatic
        fun onDeleteModelsClick(fragment: GroupModelFragment, show: Boolean) {
            with(fragment) {
                val selectModelList = modelAdapter.selectedList
                if (selectModelList.isEmpty()) {
                    return
                }
                DialogUtil.showDeleteProjectModelsDialog(requireContext()) { onConfirmDeleteModels(this, selectModelList, it) }
            }
        }

        /**
         * Reapplies fixed labels after a language change, recomputes the delete count and the
         * visibility of the delete count for the new language, and redraws the model items.
         * tv_create and tvEmptyTip get the generic texts here whatever group is selected, until
         * the next updateModelList sets them by group.
         */
        @JvmStatic
        fun refreshTexts(fragment: GroupModelFragment, unused: Void?) {
            with(fragment) {
                requireView().findViewById<TextView>(R.id.tv_create)
                    .setText(ContextUtils.getString(R.string.NewScanProject))
                requireView().findViewById<TextView>(R.id.tvLoading)
                    .setText(ContextUtils.getString(R.string.Loading))
                requireView().findViewById<TextView>(R.id.tvEmptyTip)
                    .setText(ContextUtils.getString(R.string.NothingHere))
                requireView().findViewById<TextView>(R.id.tv_selectAll)
                    .setText(ContextUtils.getString(R.string.SelectAll))
                requireView().findViewById<TextView>(R.id.tvDeleteNum)
                    .setText(ContextUtils.formatDeleteNum(modelAdapter.selectedList.size))
                onLanguageSizeChange()
                modelAdapter.notifyDataSetChanged()
            }
        }

        /**
         * toggleEditFlag, onMoveModelsClick, onConfirmDeleteModels and onStart change model edit
         * mode by posting to modelEditMode; this observer applies each value through setEditMode.
         */
        @JvmStatic
        fun onEditModeChanged(fragment: GroupModelFragment, it: Boolean) {
            with(fragment) {
                setEditMode(it) 
            }
        }

        /**
         * Shows the empty layout on request; when isModelListPageShowGlobalMarker is set the event
         * is ignored.
         */
        @JvmStatic
        fun showNoModelTip(fragment: GroupModelFragment, unused: Void?) {
            with(fragment) {
                if (!CommonConfig.isModelListPageShowGlobalMarker) {
                    requireView().findViewById<FrameLayout>(R.id.layoutNone).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.layoutModelList).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvEmptyTip)
                        .setText(ContextUtils.getString(R.string.NothingHere))
                }
            }
        }

        /**
         * Recomputes the create button on every connection change, using the same two checks as
         * initModelView and updateModelList.
         */
        @JvmStatic
        fun onConnectChanged(fragment: GroupModelFragment, connectInfo: ConnectInfo) {
            with(fragment) {
                refreshCreateBtnVisibility(connectInfo.isConnected)
                if (CommonConfig.isModelListPageShowGlobalMarker && !DelayUtil.isSupportedSn(SharedEventHub.deviceName.value)) {
                    requireView().findViewById<LinearLayout>(R.id.btn_create).visibility = View.GONE
                }
            }
        }

        /**
         * Shows or hides the whole page; selectGroupItem posts true on each selection.
         */
        @JvmStatic
        fun setRootVisible(fragment: GroupModelFragment, show: Boolean) {
            with(fragment) {
                requireView().findViewById<FrameLayout>(R.id.rootView).visibility =
                    if (show) View.VISIBLE else View.GONE
            }
        }

        /**
         * Reloading the group list cascades to the selected group's projects through
         * updateGroupList and selectGroupItem.
         */
        @JvmStatic
        fun onModelListRefresh(fragment: GroupModelFragment, unused: Void?) {
            with(fragment) {
                // refresh later when the page is shown again
                if (isHidden) {
                    CommonConfig.shouldRefreshModelLibPageOnShow = true
                    return
                }
                mViewModule.refreshGroupList(false)
            }
        }

        /**
         * Requests projects for selectedGroupInfo directly, without reposting selectedGroup, so
         * edit mode and the loading layer are left as they are. Before any selection it does
         * nothing.
         */
        @JvmStatic
        fun reloadSelectedGroup(fragment: GroupModelFragment, unused: Void?) {
            with(fragment) {
                selectedGroupInfo?.let { mViewModule.requestGroupProjectList(it.groupId) }
            }
        }

        /**
         * Downloads a file posted on miracoDownloadUrl. Each callback posts a MiracoDownloadInfo
         * with exactly one of its four parts set: start, progress, success or failure. The local
         * UI reacts as well: a DownloadDialog at start, a project reload for model files, a toast
         * for images and videos, and a tip dialog on failure.
         */
        @JvmStatic
        fun downloadMiracoFile(fragment: GroupModelFragment, url: String?) {
            with(fragment) {
                // The download runs on its own Thread, so UI work in these callbacks is posted to
                // the main handler and events use postValue.
                val callback = object : FileDownloads.DownloadListener {
                    override fun onDownloadStart() {
                        App.currentInstance?.let {
                            BaseApplication.instance.mainHandler?.post {
                                DownloadDialog(requireActivity()).show()
                            }
                        }
                        SharedEventHub.miracoDownloadInfo.postValue(
                            MiracoDownloadInfo(MiracoDownloadStart(), null, null, null)
                        )
                    }

                    override fun onDownloadProgress(current: Long, total: Long) {
                        LogUtil.info("onDownloadProgress $current, $total")
                        SharedEventHub.miracoDownloadInfo.postValue(
                            MiracoDownloadInfo(null, MiracoDownloadProgress(current, total), null, null)
                        )
                    }

                    override fun onDownloadSuccess(fileType: FileDownloads.FileType, fileSize: Long, file: File) {
                        LogUtil.info("onDownloadSuccess")
                        SharedEventHub.miracoDownloadInfo.postValue(
                            MiracoDownloadInfo(null, null, MiracoDownloadSuccess(fileSize), null)
                        )
                        // A model file needs the current group's project list reloaded; the view
                        // check skips this when the view is gone by the time the post runs.
                        if (fileType == FileDownloads.FileType.FILE_TYPE_MODEL) {
                            App.currentInstance?.let {
                                BaseApplication.instance.mainHandler?.post {
                                    if (view == null) return@post
                                    requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility =
                                        View.VISIBLE
                                    CommonConfig.isModelListPageLoading = true
                                    // Uses group id 0 when no group has been posted to
                                    // selectedGroup.
                                    mViewModule.requestGroupProjectList(
                                        SharedEventHub.selectedGroup.value?.groupId ?: 0L
                                    )
                                    SharedEventHub.refreshModelLib.postValue(null)
                                }
                            }
                        } else if (fileType == FileDownloads.FileType.FILE_TYPE_IMAGE ||
                            fileType == FileDownloads.FileType.FILE_TYPE_VIDEO ||
                            fileType == FileDownloads.FileType.FILE_TYPE_IMAGE_OR_VIDEO
                        ) {
                            BaseApplication.instance.mainHandler?.post {
                                App.currentInstance?.let {
                                    Toast.makeText(it, it.getString(R.string.SavedToAlbum), Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }

                    override fun onDownloadFailure(msg: String?) {
                        LogUtil.info("onDownloadFailure $msg")
                        SharedEventHub.miracoDownloadInfo.postValue(
                            MiracoDownloadInfo(null, null, null, MiracoDownloadFailure(msg ?: ""))
                        )
                        App.currentInstance?.let {
                            BaseApplication.instance.mainHandler?.post {
                                // requireContext throws once the fragment is detached, so the
                                // dialog is skipped in that case.
                                if (!isAdded) return@post
                                DialogUtil.showTipDialog2(
                                    requireContext(),
                                    ContextUtils.getString(R.string.DownloadFailed),
                                    ContextUtils.getString(R.string.RetryChangNetworks)
                                )
                            }
                        }
                    }
                }
                // Only http or https URLs containing /miracoDownload are fetched. Anything else,
                // null included, goes to the same failure callback, so the user still gets the
                // failure event and dialog.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://")) && url.contains("/miracoDownload")) {
                    // The temp directory is created before the download; the local time in
                    // yyyyMMdd_HHmmss form is passed as the file name prefix.
                    FileUtils.createDirectory(PathConfig.PATH_TEMP_FILE)
                    val saveDirPath = PathConfig.PATH_TEMP_FILE
                    val fileNamePrefix = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                        .format(Date(System.currentTimeMillis()))
                    val resultHandler = DownloadResultHandler(callback)
                    LogUtil.info("url:$url, saveDirPath:$saveDirPath, fileNamePrefix:$fileNamePrefix")
                    // A plain Thread runs the download, and nothing in this class cancels it.
                    Thread(FileDownloader(resultHandler, url, saveDirPath, fileNamePrefix)).start()
                } else {
                    callback.onDownloadFailure("url is not MiracoDownload url")
                }
            }
        }

        /**
         * Renames a group through a dialog preset with its current name. Blank input is ignored. A
         * name already used by another group, compared exactly with TextUtils.equals, shows a
         * toast. Otherwise the group in ProjectGroupManager with the same id gets the new name and
         * edit time, is saved in the background, and the group list is refreshed. Only the blank
         * check trims, so the name is stored as typed.
         */
        @JvmStatic
        fun onRenameGroupClick(group: ProjectGroupInfo, fragment: GroupModelFragment, view: View?) {
            DialogUtil.showRenameDialog(
                fragment.requireContext(), group.groupName
            ) { name: String ->
                if (name.trim().isEmpty()) {
                    return@showRenameDialog
                }
                val groupId = group.groupId
                var nameExists = false
                if (!TextUtils.isEmpty(name)) {
                    // The group's own id is excluded, so keeping the current name does not count
                    // as a clash.
                    for (info in ProjectGroupManager.INSTANCE.groups) {
                        if (TextUtils.equals(info.groupName, name) && groupId != info.groupId) {
                            nameExists = true
                            break
                        }
                    }
                } else {
                    LogUtil.info("参数错误")
                }
                var renamed = false
                if (nameExists) {
                    App.currentInstance?.let{
                        Toast.makeText(it, it.getString(R.string.NameAlready), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    LogUtil.info("renameGroup, $groupId, $name")
                    // Only positive group ids are renamed.
                    if (groupId > 0L && !TextUtils.isEmpty(name)) {
                        var nameConflict = false
                        for (info in ProjectGroupManager.INSTANCE.groups) {
                            if (TextUtils.equals(info.groupName, name) && groupId != info.groupId) {
                                nameConflict = true
                                break
                            }
                        }
                        if (!nameConflict) {
                            // Renames the entry held in ProjectGroupManager.groups, found by id.
                            for (info in ProjectGroupManager.INSTANCE.groups) {
                                if (info.groupId == groupId) {
                                    info.groupName = name
                                    info.editTime = System.currentTimeMillis()
                                    break
                                }
                            }
                            ProjectGroupManager.INSTANCE.saveInBackground()
                            renamed = true
                        } else {
                            LogUtil.info("分组名称冲突")
                        }
                    } else {
                        LogUtil.info("参数错误，无法添加")
                    }
                }
                // The refresh runs only after a successful rename, so a rejected name leaves the
                // list unchanged.
                if (renamed) {
                    fragment.mViewModule!!.refreshGroupList(false)
                }
            }
        }

        /**
         * A null modelEditMode counts as off, so the first press turns edit mode on.
         */
        @JvmStatic
        fun toggleEditFlag(view: View) {
            val isEditMode = SharedEventHub.modelEditMode.value
            SharedEventHub.modelEditMode.postValue(if (isEditMode != null) !isEditMode else true)
        }

        /**
         * The deleteSelectedModels observer calls onDeleteModelsClick, which opens the delete
         * confirmation.
         */
        @JvmStatic
        fun showPageOverlay(view: View) {
            SharedEventHub.deleteSelectedModels.postValue(true)
        }

        /**
         * Used as the loading layer's click listener; setting any click listener makes that layer
         * take the taps, so the views beneath do not get them.
         */
        @JvmStatic
        fun ignoreViewClick(view: View) {
        }

        @JvmStatic
        fun onModelInfoChanged(info: ModelInfoBean) {
        }
    }

    /**
     * Built in initGroupView, but attached to the group list only while group edit mode is on.
     */
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Assigned in initGroupView; handlers that run before initView would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var groupAdapter: GroupAdapter
    /**
     * Group reorder mode; kept separate from model edit mode, which lives in
     * SharedEventHub.modelEditMode.
     */
    private var isGroupEditMode = false
    /**
     * Set synchronously by selectGroupItem, so it is current before the posted selectedGroup
     * arrives; null until the first selection.
     */
    private var selectedGroupInfo: ProjectGroupInfo? = null

    /**
     * Passed to initModelAdapter as the column count of the project list.
     */
    private val columnCount: Int
        get() = 3

    override fun getLayoutId(): Int {
        return R.layout.fragment_group_model
    }

    override val isOnlyShowSelfProjectPreview: Boolean = false

    override fun initView(rootView: View) {
        initGroupView(rootView)
        initModelView(rootView)
    }

    /**
     * Wires the group header buttons, creates the adapter and builds a TouchSortHelper over the
     * adapter's srcList. When a drag changes the order, ProjectGroupManager.groups is replaced
     * with the adapter's order and saved synchronously.
     */
    private fun initGroupView(rootView: View) {
        rootView.findViewById<ImageView>(R.id.btnAddGroup).setOnClickListener { onAddGroupClick(this, it) }
        rootView.findViewById<TextView>(R.id.btnEditGroup).setOnClickListener { updateTitleByEdit(this, it) }
        rootView.findViewById<ImageView>(R.id.btnDeleteGroup).setOnClickListener { onDeleteGroupsClick(this, it) }
        groupAdapter = GroupAdapter()
        rootView.findViewById<RecyclerView>(R.id.rvGroupList).layoutManager =
            LinearLayoutManager(activity)
        groupAdapter.bindFragmnet(this)
        rootView.findViewById<RecyclerView>(R.id.rvGroupList).adapter = groupAdapter
        val touchSortHelper = TouchSortHelper(groupAdapter.srcList, groupAdapter)
        touchSortHelper.orderChangeListener = TouchSortHelper.OrderChangeListener { fromPosition, toPosition ->
            // 修改分组List，保存到文件
            ProjectGroupManager.INSTANCE.groups.clear()
            ProjectGroupManager.INSTANCE.groups.addAll(groupAdapter.srcList)
            ProjectGroupManager.INSTANCE.save()
        }
        itemTouchHelper = ItemTouchHelper(touchSortHelper)
        groupAdapter.setOnItemClickListener(groupAdapterItemClickListener)
    }

    /**
     * Wires the model action bar. Edit and Delete act through SharedEventHub posts; select-all and
     * move call handlers directly.
     */
    private fun initModelView(rootView: View) {
        rootView.findViewById<LinearLayout>(R.id.btn_create).setOnClickListener { onCreateModelClick(this, it) }
        refreshCreateBtnVisibility(SharedEventHub.connectInfo.value?.isConnected == true)
        if (CommonConfig.isModelListPageShowGlobalMarker && !DelayUtil.isSupportedSn(SharedEventHub.deviceName.value)) {
            rootView.findViewById<LinearLayout>(R.id.btn_create).visibility = View.GONE
        }
        rootView.findViewById<TextView>(R.id.btnEdit).setOnClickListener { toggleEditFlag(it) }
        rootView.findViewById<LinearLayout>(R.id.btn_delete).setOnClickListener { showPageOverlay(it) }
        rootView.findViewById<LinearLayout>(R.id.btn_selectAll).setOnClickListener { toggleSelectAllModels(this, it) }
        rootView.findViewById<LinearLayout>(R.id.btn_move).setOnClickListener { onMoveModelsClick(this, it) }
        rootView.findViewById<LinearLayout>(R.id.layoutLoading).setOnClickListener { ignoreViewClick(it) }
        onLanguageSizeChange()
        rootView.findViewById<RecyclerView>(R.id.rvModelList)
            .let { initModelAdapter(it, columnCount) }
    }

    /**
     * Attaching the touch helper to the group list enables dragging, and attaching null detaches
     * it. In edit mode the add button is hidden, the delete button is shown and the edit button
     * reads Cancel; the adapter is told the same mode.
     */
    private fun onGroupEditModeChange() {
        if (isGroupEditMode) {
            // 进入拖动模式
            itemTouchHelper?.attachToRecyclerView(requireView().findViewById(R.id.rvGroupList))
        } else {
            // 关闭拖动模式
            itemTouchHelper?.attachToRecyclerView(null)
        }
        requireView().findViewById<ImageView>(R.id.btnAddGroup).visibility =
            if (isGroupEditMode) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.btnDeleteGroup).visibility =
            if (isGroupEditMode) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.btnEditGroup).text =
            ContextUtils.getString(if (isGroupEditMode) R.string.Cancel else R.string.Edit)
        groupAdapter.setEditMode(isGroupEditMode)
    }

    /**
     * The delete count is hidden for the seven listed ContextUtils.Language values and shown for
     * any other language.
     */
    private fun onLanguageSizeChange() {
        val language = ContextUtils.getLanguage()
        val deleteNumTv: TextView = requireView().findViewById(R.id.tvDeleteNum)
        deleteNumTv.visibility = if (language == ContextUtils.Language._PT ||
            language == ContextUtils.Language._TR ||
            language == ContextUtils.Language._IT ||
            language == ContextUtils.Language._FR ||
            language == ContextUtils.Language._RU ||
            language == ContextUtils.Language._ES ||
            language == ContextUtils.Language._JA
        ) View.GONE else View.VISIBLE
    }

    /**
     * Connected, group 1001, RANGE3 gives hidden; connected, group 1002 gives visible;
     * disconnected always gives hidden. Callers may hide or show it again afterwards.
     */
    private fun refreshCreateBtnVisibility(isDeviceConnected: Boolean) {
        // hidden for RANGE3 devices while the global marker group is selected
        val isRange3InMarkerGroup = selectedGroupInfo?.groupId == 1001L &&
            DeviceModels.getDeviceModel(SharedEventHub.deviceName.value) == DeviceModel.RANGE3
        requireView().findViewById<LinearLayout>(R.id.btn_create).visibility =
            if (isDeviceConnected && !isRange3InMarkerGroup) View.VISIBLE else View.GONE
    }

    /**
     * Records the group locally and marks it in the adapter, then shows the page and posts
     * selectedGroup; onGroupChanged does the loading. After 500 ms it scrolls the group list to
     * the group, if the view still exists then.
     */
    fun selectGroupItem(item: ProjectGroupInfo) {
        selectedGroupInfo = item
        groupAdapter.setShowSelect(true, false)
        groupAdapter.setCheckedItem(item)
        if (item.groupId == 1001L) {
            LogUtil.info("[GlobalMarkerBack][GroupModel] selectGlobalMarkerGroup groupId=${item.groupId} name=${item.groupName}")
        }
        SharedEventHub.modelLibVisible.postValue(true)
        SharedEventHub.selectedGroup.postValue(item)
        App.currentInstance?.let {
            BaseApplication.instance.mainHandler?.postDelayed({ if (view != null) scrollToSelectedGroup(this, item) }, 500)
        }
    }

    /**
     * Refreshes on every show, whether or not onModelListRefresh set
     * shouldRefreshModelLibPageOnShow.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // 刷新列表
            mViewModule.refreshGroupList(false)
        }
    }

    /**
     * Acts only when CommonConfig.curModelLibPageIndex is 1. It then turns model edit mode off if
     * it is on and reloads the group list.
     */
    override fun onStart() {
        super.onStart()
        if (CommonConfig.curModelLibPageIndex != 1) {
            return
        }
        if (modelAdapter.isEditMode()) {
            SharedEventHub.modelEditMode.postValue(false)
        }
        mViewModule.refreshGroupList(false)
    }

    // Observe livedata from the view model and the shared events.
    override fun registeObserver() {
        // The group list and project list come from the view model; the other sources are app-wide
        // SharedEventHub events. connectInfo is observed with observe, the others with
        // observeInFragment.
        mViewModule?.projectGroupLiveData?.observe(
            this, Observer<List<ProjectGroupInfo>> { subGroups -> updateGroupList(this, subGroups) }
        )
        mViewModule?.getProjects()?.observe(
            this, Observer<List<ProjectInfoBean>> { projectInfoBeans -> onModelListLoaded(this, projectInfoBeans) }
        )
        // This observer turns each selectGroupItem call into a load, so posting the same group
        // again reloads it.
        SharedEventHub.selectedGroup.observeInFragment(
            this, Observer<ProjectGroupInfo> { item -> onGroupChanged(this, item) }
        )
        SharedEventHub.deleteSelectedModels.observeInFragment(
            this, Observer<Boolean> { show -> onDeleteModelsClick(this, show) }
        )
        SharedEventHub.selectedModelInfo.observeInFragment(
            this, Observer<ModelInfoBean> { onModelInfoChanged(it) }
        )
        SharedEventHub.languageChanged.observeInFragment(
            this, Observer<Void?> { refreshTexts(this, it) }
        )
        SharedEventHub.modelEditMode.observeInFragment(
            this, Observer<Boolean> { it -> onEditModeChanged(this, it) }
        )
        SharedEventHub.showEmptyModelList.observeInFragment(
            this, Observer<Void?> { showNoModelTip(this, it) }
        )
        SharedEventHub.connectInfo.observe(
            this, Observer<ConnectInfo> { connectInfo: ConnectInfo -> onConnectChanged(this, connectInfo) }
        )
        SharedEventHub.modelLibVisible.observeInFragment(
            this, Observer<Boolean> { show -> setRootVisible(this, show) }
        )
        SharedEventHub.refreshModelLib.observeInFragment(
            this, Observer<Void?> { onModelListRefresh(this, it) }
        )
        SharedEventHub.refreshGroupModels.observeInFragment(
            this, Observer<Void?> { reloadSelectedGroup(this, it) }
        )
        SharedEventHub.miracoDownloadUrl.observeInFragment(
            this, Observer<String?> { url: String? -> downloadMiracoFile(this, url) }
        )
    }

    /**
     * Created while the fragment is constructed and handed to the adapter in initGroupView.
     */
    val groupAdapterItemClickListener: GroupAdapter.OnItemClickListener = GroupClickListener(this)

    /**
     * Routes the group adapter's item events back to the fragment.
     */
    private inner class GroupClickListener(
        private val fragment: GroupModelFragment
    ) :
        GroupAdapter.OnItemClickListener {
        // GroupAdapter的OnItemClickListener 监听
        override fun onItemSelect(item: ProjectGroupInfo, allChecked: Boolean) {
        }

        // Ignored while model edit mode is on. Opens the per-group menu: rename goes to
        // onRenameGroupClick, and delete asks for confirmation and then deletes only this group
        // through deleteGroupList.
        override fun onItemClickMore(view: View, group: ProjectGroupInfo) {
            if (SharedEventHub.modelEditMode.value != null && SharedEventHub.modelEditMode.value!!) {
                return
            }
            // group more button clicked
            GroupItemMoreDialog({ onRenameGroupClick(group, fragment, it) }, {
                DialogUtil.showDeleteGroupsDialog(fragment.requireContext()) {
                    deleteGroupList(
                        arrayListOf(
                            group
                        )
                    )
                }
            }).showDialog(view)
        }

        // Ignored while model edit mode is on; otherwise selects the tapped group.
        override fun onItemClickView(item: ProjectGroupInfo) {
            if (SharedEventHub.modelEditMode.value != null && SharedEventHub.modelEditMode.value!!) {
                return
            }
            fragment.selectGroupItem(item)
        }
    }

    /**
     * Resets the select-all text, icon and delete count to zero in both modes. Entering edit mode
     * shows the manager bar, hides the create button and sets the adapter's edit mode. Leaving it
     * hides the bar, recomputes the create button with the usual checks, and clears the selection
     * visuals through notifyItemSelectChange.
     */
    private fun setEditMode(isEditMode: Boolean) {
        requireView().findViewById<TextView>(R.id.tv_selectAll)
            .text = ContextUtils.getString(R.string.SelectAll)
        requireView().findViewById<ImageView>(R.id.cbSelectAll).setImageResource(R.drawable.ic_unchecked)
        requireView().findViewById<TextView>(R.id.tvDeleteNum)
            .setText(ContextUtils.formatDeleteNum(0))
        if (isEditMode) {
            requireView().findViewById<TextView>(R.id.btnEdit).setText(ContextUtils.getString(R.string.Cancel))
            requireView().findViewById<View>(R.id.layout_model_manager).visibility = View.VISIBLE
            // 非全局标志点分组下
            requireView().findViewById<LinearLayout>(R.id.btn_move).visibility =
                if (CommonConfig.isModelListPageShowGlobalMarker) View.GONE else View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.btn_create).visibility = View.GONE
            modelAdapter.isEditMode = true
        } else {
            requireView().findViewById<TextView>(R.id.btnEdit).setText(ContextUtils.getString(R.string.Edit))
            requireView().findViewById<View>(R.id.layout_model_manager).visibility = View.GONE
            refreshCreateBtnVisibility(SharedEventHub.connectInfo.value?.isConnected == true)
            if (CommonConfig.isModelListPageShowGlobalMarker && !DelayUtil.isSupportedSn(SharedEventHub.deviceName.value)) {
                requireView().findViewById<LinearLayout>(R.id.btn_create).visibility = View.GONE
            }
            modelAdapter.isEditMode = false
            notifyItemSelectChange()
        }
        // no moving out of the global marker and MIRACO groups
        requireView().findViewById<LinearLayout>(R.id.btn_move).setVisibility(
            if (selectedGroupInfo != null &&
                (selectedGroupInfo!!.groupId == 1001L || selectedGroupInfo!!.groupId == 1002L)
            ) View.GONE
            else View.VISIBLE
        )
    }

    /**
     * deleteList must not be empty, because its first element is read. Leaves group edit mode,
     * removes the groups from the adapter and selects the group now at the first deleted one's
     * position, clamped to the last row. With five groups, deleting the one at position 4 leaves
     * four and selects position min(4, 3) = 3. Files and manager entries are removed afterwards in
     * a background coroutine.
     */
    fun deleteGroupList(deleteList: List<ProjectGroupInfo>) {
        SharedEventHub.showLoading.postValue(true)
        // Stays 0 when the first deleted group is not in the adapter list, so the first remaining
        // group is selected.
        var curGroupIndex: Int = 0
        isGroupEditMode = false
        onGroupEditModeChange()
        var index = 0
        for (info in groupAdapter.list) {
            if (info.groupId == deleteList.get(0).groupId) {
                curGroupIndex = index
                break
            }
            index++
        }
        groupAdapter.deleteList(deleteList)
        val groups = groupAdapter.list
        if (groups.size > 0) {
            val item = groups.get(curGroupIndex.coerceAtMost(groups.size - 1))
            selectGroupItem(item)
        }
        // 删除分组及其工程文件
        GlobalScope.launch {
            for (group in deleteList) {
                if (group.isFromV5) {
                    // Old-format groups only lose their folder, named by groupName without its
                    // first four characters, so groupName needs at least four characters for
                    // substring. Their ProjectGroupManager entries are not touched here.
                    FileUtils.deletePath(PathConfig.PATH_V5_MAIN_PROJECT + group.groupName.substring(4))
                } else {
                    val groupId = group.groupId
                    LogUtil.info("removeGroup, $groupId")
                    // Groups with a non-positive id are skipped.
                    if (groupId <= 0L) {
                        LogUtil.info("参数错误，无法删除")
                        continue
                    }
                    val projects = ProjectGroupManager.INSTANCE.projects
                    // An explicit iterator lets matching projects be removed while walking the
                    // list; each project's folder under PATH_MAIN_PROJECT is deleted before it is
                    // removed.
                    val p: MutableIterator<ProjectInfo> = projects.iterator()
                    while (p.hasNext()) {
                        val project = p.next()
                        if (project.groupId == groupId) {
                            FileUtils.deletePath(PathConfig.PATH_MAIN_PROJECT + project.projectName)
                            p.remove()
                        }
                    }
                    ProjectGroupManager.INSTANCE.groups.removeIf { info: ProjectGroupInfo -> info.groupId == groupId }
                    ProjectGroupManager.INSTANCE.saveInBackground()
                }
            }
            // Posted once, after all groups are processed, so the group list reloads a single
            // time.
            SharedEventHub.refreshModelLib.postValue(null)
            SharedEventHub.showLoading.postValue(false)
        }
    }

    /**
     * Updates the UI first: removes the models from the adapter, switches to the empty layout when
     * none are left, and sets the empty tip by group. selectedGroupInfo must be set, because it is
     * dereferenced with !!. The projects are then removed in the background, and refreshModelLib
     * is posted when done.
     */
    override fun deleteProjectModelList(deleteList: List<ProjectInfoBean>) {
        SharedEventHub.showLoading.postValue(true)
        modelAdapter.deleteList(deleteList)
        requireView().findViewById<FrameLayout>(R.id.layoutNone).visibility =
            if (modelAdapter.list.size == 0) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutModelList).visibility =
            if (modelAdapter.list.size == 0) View.GONE else View.VISIBLE
        val group = selectedGroupInfo
        if (group!!.groupId == 1001L) {
            requireView().findViewById<TextView>(R.id.tvEmptyTip)
                .setText(ContextUtils.getString(R.string.NoMarkerTip))
        } else if (group.groupId == 1002L) {
            requireView().findViewById<TextView>(R.id.tvEmptyTip)
                .setText(ContextUtils.getString(R.string.NothingImportFile))
        } else {
            requireView().findViewById<TextView>(R.id.tvEmptyTip)
                .setText(ContextUtils.getString(R.string.NothingHere))
        }
        notifyItemSelectChange()
        // Deleting the last model turns edit mode off on the adapter and hides the Edit button.
        if (modelAdapter.list.size == 0) {
            modelAdapter.isEditMode = false
            requireView().findViewById<TextView>(R.id.btnEdit).visibility = View.GONE
        }
        GlobalScope.launch {
            if (mViewModule != null) {
                for (projectInfo in deleteList) {
                    // A folder is deleted only when ProjectGroupManager reports that it removed
                    // the project.
                    if (ProjectGroupManager.INSTANCE.removeProject(projectInfo.projectName)) {
                        FileUtils.deletePath(projectInfo.projectPath)
                    }
                }

            }
            SharedEventHub.refreshModelLib.postValue(null)
            SharedEventHub.showLoading.postValue(false)
        }
    }

    override fun initData() {
    }

    /**
     * Returns true when the back press was used to leave model edit mode, and false otherwise, so
     * the caller knows whether to carry on with its own back handling.
     */
    fun onBackPressed(): Boolean {
        if (modelAdapter.isEditMode()) {
            setEditMode(false)
            return true
        }
        return false
    }
}
