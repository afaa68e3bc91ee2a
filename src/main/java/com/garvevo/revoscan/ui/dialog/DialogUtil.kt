/*
 * Builds and shows the app's dialogs from one singleton, so a screen calls one method with a
 * Context and its click listeners instead of assembling a dialog itself. Most methods fill a
 * ConfirmDialog with a title, an optional message and one or two buttons, take the button texts
 * from string resources, and show it at once. The scanner-disconnect, new-scanner and
 * camera-failure dialogs first check DisplayUtils.isHighDensity. When it is true, they post the
 * show to the application's main handler one second later. The @JvmStatic helpers at the end are
 * the bodies that these posted tasks and some button listeners call.
 */
package com.garvevo.revoscan.ui.dialog

import android.content.Context
import android.view.View
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ListItemBean
import app.common.PermissionUtil.PermissionType
import app.display.DisplayUtils
import app.display.ContextUtils.getString

/**
 * Holds no state. Each show method builds a new dialog instance on every call and keeps no
 * reference to it, so two calls give two separate dialogs.
 */
object DialogUtil {

    /**
     * The left button goes into the negative slot and the right button into the positive slot.
     * Both listeners are passed through unchanged, so the caller decides what each click does.
     */
    fun showBackEndScanDialog(
        context: Context,
        leftBtnListener: View.OnClickListener,
        rightBtnListener: View.OnClickListener
    ) {
        ConfirmDialog(context).apply {
            setTitle(getString(R.string.BackEndScanTitle))
            setMessage(getString(R.string.BackEndScanMsg))
            setNegtiveButton(getString(R.string.Back), leftBtnListener)
            setPositiveButton(getString(R.string.Resume), rightBtnListener)
            show()
        }
    }

    // 不支持继续扫描的扫描仪
    fun showCantContinueScanDialog(
        context: Context,
        confirmListener: View.OnClickListener
    ) {
        ConfirmDialog(context).apply {
            setTitle(getString(R.string.CanotContinueScanning))
            setMessage(getString(R.string.EnsureSameScanner))
            setPositiveButton(getString(R.string.Confirm), confirmListener)
            show()
        }
    }

    /**
     * Returns the dialog so the caller can keep it. On the high-density path it is returned before
     * it is showing. It is shown only if both App.currentInstance and the main handler are
     * non-null when this runs; otherwise it is returned but never shown.
     */
    fun showCheckConnectDialog(
        context: Context,
        confirmListener: View.OnClickListener
    ) : ConfirmDialog {
        return ConfirmDialog(context).apply {
            setTitle(getString(R.string.ScannerHasDisconnected))
            setMessage(getString(R.string.CheckScannerConnectedCorrectly))
            setPositiveButton(getString(R.string.Confirm), confirmListener)
        }.apply {
            // 满足条件时延迟1秒再显示
            val isHDP = DisplayUtils.isHighDensity(context)
            // The first apply only sets the content, and this branch decides when to show. In the
            // delayed case the posted lambda captures this same dialog and passes it to
            // showDialogDelayed after 1000 ms. In the other case it is shown before returning.
            if (isHDP) {
                if (App.currentInstance != null) {
                    val mainHandler = BaseApplication.instance.mainHandler
                    mainHandler?.postDelayed({ showDialogDelayed(this) }, 1000)
                }
            } else {
                show()
            }
        }
    }

    /**
     * Uses the same title as showConnectDeviceDialog but a different message and only a Confirm
     * button. It is shown at once, with no density check.
     */
    fun showCheckConnectDialogForBackScanPage(
        context: Context,
        confirmListener: View.OnClickListener
    ) {
        ConfirmDialog(context).apply {
            setTitle(getString(R.string.ScannerNoConnected))
            setMessage(getString(R.string.ConnectScannerToProject))
            setPositiveButton(getString(R.string.Confirm), confirmListener)
            show()
        }
    }

    /**
     * The negative slot carries the Confirm text with cancelListener, while the positive slot
     * carries the tutorials text with confirmListener. The listener names follow the slot, not the
     * label.
     */
    fun showConnectDeviceDialog(
        context: Context,
        confirmListener: View.OnClickListener,
        cancelListener: View.OnClickListener
    ) {
        ConfirmDialog(context).apply {
            setTitle(getString(R.string.ScannerNoConnected))
            setMessage(getString(R.string.ConnectScannerCreate))
            setNegtiveButton(getString(R.string.Confirm), cancelListener)
            setPositiveButton(getString(R.string.ViewTutorials), confirmListener)
            show()
        }
    }

    /**
     * Resume sits in the negative slot and post-processing in the positive slot. This is the only
     * method here that calls setCloseVisiable(true).
     */
    fun showContinueOrProcessDialog(
        context: Context,
        leftBtnListener: View.OnClickListener,
        rightBtnListener: View.OnClickListener
    ) {
        ConfirmDialog(context).apply {
            setTitle(getString(R.string.StopScanning))
            setMessage(getString(R.string.ContinueScanningOrFusingMeshing))
            setNegtiveButton(getString(R.string.Resume), leftBtnListener)
            setPositiveButton(getString(R.string.PostProcessing), rightBtnListener)
            setCloseVisiable(true)
            show()
        }
    }

    /**
     * Cancel receives a null listener, so only Confirm reaches caller code, through
     * confirmListener.
     */
    fun showDeleteGroupsDialog(
        context: Context,
        confirmListener: View.OnClickListener
    ) {
        ConfirmDialog(context).apply {
            setTitle(getString(R.string.DeletingGroup))
            setMessage(getString(R.string.DeletingGroupFiles))
            setNegtiveButton(getString(R.string.Cancel), null)
            setPositiveButton(getString(R.string.Confirm), confirmListener)
            show()
        }
    }

    fun showDeleteProjectDialog(
        context: Context,
        confirmListener: View.OnClickListener
    ) {
        ConfirmDialog(context).apply {
            setTitle(getString(R.string.ConfirmDeletion))
            setMessage(getString(R.string.DeletedProjects))
            setNegtiveButton(getString(R.string.Cancel), null)
            setPositiveButton(getString(R.string.Confirm), confirmListener)
            show()
        }
    }

    /**
     * Uses the same text as showDeleteModelDialog. Here Cancel gets null instead of ignoreClick,
     * and Cancel is added before Confirm.
     */
    fun showDeleteProjectModelsDialog(
        context: Context,
        confirmListener: View.OnClickListener
    ) {
        ConfirmDialog(context).apply {
            setTitle(getString(R.string.DeleteModelTitle))
            setMessage(getString(R.string.DeleteModelMsg))
            setNegtiveButton(getString(R.string.Cancel), null)
            setPositiveButton(getString(R.string.Confirm), confirmListener)
            show()
        }
    }

    fun showEndShareDialog(
        context: Context,
        leftBtnListener: View.OnClickListener,
        rightBtnListener: View.OnClickListener
    ) {
        ConfirmDialog(context).apply {
            setTitle(getString(R.string.StopSharing))
            setMessage(getString(R.string.ConfirmStopSharing))
            setNegtiveButton(getString(R.string.Cancel), leftBtnListener)
            setPositiveButton(getString(R.string.Confirm), rightBtnListener)
            show()
        }
    }

    /**
     * Unlike showCheckConnectDialog, this creates the dialog inside the local showDialog. On the
     * delayed path nothing exists until the posted task runs one second later, and nothing is
     * returned for the caller to keep or dismiss.
     */
    fun showFindNewDeviceDialog(context: Context, confirmListener: View.OnClickListener) {

        fun showDialog() {
            ConfirmDialog(context).apply {
                setTitle(getString(R.string.NewScannerDetected))
                setMessage(getString(R.string.DifferentScanner))
                setPositiveButton(getString(R.string.Confirm), confirmListener)
                show()
            }
        }

        // 满足条件时延迟1秒再显示
        val isHDP = DisplayUtils.isHighDensity(context)
        if (isHDP) {
            if (App.currentInstance != null) {
                val mainHandler = BaseApplication.instance.mainHandler
                // ::showDialog references the local function, and invokeShowDialog simply calls
                // it. The captured context and listener are used only when the task runs.
                mainHandler?.postDelayed({ invokeShowDialog(::showDialog) }, 1000)
            }
        } else {
            showDialog()
        }
    }

    // 打开相机失败
    fun showOpenCameraFailDialog(
        context: Context,
        confirmListener: View.OnClickListener
    ):ConfirmDialog {
        // Follows the same build-then-schedule pattern as showCheckConnectDialog, with Restart as
        // the only button. The delayed path goes through showCameraFailDelayed rather than
        // showDialogDelayed, though both only call show.
        return ConfirmDialog(context).apply {
            setTitle(getString(R.string.CameraException))
            setMessage(getString(R.string.CameraOpenFail))
            setPositiveButton(getString(R.string.Restart), confirmListener)
        }.apply {
            // 满足条件时延迟1秒再显示
            val isHDP = DisplayUtils.isHighDensity(context)
            if (isHDP) {
                if (App.currentInstance != null) {
                    val mainHandler = BaseApplication.instance.mainHandler
                    mainHandler?.postDelayed({ showCameraFailDelayed(this) }, 1000)
                }
            } else {
                show()
            }
        }
    }

    /**
     * mode defaults to 3 when the caller omits it and is passed unchanged to AutoProcessDialog.
     * The dialog is shown before it is returned, so the caller gets a reference to one already on
     * screen.
     */
    fun showAutoProcessDialog(
        context: Context,
        mode: Int = 3
    ) : AutoProcessDialog  {
        return AutoProcessDialog(context, mode).apply { show() }
    }

    fun showBottomListDialog(
        context: Context,
        list: List<ListItemBean>
    ) {
        // show is called on whatever setDatas returns, since the calls are chained.
        BottomListDialog(context).setDatas(list).show()
    }

    /**
     * negativeText has no default but comes after the defaulted listener, so a caller that omits
     * listener must pass negativeText by name. show runs on the object that apply returns, which
     * is the same dialog, after both buttons are set.
     */
    fun showConfirmDialog(
        context: Context,
        title: String,
        tip: String,
        positiveText: String,
        listener: View.OnClickListener? = null,
        negativeText: String,
        listener1: View.OnClickListener? = null
    ) {
        ConfirmDialog(context).apply {
            setTitle(title)
            setMessage(tip)
            setPositiveButton(positiveText, listener)
            setNegtiveButton(negativeText, listener1)
        }.show()
    }

    fun showDeleteModelDialog(
        context: Context,
        confirmListener: View.OnClickListener
    ) {
        ConfirmDialog(context).apply {
            setTitle(getString(R.string.DeleteModelTitle))
            setMessage(getString(R.string.DeleteModelMsg))
            setPositiveButton(getString(R.string.Confirm), confirmListener)
            // Cancel gets ignoreClick, whose body is empty, rather than the null used in
            // showDeleteProjectModelsDialog.
            setNegtiveButton(getString(R.string.Cancel), View.OnClickListener { ignoreClick(it) })
            show()
        }
    }

    fun showDepthRangeDialog(anchorView: View,bgView: View) {
        // Takes no Context. The anchor and background views go straight to
        // DepthRangeDialog.showDialog, and nothing is returned.
        DepthRangeDialog().showDialog(anchorView,bgView)
    }

    /**
     * This method and the next two each show their dialog before returning it, so the caller holds
     * it and decides when to dismiss it.
     */
    fun showFuseMeshDialog(
        context: Context
    ) : ProcessDialog {
        return ProcessDialog(context).apply { show() }
    }

    fun showHandleProgressDialog(
        context: Context,
        title: String
    ) : ProcessingDialog {
        return ProcessingDialog(context, title).apply { show() }
    }

    fun showLoadingDialog(
        context: Context
    ) : LoadingDialog {
        return LoadingDialog(context).apply { show() }
    }

    /**
     * The three permission dialogs differ only in their title. None sets a message; Enable routes
     * to confirmListener and Cancel to cancelListener.
     */
    fun showNoCameraPermissionDialog(
        context: Context,
        confirmListener: View.OnClickListener,
        cancelListener: View.OnClickListener
    ) {
        ConfirmDialog(context).apply {
            setTitle(getString(R.string.NoCameraAccess))
            setPositiveButton(getString(R.string.Enable), confirmListener)
            setNegtiveButton(getString(R.string.Cancel), cancelListener)
            show()
        }
    }

    fun showNoPhotosPermissionDialog(
        context: Context,
        confirmListener: View.OnClickListener,
        cancelListener: View.OnClickListener
    ) {
        ConfirmDialog(context).apply {
            setTitle(getString(R.string.NoAccessPhotos))
            setPositiveButton(getString(R.string.Enable), confirmListener)
            setNegtiveButton(getString(R.string.Cancel), cancelListener)
            show()
        }
    }

    fun showNoStoragePermissionDialog(
        context: Context,
        confirmListener: View.OnClickListener,
        cancelListener: View.OnClickListener
    ) {
        ConfirmDialog(context).apply {
            setTitle(getString(R.string.NoStorageAccess))
            setPositiveButton(getString(R.string.Enable), confirmListener)
            setNegtiveButton(getString(R.string.Cancel), cancelListener)
            show()
        }
    }

    fun showRenameDialog(
        context: Context,
        oldName: String,
        callback: (String) -> Unit
    ) {
        // callback is handed to RenameDialog unchanged, so when it runs and with which name is
        // decided there.
        RenameDialog(context, oldName, callback).show()
    }

    fun showRequestPermissionTipDialog(
        context: Context,
        permissions: List<PermissionType>,
        callback: (Boolean) -> Unit
    ) {
        // Starts with the PermissionRequire header and appends one line per recognised permission,
        // in list order. For example, [CAMERA, LOCATION] gives the header, a newline, the camera
        // text, a newline, then the location text. Other types add nothing, an empty list leaves
        // only the header, and a repeated type adds its line again.
        var msg = getString(R.string.PermissionRequire)
        for (permission in permissions) {
            when(permission){
                PermissionType.CAMERA -> msg = msg + '\n' + getString(R.string.CameraPermission)
                PermissionType.EXTERNAL_STORAGE -> msg = msg + '\n' + getString(R.string.FilePermission)
                PermissionType.MEDIA_IMAGES -> msg = msg + '\n' + getString(R.string.PhotoPermission)
                PermissionType.LOCATION -> msg = msg + '\n' + getString(R.string.LocationPermission)
                else -> {}
            }
        }
        ConfirmDialog(context).apply {
            setMessageLeftAlign(true)
            setTitle(getString(R.string.PermissionTip))
            setMessage(msg)
            // Allow calls callback(true) and Refuse calls callback(false) through the helpers
            // below, so one callback learns which button was pressed; the clicked view is not
            // used.
            setPositiveButton(getString(R.string.Allow), View.OnClickListener { notifyAllowClicked(callback, it) })
            setNegtiveButton(getString(R.string.Refuse), View.OnClickListener { notifyRefuseClicked(callback, it) })
            show()
        }
    }

    /**
     * Puts the text in the title with no message. showTipDialog2 adds a message, and
     * showTipDialog3 also adds a Cancel button whose listener does nothing.
     */
    fun showTipDialog(
        context: Context,
        tip: String,
        listener: View.OnClickListener? = null
    ) {
        ConfirmDialog(context).apply {
            setTitle(tip)
            setPositiveButton(getString(R.string.Confirm), listener)
            show()
        }
    }

    fun showTipDialog2(
        context: Context,
        title: String,
        tip: String,
        listener: View.OnClickListener? = null
    ) {
        ConfirmDialog(context).apply {
            setTitle(title)
            setMessage(tip)
            setPositiveButton(getString(R.string.Confirm), listener)
            show()
        }
    }

    fun showTipDialog3(
        context: Context,
        title: String,
        tip: String,
        listener: View.OnClickListener? = null
    ) {
        ConfirmDialog(context).apply {
            setTitle(title)
            setMessage(tip)
            // ignoreTipClick has an empty body, so Cancel runs no caller code; only Confirm
            // reaches listener, which may itself be null.
            setNegtiveButton(getString(R.string.Cancel), View.OnClickListener { ignoreTipClick(it) })
            setPositiveButton(getString(R.string.Confirm), listener)
            show()
        }
    }

    fun showUsbNotSupportDialog(
        context: Context
    ) {
        ConfirmDialog(context).apply {
            setTitle(getString(R.string.UsbNotSupportTitle))
            setMessage(getString(R.string.UsbNotSupportMsg))
            setMessageLeftAlign(true)
            // The only button uses ignoreClick, so pressing it triggers no caller code.
            setPositiveButton(getString(R.string.GotIt), View.OnClickListener { ignoreClick(it) })
            show()
        }
    }

    fun showWelcomeDialog(
        context: Context,
        confirmListener: View.OnClickListener,
        cancelListener: View.OnClickListener
    ) {
        // WelcomeDialog's button setters take only a listener and no text, unlike ConfirmDialog's.
        WelcomeDialog(context).apply {
            setPositiveButton(confirmListener)
            setNegtiveButton(cancelListener)
            show()
        }
    }

    /**
     * Target of the task posted by showCheckConnectDialog. It runs when the main handler delivers
     * the task, one second after posting.
     */
    @JvmStatic
    fun showDialogDelayed(dialog: ConfirmDialog) {
        dialog.show()
    }

    /**
     * Target of the task posted by showOpenCameraFailDialog. Its body is the same as
     * showDialogDelayed.
     */
    @JvmStatic
    fun showCameraFailDelayed(dialog: ConfirmDialog) {
        dialog.show()
    }

    /**
     * Runs the local function passed in by showFindNewDeviceDialog, which both builds and shows
     * the dialog.
     */
    @JvmStatic
    fun invokeShowDialog(showDialog: () -> Unit) {
        showDialog()
    }

    /**
     * Maps the Allow click to true; view is ignored.
     */
    @JvmStatic
    fun notifyAllowClicked(callback: (Boolean) -> Unit, view: View) {
        callback(true)
    }

    /**
     * Maps the Refuse click to false; view is ignored.
     */
    @JvmStatic
    fun notifyRefuseClicked(callback: (Boolean) -> Unit, view: View) {
        callback(false)
    }

    /**
     * Empty listener body used for the Cancel button of showTipDialog3.
     */
    @JvmStatic
    fun ignoreTipClick(view: View) {
    }

    /**
     * Empty listener body shared by showDeleteModelDialog's Cancel and showUsbNotSupportDialog's
     * only button.
     */
    @JvmStatic
    fun ignoreClick(view: View) {
    }
}
