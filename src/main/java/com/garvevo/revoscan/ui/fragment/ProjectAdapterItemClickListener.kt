/*
 * Handles taps on model cards and on their more buttons for ModelListFragment. A card tap opens
 * either the frame-point viewer or the processing screen. The more button opens one of two menus,
 * depending on marker mode. Its entries check the connected scanner, calibration file and frame
 * limit, or write scan settings, then post hub events and finish ProjectLibActivity. Selection
 * changes refresh the fragment's select-all row and action buttons, while card and more-button
 * taps do nothing while Store.editMode is true.
 */
package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ModelInfoBean
import com.garvevo.revoscan.bean.MoveModelsInfo
import com.garvevo.revoscan.bean.ProjectScanEvent
import com.garvevo.revoscan.comm.AccuracyMode
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.PathConfig
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanObject
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ProjectFileHelper
import com.garvevo.revoscan.ui.activity.FramePointProcessActivity
import com.garvevo.revoscan.ui.activity.ProcessActivity
import com.garvevo.revoscan.ui.activity.ProjectLibActivity
import com.garvevo.revoscan.ui.adapter.ModelAdapter
import com.garvevo.revoscan.ui.dialog.ConfirmDialog
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.ui.dialog.FrameItemMoreDialog
import com.garvevo.revoscan.ui.dialog.ModelItemMoreDialog
import app.common.LogUtil
import app.common.SettingsStore
import device.DeviceModels
import java.io.File
import app.livedata.SharedEventHub as Store
import app.display.ZipUtils
import app.display.FileUtils
import app.util.DelayUtil
import app.display.ContextUtils

class ProjectAdapterItemClickListener(private val fragment: ModelListFragment): ModelAdapter.OnItemClickListener {
    /**
     * A null edit-mode value counts as off. Taps are also ignored once the fragment has no
     * context. A source type 7 model opens only if fuse.mkf exists under its sub-project path;
     * otherwise just an error is logged. All other types open ProcessActivity without any file
     * check.
     */
    override fun onItemClickView(modelInfoBean: ModelInfoBean) {
        val isEditMode = Store.editMode()
        if (isEditMode.value != null) {
            if (isEditMode.value!!) {
                //如果在多选状态,点击不响应
                return
            }
        }
        val context = fragment.context
        if (context == null)
            return

        LogUtil.info(
            "=======工程预览===============" + modelInfoBean.projectName + ", " + modelInfoBean.modelName +
                    "    source_type = " + modelInfoBean.source_type
        )
        // source type 7 is opened in the frame point process view
        if (modelInfoBean.source_type == 7){
            val subProjectPath = ProjectFileHelper.getSubProjectPath(modelInfoBean.projectName,modelInfoBean.modelGuid)
            LogUtil.info("===========工程预览===========subProjectPath = ${subProjectPath}")
            if(FileUtils.fileExists(subProjectPath + "fuse.mkf")) {
                FramePointProcessActivity.startActivityFromModelLib(
                    context,
                    modelInfoBean.projectName,
                    false
                )
            }else {
                LogUtil.error("===========工程预览===========subProjectPath 不存在mkf文件")
            }
        }else{
            ProcessActivity.startActivityFromModelLib(
                context,
                modelInfoBean.projectName,
                false
            )
        }
    }


    /**
     * Each menu entry is a lambda bound to this model and receives the menu's button view. The
     * fragment's activity is passed to the rename and delete entries for their dialogs.
     */
    override fun onItemClickMore(btnView: View, modelInfoBean: ModelInfoBean) {

        val isEditMode = Store.editMode()
        if (isEditMode.value != null) {
            if (isEditMode.value!!) {
                //如果在多选状态,点击不响应
                return
            }
        }
        val activity = fragment.activity
        if (activity == null) {
            return
        }
        // Marker mode offers five actions (scan, marker scan, detail, rename, delete); otherwise
        // move, share, scan, rename and delete.
        if (CommonConfig.isModelListPageShowGlobalMarker){
            FrameItemMoreDialog(
                { onModelScanClick(modelInfoBean, fragment, it) },
                { onMarkerScanClick(modelInfoBean, fragment, it) },
                { onModelDetailClick(modelInfoBean, it) },
                { onFrameRenameClick(activity, modelInfoBean, fragment, it) },
                { onFrameDeleteClick(activity, modelInfoBean, fragment, it) }
            ).showDialog(btnView)
        }else{
            ModelItemMoreDialog(
                { onModelMoveClick(modelInfoBean, it) },
                { Store.getShowShareFrameWidget.postValue(modelInfoBean) },
                { onFrameScanClick(modelInfoBean, fragment, it) },
                { onFrameRenameClick(activity, modelInfoBean, fragment, it) },
                { onModelDeleteDialogClick(activity, modelInfoBean, fragment, it) }
            ).showDialog(btnView)
        }

    }

    /**
     * Allowed only for a model whose serial number matches the connected scanner and whose
     * param/Pl.bin has the same MD5 as the device's. Either failure shows a dialog and stops. On
     * success it sets scanType to "1", clears markerSubProjectPath, posts a scan event for the
     * model's project and finishes the activity.
     */
    fun onModelScanClick(it: ModelInfoBean, fragment: ModelListFragment, btn: View) {

        if (it.serialNum != NewCameraMgr.getInstance().connectedSerialNum) {
            showNotConnectedDialog(fragment)
            return
        }
        val modelParamPLPath = it.modelPath + "param/Pl.bin"
        val deviceParamPLPath = PathConfig.PATH_MAIN_PARAM + "Pl.bin"
        val modelParamPLFileMD5 = ZipUtils.computeMd5(File(modelParamPLPath))
        val deviceParamPLFileMD5 = ZipUtils.computeMd5(File(deviceParamPLPath))
        // the model's calibration file must match the device's current one
        val isParamPlFileChanged = modelParamPLFileMD5 != deviceParamPLFileMD5

        LogUtil.info("modelParamPLPath:${modelParamPLPath}, deviceParamPLPath:${deviceParamPLPath}, isParamPlFileChanged:${isParamPlFileChanged}")
        LogUtil.info("modelParamPLFileMD5:${modelParamPLFileMD5}, deviceParamPLFileMD5:${deviceParamPLFileMD5}, isParamPlFileChanged:${isParamPlFileChanged}")

        if (isParamPlFileChanged) {
            showRecalibrateDialog(fragment)
            return
        }
        NewCameraMgr.getInstance().scanType = "1"
        NewCameraMgr.getInstance().markerSubProjectPath = null

        Store.projectScanEvent.postValue(ProjectScanEvent(it.projectName))
        (fragment.requireActivity() as ProjectLibActivity).finish()
    }

    /**
     * Runs the same serial and Pl.bin checks as onModelScanClick, plus a frame limit N from
     * getStTableNum. A model with N or more frames is refused, and the literal count in the
     * TooMuchFrame text is replaced by N. For example, N = 1000 refuses 1000 frames and allows
     * 999. On success scanType is emptied rather than set.
     */
    fun onFrameScanClick(it: ModelInfoBean, fragment: ModelListFragment, btn: View) {

        if (it.serialNum != NewCameraMgr.getInstance().connectedSerialNum) {
            showNotConnectedDialog(fragment)
            return
        }
        val modelParamPLPath = it.modelPath + "param/Pl.bin"
        val deviceParamPLPath = PathConfig.PATH_MAIN_PARAM + "Pl.bin"
        val modelParamPLFileMD5 = ZipUtils.computeMd5(File(modelParamPLPath))
        val deviceParamPLFileMD5 = ZipUtils.computeMd5(File(deviceParamPLPath))
        // the model's calibration file must match the device's current one
        val isParamPlFileChanged = modelParamPLFileMD5 != deviceParamPLFileMD5

        LogUtil.info("modelParamPLPath:${modelParamPLPath}, deviceParamPLPath:${deviceParamPLPath}, isParamPlFileChanged:${isParamPlFileChanged}")
        LogUtil.info("modelParamPLFileMD5:${modelParamPLFileMD5}, deviceParamPLFileMD5:${deviceParamPLFileMD5}, isParamPlFileChanged:${isParamPlFileChanged}")

        if (isParamPlFileChanged ){
            showRecalibrateDialog(fragment)
            return
        }
        val oldMkfParmNum = NewCameraMgr.getInstance().getStTableNum()
        if (it.frameCount >= oldMkfParmNum) {
            DialogUtil.showTipDialog(
                fragment.requireContext(),
                ContextUtils.getString(R.string.TooMuchFrame).replace("1500", oldMkfParmNum.toString())
            )
            return
        }

        NewCameraMgr.getInstance().scanType = ""
        Store.projectScanEvent.postValue(ProjectScanEvent(it.projectName))
        (fragment.requireActivity() as ProjectLibActivity).finish()
    }

    /**
     * Refused with a toast on device models that DelayUtil does not support. Otherwise it sets
     * scanType to "2", points markerSubProjectPath at this model's sub-project, and stores the
     * accuracy, scan-mode and scan-object settings as enum ordinals, so reordering those enums
     * changes what is saved. It does not check the scanner serial or the calibration file.
     */
    fun onMarkerScanClick(it: ModelInfoBean, fragment: ModelListFragment, btn: View) {
        if (!DelayUtil.isSupported(DeviceModels.getDeviceModel(Store.deviceModel().value))) {
            val app = App.instance
            if (app != null) {
                Toast.makeText(app, ContextUtils.getString(R.string.NoSupportMarker), Toast.LENGTH_SHORT).show()
            }
            return
        }

        NewCameraMgr.getInstance().scanType = "2"

        val lastSubProjectPath = ProjectFileHelper.getSubProjectPath(it.projectName, it.modelGuid)
        NewCameraMgr.getInstance().markerSubProjectPath = lastSubProjectPath

        SettingsStore.setInt("accuracyMode", AccuracyMode.HighAccuracyMode.ordinal)
        SettingsStore.setScanMode(ScanMode.GlobalMarker.ordinal)
        SettingsStore.setInt("scanObject", ScanObject.general.ordinal)
        // The whole model is stored as JSON so the marker scan can find it again under
        // frameSubProjectPath.
        SettingsStore.setString("frameSubProjectPath", Gson().toJson(it))

        Store.globalMarkerScan.postValue(null)
        (fragment.requireActivity() as ProjectLibActivity).finish()
    }
    
    fun onModelDetailClick(it: ModelInfoBean, btnView: View) {
        Store.modelDetail.postValue(it)
    }

    /**
     * Posts a move request for this one model, naming its own project as the source.
     */
    fun onModelMoveClick(it: ModelInfoBean, btn: View) {
        Store.moveModels.postValue(MoveModelsInfo(true, mutableListOf(it), it.projectName))
    }

    /**
     * A blank or whitespace-only name is ignored. Any other name is passed untrimmed, as typed, to
     * the view module through the fragment.
     */
    fun onFrameRenameClick(activity: FragmentActivity, it: ModelInfoBean, fragment: ModelListFragment, btn: View) {
        DialogUtil.showRenameDialog(activity, it.modelName) { newName ->
            if (newName.trim().isEmpty())
                return@showRenameDialog
            fragment.renameModel(it, newName)
        }
    }

    /**
     * Both delete entries use the same confirm-then-delete path: deleteProjectModelList with a
     * one-item list.
     */
    fun onFrameDeleteClick(activity: FragmentActivity, modelInfoBean: ModelInfoBean, fragment: ModelListFragment, btn: View) {
        DialogUtil.showDeleteModelDialog(activity) {
            fragment.deleteProjectModelList(mutableListOf(modelInfoBean))
        }
    }

    fun onModelDeleteDialogClick(activity: FragmentActivity, modelInfoBean: ModelInfoBean, fragment: ModelListFragment, btn: View) {
        DialogUtil.showDeleteModelDialog(activity) {
            fragment.deleteProjectModelList(mutableListOf(modelInfoBean))
        }
    }

    /**
     * Picks the same three select-all states as ModelListFragment.updateSelectAllIcon, based on
     * the adapter's state after the change, then refreshes the action buttons and the count text.
     */
    override fun onItemSelect(project: ModelInfoBean, z: Boolean) {
        val modelAdapter = fragment.modelAdapter
        if (modelAdapter.isSelectedAll) {
            fragment.requireView().findViewById<TextView>(R.id.tv_selectAll).text = ContextUtils.getString(R.string.UnSelectAll)
            fragment.requireView().findViewById<ImageView>(R.id.cbSelectAll).setImageResource(R.drawable.ic_checked)
        } else if (modelAdapter.isSelectNone) {
            fragment.requireView().findViewById<TextView>(R.id.tv_selectAll).text = ContextUtils.getString(R.string.SelectAll)
            fragment.requireView().findViewById<ImageView>(R.id.cbSelectAll).setImageResource(R.drawable.ic_unchecked)
        } else {

            fragment.requireView().findViewById<TextView>(R.id.tv_selectAll).text = ContextUtils.getString(R.string.SelectAll)
            fragment.requireView().findViewById<ImageView>(R.id.cbSelectAll).setImageResource(R.drawable.ic_checked_some)
        }
        fragment.notifyItemSelectChange()
    }

    /**
     * The confirm action is an empty lambda, so the dialog only informs.
     */
    private fun showNotConnectedDialog(fragment: ModelListFragment) {
        val dialog = ConfirmDialog(fragment.requireContext())
        dialog.setTitle(ContextUtils.getString(R.string.ScannerNoConnected))
            .setMessage(ContextUtils.getString(R.string.ConnectScannerToProject))
            .setPositiveButton(ContextUtils.getString(R.string.Confirm)) { }
        dialog.show()
    }

    private fun showRecalibrateDialog(fragment: ModelListFragment) {
        val dialog = ConfirmDialog(fragment.requireContext())
        dialog.setTitle(ContextUtils.getString(R.string.EnsureRecalibrated))
            .setPositiveButton(ContextUtils.getString(R.string.Confirm)) { }
        dialog.show()
    }
}
