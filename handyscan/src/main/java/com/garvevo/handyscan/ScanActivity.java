/*
 * Runs the handheld 3D scan screen. It finds a scanner over USB (USBMonitor and UVCCamera) or over
 * Wi-Fi (NetMonitor and NetCamera), configures it by device type, feeds depth and color frames
 * into AlgoInterface, and drives start, pause, stop, fuse, mesh and texture from on-screen buttons
 * and from key changes reported inside depth frames. Two main-looper Handlers serialize UI work:
 * handler for the device-search popups and the start countdown, and handlerBtn for processing
 * steps, progress and Wi-Fi recovery. The native side reports back through algoJniCall with
 * integer codes that update buttons, scanStatue, the progress bar, the distance radio buttons,
 * sounds and toasts, while ActivityManager memory checks gate fuse, mesh, texture and restart.
 * Setup runs from permissionGetOK or onCreate, whichever comes second, then goes through
 * openCamera or OneNetSelect and ends in createProject(false), which starts the algorithm.
 */
package com.garvevo.handyscan;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.syvavel.algo.AlgoInterface;
import com.syvavel.algo.OSGEGLView;
import com.garvevo.database.TASK_TABLE;
import com.garvevo.handyscan.databinding.ActivityScanBinding;
import com.garvevo.net.H264Decoder;
import com.garvevo.net.NetCamera;
import com.garvevo.net.NetMonitor;
import com.garvevo.utils.DeviceType;
import com.garvevo.view.CenterFullDialog;
import com.garvevo.view.NoTextureNoticeDialog;
import com.garvevo.view.VideoSurfaceView;
import com.garvevo.view.VideoTextureView;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import java.util.HashMap;
import java.util.List;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import com.garvevo.database.DbflowTaskDao;
import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.Logger;
import com.garvevo.utils.SharedPreferenceUtil;
import com.garvevo.utils.Utils;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.garvevo.utils.DeviceTypeUtils;
import com.garvevo.utils.WifiUtils;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageView;
import com.syvavel.algo.OSGNative;
import com.jakewharton.rxbinding.view.RxView;
import com.garvevo.utils.PathConfig;
import java.util.concurrent.TimeUnit;
import rx.Observer;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import com.garvevo.modellist.ModelListActivity;
import com.garvevo.modellist.TaskManger;
import java.io.File;
import butterknife.OnClick;
import app.display.FileUtils;
import com.suke.widget.SwitchButton;
import android.text.TextUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.garvevo.handyscan.fragment.SettingsFragment;
import com.garvevo.revoscan.comm.Constant;
import java.util.Iterator;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.PlaybackParams;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import java.io.IOException;

/**
 * Overrides permissionGetOK from MainScanActivity. As a CameraDialog.CameraDialogParent it hands
 * out mUSBMonitor through getUSBMonitor, and its onDialogResult does nothing.
 */
public class ScanActivity extends MainScanActivity implements CameraDialog.CameraDialogParent {

    /**
     * Holds the widgets of one slider row; any of them may be null and is then skipped.
     * Holds the views of one labelled seek bar. update sets the bar and its text together and
     * skips whichever is null.
     */
    class SeekBarHelper {
        /**
         * The bar whose progress update() sets; initSeekPan and initDepthSeekPan find it inside
         * pan under the id seekbar.
         */
        SeekBar seekBar;
        TextView valueText;
        TextView titleText;
        /**
         * Set only when a MySeekBarListener is passed in. The plus and reduce buttons call its
         * onStopTrackingTouch so that a button step is applied like the end of a drag.
         */
        MySeekBarListener listener;
        /**
         * Container view looked up by panID; title, value, seekbar, plus and reduce are all found
         * inside it by fixed ids, so each pan must contain all of them.
         */
        View pan;
        /**
         * Puts the same value on the slider and, as plain decimal text, on the value label; a
         * missing seekBar or valueText is ignored rather than failing.
         * Either view may be missing, and each is updated only when present.
         */
        public void update(int value) {
            if (seekBar != null) {
                seekBar.setProgress(value);
            }
            if (valueText != null) {
                valueText.setText(value + "");
            }
        }
    }
    /**
     * Codes whose string resource is toasted from the end of algoJniCall. It holds the warning
     * codes and the three START codes; nothing writes to it after the static block.
     */
    private static HashMap<Integer, Integer> codeMap = new HashMap<>();

    // warning codes that have a sound

    private static int[] audioCodes = {
            65537,
            65538,
            65539,
            65541,
            65542,
            65543,
            65544,
    };

    /**
     * Success and failure codes for fuse, mesh and texture. algoJniCall looks a code up in both
     * maps, so a code in either one produces a toast; no code appears in both.
     */
    private static HashMap<Integer, Integer> toastMap = new HashMap<>();

    static {
        // Runs once when the class loads. Because both maps are static, every ScanActivity
        // instance shares the same read-only tables.
        codeMap.put(65537, R.string.MSG_ID_ERROR_CODE_EXCEPTION);
        codeMap.put(65538, R.string.MSG_ID_ERROR_CODE_FEW_AMOUNT);
        codeMap.put(65539, R.string.MSG_ID_ERROR_CODE_NOT_MATCH);
        codeMap.put(65540, R.string.MSG_ID_ERROR_CODE_DROP);
        codeMap.put(65541, R.string.MSG_ID_ERROR_CODE_ERR_PRE_PROC);
        codeMap.put(65542, R.string.MSG_ID_ERROR_CODE_ERR_PLANE);
        codeMap.put(65543, R.string.MSG_ID_ERROR_CODE_FEW_MARK);
        codeMap.put(65544, R.string.MSG_ID_ERROR_CODE_UNSTEADY);
        codeMap.put(65545, R.string.MSG_ID_ERROR_CODE_WAIT_MODEL_LOAD);
        codeMap.put(131078, R.string.MSG_ID_ERROR_CODE_Q_MAT_FAIL);
        toastMap.put(268435457, R.string.MSG_ID_GENERATE_POINTCLOUD_SUCCESS);
        toastMap.put(268435458, R.string.MSG_ID_GENERATE_POINTCLOUD_FAIL);
        // START codes go into codeMap rather than toastMap; algoJniCall also uses these three
        // codes to reset the progress bar to 0 and show it.
        codeMap.put(268435459, R.string.MSG_ID_GENERATE_POINTCLOUD_START);
        toastMap.put(268435473, R.string.MSG_ID_GENERATE_MESH_SUCCESS);
        toastMap.put(268435474, R.string.MSG_ID_GENERATE_MESH_FAIL);
        codeMap.put(268435475, R.string.MSG_ID_GENERATE_MESH_START);
        toastMap.put(268435489, R.string.MSG_ID_GENERATE_TEXTRUE_SUCCESS);
        toastMap.put(268435490, R.string.MSG_ID_GENERATE_TEXTRUE_FAIL);
        codeMap.put(268435491, R.string.MSG_ID_GENERATE_TEXTRUE_START);
    }


    //  数据绑定
    ActivityScanBinding binding;

    /**
     * The same indices appear as literals in the open calls: 0 for the depth/IR stream and 2 for
     * the RGB stream.
     */
    public static final int CAMERA_INDEX_DEPTH = 0;
    public static final int CAMERA_INDEX_RGB = 2;
    /**
     * Values 0 to 5 are consumed by handler; the 2000x values by handlerBtn. The two Handlers keep
     * separate queues, so removeMessages on one never cancels a message sent to the other.
     */
    private static final int MSG_USB_DEVICE_NOT_FOUND = 0;
    private static final int MSG_NET_DEVICE_NOT_FOUND = 1;
    private static final int MSG_HIDE_DEVICE_NOT_FOUND = 2;
    private static final int MSG_SHOW_FINDING = 3;
    private static final int MSG_HIDE_FINDING = 4;
    private static final int MSG_COUNTDOWN = 5;
    private static final int MSG_SCAN_TIMEOUT = 10000;
    private static final int MSG_DISCONNECT_START = 20001;
    private static final int MSG_BTN_TEXTURE = 20000;
    private static final int MSG_SHOW_PROGRESSBAR = 20002;
    private static final int MSG_BTN_FROM_DEVIES = 20003;
    private static final int MSG_BTN_SURFACE_OME_CHANGE = 20004;
    static final int MSG_BTN_WIFI_GET_AGAIN = 20005;
    static final int MSG_BTN_MESH_FALSE_FLAG = 20006;
    static final int MSG_BTN_MESH_TRUE_FLAG = 20007;
    private static final int MSG_BTN_SERVER_ERROR_FLAG = 20008;
    private static final int MSG_BTN_SERVER_ERROR_CLOSE_FLAG = 20009;
    private static final int MSG_BTN_USB_DIS_AND_CONNECT_FLAG = 20010;
    private static final int MSG_BTN_ALERT_VIDEO_DELAY_FLAG = 20011;
    private static final int MSG_WIFI_IMAGE_LOADING_SHOW_FLAG = 20012;
    private static final int MSG_WIFI_IMAGE_LOADING_HIDE_FLAG = 20013;

    /**
     * Static, so this flag and the next are shared by all instances; onCreate resets both.
     */
    public static boolean hasRgbReceive =false;

    /**
     * Read by the sendRoot timer together with hasRgbReceive. It is set true by the network depth
     * callback and by the USB RGB frame callback.
     */
    public static boolean hasDeptchReceive = false;

    /**
     * Replaced by playAssetsAudio and released by closeMedia; both run under the mediaObj lock so
     * one player is never released while another call builds its replacement.
     */
    MediaPlayer mediaPlayer;

    /**
     * onDepthFrame passes a frame only while dropFrameCount is 0 and then counts up to this value.
     * With 1 the counter goes 0, 1, back to 0, so every frame is processed; with 3, frames 1, 4, 7
     * and so on would pass.
     */
    private final int DROPFRAMECOUNT = 1;
    /**
     * Read from the serial number in openCamera or OneNetSelect. It decides whether the RGB stream
     * is started, which layout is shown, and whether createProject deletes Prgb.bin.
     */
    public boolean isDeviceRGB = false;
    public int scanTimeout = 15000;
    public boolean hasScanSuc = false;

    //modelController
    boolean scanWithRGB = false;

    /**
     * SeekBar
     */
    SeekBarHelper seekFOCUS;
    SeekBarHelper seekAE;
    SeekBarHelper seekGAIN;
    SeekBarHelper seekR;
    SeekBarHelper seekGR;
    SeekBarHelper seekGB;
    SeekBarHelper seekB;
    SeekBarHelper seekDepthBackgroud;
    SeekBarHelper seekDepthExpose;
    SeekBarHelper seekDepthGain;

    private NoTextureNoticeDialog noTextureNoticeDialog;
    /**
     * Frame limit chosen from totalMemory by getCurrentScanCheckFrameFun. The frame-count callback
     * pauses scanning once the total reaches it, and btnRestart refuses a new pass once
     * recordeAllCount reaches it.
     */
    private int currentCheckFrame = 0;

    //  检查位置
    private int currentCheckPosition = 1;
    /**
     * Sum of frames from finished passes (recordeAllCount) and the running pass (frameOnceCount),
     * recomputed on each frame-count callback.
     */
    private int currentCheckAllCount = 0;
    /**
     * Set by the action buttons: 1 for fuse, 2 for mesh, 3 for texture. algoJniCall reads it after
     * a fuse or mesh success to chain into the next step; a stop with immediate cloud and
     * btnRestart reset it to 0.
     */
    private int scanClick = 0;

    //  扫描的状态
    private int scanStatue = 0;
    /**
     * Read from preferences in onCreate before initView, because initView attaches surface
     * callbacks only in network mode.
     */
    boolean isNetMode = false;
    boolean isShowLine = false;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even when the message comes
     * from a USB or network worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Unregistering the USB monitor stops further attach callbacks; the popup's
                // confirm button then finishes the activity.
                case MSG_USB_DEVICE_NOT_FOUND:
                    Logger.i(TAG, "receive message MSG_USB_DEVICE_NOT_FOUND");
                    if (mUSBMonitor != null)
                        mUSBMonitor.unregister();
                    showDeviceNotFound(R.string.please_confirm, R.string.device_not_found_for_usb, true);
                    break;
                case MSG_NET_DEVICE_NOT_FOUND:
                    Logger.i(TAG, "receive message MSG_NET_DEVICE_NOT_FOUND");
                    // Exceptions from stopMointer are printed and ignored so the not-found popup
                    // still appears.
                    try {
                        if (mNetMonitor != null)
                            mNetMonitor.stopMointer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showDeviceNotFound(R.string.please_confirm, R.string.device_not_found_for_net, false);
                    break;
                // Hide messages are sent whether or not a popup exists; with no popup this branch
                // only logs.
                case MSG_HIDE_DEVICE_NOT_FOUND:
                    Logger.i(TAG, "receive message MSG_HIDE_DEVICE_NOT_FOUND");
                    if (popupWinDevNotFound != null) {
                        popupWinDevNotFound.dismiss();
                        popupWinDevNotFound = null;
                    } else {
                        Logger.i(TAG, "receive message MSG_HIDE_DEVICE_NOT_FOUND, but popupWinDevNotFound is null!");
                    }
                    break;
                // showDeviceFinding builds a new PopupWindow on every call and overwrites
                // popupWinDevFinding, so MSG_HIDE_FINDING dismisses only the latest one.
                case MSG_SHOW_FINDING:
                    Logger.i(TAG, "receive message MSG_SHOW_FINDING");
                    showDeviceFinding(R.string.finding);
                    break;
                case MSG_HIDE_FINDING:
                    Logger.i(TAG, "receive message MSG_HIDE_FINDING");
                    if (popupWinDevFinding != null) {
                        popupWinDevFinding.dismiss();
                        popupWinDevFinding = null;
                    } else {
                        Logger.i(TAG, "receive message MSG_HIDE_FINDING, but popupWinDevFinding is null!");
                    }
                    break;
                // Shows one number per second, then starts. With mCountDownSeconds 3: "3" at once,
                // "2" after 1 s, "1" after 2 s, and after 3 s the view is hidden, mIsCountDowning
                // is cleared and realStart resumes the algorithm. With 0 the first message goes
                // straight to realStart.
                case MSG_COUNTDOWN:
                    if (mCountDownSeconds > 0) {
                        countDownView.setText(mCountDownSeconds + "");
                        countDownView.setVisibility(View.VISIBLE);
                        mCountDownSeconds--;
                        if (handler != null)
                            handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    } else {
                        mIsCountDowning = false;
                        countDownView.setVisibility(View.GONE);
                        realStart();
                    }
                    break;
                default:

                    break;
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////////////
    private PopupWindow popupWinSelectCamera = null;
    /********DlgNetWorkNotFound**********/


    //promote: device not found
    PopupWindow popupWinDevNotFound = null;
    /**
     * Keeps showContentDsDialog from stacking dialogs; cleared by the dialog's close button and in
     * onStop.
     */
    private boolean isCenterFullDialogShow = false;
    /********DlgFinding**********/


    //pop window: device finding
    PopupWindow popupWinDevFinding = null;

    /**
     * Second main-looper handler for processing steps, progress updates, Wi-Fi recovery and
     * delayed USB permission.
     */
    Handler handlerBtn = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // All memory figures are in MB. Below 1000 MB available, texturing is refused. On
                // a device under 6000 MB total, more than 2005 recorded frames or a failed
                // isCanTextureContinue also refuses; e.g. 4000 MB total with 2100 frames shows the
                // dialog. On larger devices the estimate is checked only after the first click,
                // since btnClickCount starts at 0.
                case MSG_BTN_TEXTURE:
                    //判断可用内存在添加
                    double am = getAvailMemory();
                    Logger.i(TAG, "button texture click ...am=" + am);
                    // 可用内存小于多少的时候，弹框提示不能继续纹理化
                    if (am < 1000.0) {
                        showNoTextureDialog();
                        return;
                    }
                    if (totalMemory < 6000.0) {
                        if (recordeAllCount > 2005) {
                            showNoTextureDialog();
                            return;
                        } else if (!isCanTextureContinue()) {
                            showNoTextureDialog();
                            return;
                        }
                    } else {
                        if (btnClickCount > 0) {
                            if (!isCanTextureContinue()) {
                                showNoTextureDialog();
                                return;
                            }
                        }
                    }

                    getAvailableMemory();
                    btnClickCount++;
                    if (algoInterface != null) {
                        algoInterface.texture();
                    }
                    break;
                // msg.obj is the Integer built by algoJniCall, unboxed by the cast. While
                // scanStatue is 1 (fuse finished), the value also feeds checkCenterProgress, which
                // can advance the bar on its own when progress stalls.
                case MSG_SHOW_PROGRESSBAR:
                    processBar.setProgress((int) msg.obj);
                    if (scanStatue == 1) {
                        checkCenterProgress((int) msg.obj);
                    }
                    break;
                // Sent 3 s after a camera is opened; until then key changes reported in depth
                // frames are ignored on both the USB and the network path.
                case MSG_BTN_FROM_DEVIES:
                    canGetBtnFromDevice = true;
                    break;
                // Resizes both preview surfaces to 640×400; posted to this handler so the views
                // are touched on the UI thread.
                case MSG_BTN_SURFACE_OME_CHANGE:
                    rgbSurface.resize(640, 400);
                    depthPrevView.resize(640, 400);
                    break;
                // Reached after onError's connection check succeeds; restarts streaming on the
                // chosen network camera.
                case MSG_BTN_WIFI_GET_AGAIN:
                    if (mNetCamera != null) {
                        mNetCamera.startStreamOnly();
                    }
                    break;
                // Sent 300 ms after the hole-fill popup answers no; mesh(false) runs without hole
                // filling, and isMeshing makes back ask for confirmation.
                case MSG_BTN_MESH_FALSE_FLAG:
                    algoInterface.mesh(false);
                    isMeshing = false;
                    break;
                // Same as the case above, but with hole filling requested.
                case MSG_BTN_MESH_TRUE_FLAG:
                  algoInterface.mesh(true);
                  isMeshing = true;
                  break;
                // Turns Wi-Fi off through WifiUtils; the next case turns it back on.
                case MSG_BTN_SERVER_ERROR_FLAG:
                    sendAirModeOpen();
                    break;
                case MSG_BTN_SERVER_ERROR_CLOSE_FLAG:
                  sendAirModeClose();
                  break;
                // Delayed permission request from onAttach; msg.obj carries the UsbDevice that was
                // attached.
                case MSG_BTN_USB_DIS_AND_CONNECT_FLAG:
                    mUSBMonitor.requestPermission((UsbDevice) msg.obj);
                    break;
                // Ends the 20 s quiet period started by notMatchAlert, so distance sounds can play
                // again.
                case MSG_BTN_ALERT_VIDEO_DELAY_FLAG:
                    alertVideoDelayFlag = false;
                    break;
                case MSG_WIFI_IMAGE_LOADING_SHOW_FLAG:
                    showWifiLoadingDialog();
                    break;
                case MSG_WIFI_IMAGE_LOADING_HIDE_FLAG:
                    hideWifiLoadingDialog();
                    break;
                default:

                    break;
            }
        }
    };
    /**
     * Set by btn_new in network mode. getNETParams then copies calibration files from
     * lastSuccessFile instead of downloading them.
     */
    boolean isStopBtn = false;
    /**
     * Project directory of the first download in which all seven parameter files arrived; empty
     * until then. Written from a worker thread in getNetParamFormServer.
     */
    private String lastSuccessFile = "";

    /*************************************************MEMORY数据** start*******************************************************/
    //  内存是否超上限了
    private boolean isMemoryBig = false;
    /**
     * Gate for device key actions; becomes true through MSG_BTN_FROM_DEVIES 3 s after a camera
     * opens.
     */
    private boolean canGetBtnFromDevice = false;
    /**
     * Set just before leaving for the Wi-Fi settings; onResume clears it and restarts the network
     * search once.
     */
    private boolean wifiConnectSet = false;

    //control
    private boolean permissionGetOKFlag = false;
    /**
     * Set last in onCreate. Together with permissionGetOKFlag it makes the monitor setup run
     * exactly in whichever of onCreate and permissionGetOK runs second.
     */
    private boolean onCreateFlag = false;
    /**
     * First progress value seen by checkCenterProgress after a restart; later values are compared
     * with it to detect a stall.
     */
    private int centerProgressOut = 0;
    /**
     * Value the stall timer in checkCenterProgress writes to the bar, one step up per tick.
     */
    private int centerProgressCount = 0;

    //  是否加入系统用的内存
    private boolean isAddSysTemp = false;
    // 记录单次的扫描帧数


    //  每次扫描的帧数据
    private int frameOnceCount = 0;
    // 本次之前扫描的总帧


    //  扫描时跟踪的帧数
    private int recordeAllCount = 0;
    // 记录纹理按钮点击次数


    //  用户出发过几次状态
    private int btnClickCount = 0;
    /**
     * Storage and camera permissions checked by initPermission.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Not read; the request and the result check both use the literal 100, which equals this
     * value.
     */
    private final int mRequestCode = 100;//权限请求码
    /**
     * Set by onRestart. onStart then refreshes the camera list adapter, and btnRestart
     * re-registers the USB monitor.
     */
    boolean isRestart = false;
    /**
     * Depth scale read from a MINI device over USB or network and passed to the algorithm as
     * read_scale_params.
     */
    private float dataMini = 0;


    //  项目目录
    String dirPath;
    /**
     * Sleeps 1.5 s after a non-empty report before acting, then works through handler and
     * runOnUiThread. An empty or null list is ignored.
     */
    private final NetMonitor.NetCameraListener mNetMonitorListener = new NetMonitor.NetCameraListener() {
        @Override
        public void onCameraFound(List<NetCamera> camera) {
            if (null != camera && camera.size() > 0) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 找到相机后，先关闭找到相机的界面
                if (null != handler) {
                    // Cancelling the pending 30 s not-found message first keeps that popup from
                    // appearing after a camera was found; the not-found popup is hidden at once
                    // and the finding popup after 200 ms.
                    handler.removeMessages(MSG_NET_DEVICE_NOT_FOUND);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_DEVICE_NOT_FOUND, 0);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_FINDING, 200);
                }

                // netCameras is keyed by IP, so a report of already known cameras leaves the size
                // unchanged and the list is not shown again; e.g. one known camera plus one new IP
                // makes the size 2 and reopens the list.
                int oldCnt = netCameras.size();

                for (NetCamera cam : camera) {
                    netCameras.put(cam.getIP(), cam);
                }

                if (netCameras.size() != oldCnt) {
                    runOnUiThread(() -> showCameraList());
                }
            }
        }
    };
    /**
     * True until the first frame or camera open calls onRgbOK. The RGB button ignores taps while
     * it is true.
     */
    boolean isFirstcall = true;
    int errorNum = 0;
    /**
     * -1 until the first depth frame, so the first frame only records the key state and never
     * triggers a button action.
     */
    int keyStatue = -1;
    long timeStartGet = 0L;
    long timeLastGet = 0L;
    int errorTimeCount = 0;
    /**
     * Each decoded H.264 image marks the color stream as live and, while input is accepted, goes
     * to the SendH264Data thread with its size.
     */
    private H264Decoder.DecodeListener decodeListener = new H264Decoder.DecodeListener() {
        @Override
        public void onImageDecoded(byte[] data, int w, int h, int n) {
            onRgbOK();

            if (inputStreamValid) {
                mSendH264Data.send(data, w, h);
            }
        }
    };

    /**
     * 用于保护预览和编码surface
     **/
    private final Object mSyncRGB = new Object();
    /**
     * Lock for the depth/IR camera and its surface in releaseCamera; mSyncRGB plays the same role
     * for the RGB pair.
     */
    private final Object mSyncDepthIR = new Object();

    // 网络相机的回调处理
    private NetCamera.Callback mNetCameraCallback = new NetCamera.Callback() {
        @Override
        public void onDepthFrame(byte[] data) {
            // Frames are dropped while input is stopped (after stop or during destroy) or before
            // AlgoInterface exists.
            if (!inputStreamValid) {
                return;
            }
            if (algoInterface == null) {
                return;
            }

            if (dropFrameCount == 0) {
                hasDeptchReceive = true;
                // Bytes 20 to 23 read little-endian; e.g. bytes 0x10, 0x00, 0x00, 0x00 give 16.
                // The value is passed to postDepth as the frame index.
                int index = ((((int) data[23] & 0xff) * 256 * 256 * 256) + (((int) data[22] & 0xff) * 256 * 256) + (((int) data[21] & 0xff) * 256) + ((int) data[20] & 0xff));

                // For devices other than SENSE_PRO the key state is byte 9 times the little-endian
                // int in bytes 12 to 15, so it is 0 whenever byte 9 is 0.
                int keyS9 = data[9] & 0xff;
                int keyS12 = ((((int) data[15] & 0xff) * 256 * 256 * 256) + (((int) data[14] & 0xff) * 256 * 256) + (((int) data[13] & 0xff) * 256) + ((int) data[12] & 0xff));
                int keyS = keyStatue;
                // SENSE_PRO reports its key state in byte 5 alone.
                if (deviceType != null && deviceType == DeviceType.SENSE_PRO) {
                    int keyS7 = (int) data[5] & 0xff; // sense pro
                    if (keyStatue != keyS7) {
                        keyS = keyS7;
                    }
                } else {
                    keyS = keyS9 * keyS12;
                }

                // Acts only on a change of state, never on the first frame (keyStatue -1), and
                // only after the 3 s delay set in MSG_BTN_FROM_DEVIES.
                if (keyStatue != keyS && keyStatue != -1 && canGetBtnFromDevice) {
                    boolean canTouch = true;

                    // An action fires only when SENSE_PRO byte 5 returns to 0, or when byte 9 is 1
                    // on other devices; other changes are just recorded.
                    if (deviceType != null && deviceType == DeviceType.SENSE_PRO) {
                        if ((data[5] & 0xff) == 0) {
                            canTouch = true;
                        } else {
                            canTouch = false;
                        }
                    } else {
                        if (keyS9 == 1) {
                            canTouch = true;
                        } else {
                            canTouch = false;
                        }
                    }

                    if (canTouch) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Nothing happens if start, stop and pause are all disabled, if
                                // the stop popup is open, or if the restart button is shown.
                                // Otherwise a visible pause button is pressed, else start.
                                if (binding.btnStop.isEnabled() || binding.btnStart.isEnabled() || binding.btnPause.isEnabled()) {
                                    if (myPop != null && myPop.isShowing()) {
                                    } else if (binding.btnRestart.getVisibility() == View.VISIBLE) {
                                    } else if (binding.btnPause.getVisibility() == View.VISIBLE) {
                                        btn_pause(null);
                                    } else {
                                        btn_start(null);
                                    }
                                }
                            }
                        });
                    }
                }

                // Recorded on every processed frame, whether or not an action fired, so the next
                // frame compares against it.
                keyStatue = keyS;

                algoInterface.postDepth(data, data.length, depth_w, depth_h, index);
            }

            // depthScala picks the IR width and rgbScala the depth width. For POP2 in normal
            // accuracy, IR is 640 wide and depth 320, so each depth pixel covers a 2×2 IR block;
            // in accuracy mode 1 both are 640 and the step is 1.
            int depthScala = 1;
            int rgbScala = 1;

            if (deviceType == DeviceType.POP2 || deviceType == DeviceType.MINI || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
                depthScala = 2;
            }

            if (deviceType == DeviceType.POP2 || deviceType == DeviceType.OME || deviceType == DeviceType.MINI || deviceType == DeviceType.RANGE) {
                if (SharedPreferenceUtil.getAccuracyMode() == 1) {
                    rgbScala = 2;
                }
            }

            dropFrameCount++;

            if (dropFrameCount == DROPFRAMECOUNT) {
                dropFrameCount = 0;
            }

            // New arrays on every frame: the IR plane is a quarter of the frame length and irRGB
            // holds one ARGB int per IR byte.
            ir = new byte[data.length / 4];
            irRGB = new int[ir.length];

            render();

            // The IR plane starts halfway into the frame; the depth values read below come from
            // the front.
            System.arraycopy(data, data.length / 2, ir, 0, ir.length);

            // maps each IR pixel to the depth pixel it covers
            int irWidth = 320 * depthScala;
            int depthWidth = 320 * rgbScala;
            int step = irWidth / depthWidth;

            for (int i = 0; i < ir.length; i++) {
                int y = ir[i] & 0xff;
                // With irWidth 640, depthWidth 320 and step 2, IR pixel 1285 is row 2, column 5,
                // which maps to depth row 1, column 2, so offset = 1·320 + 2 = 322.
                int offset = i / irWidth / step * depthWidth + (i % irWidth) / step;

                // Depth is a 16-bit little-endian value at byte 2·offset; offset 322 reads bytes
                // 644 and 645.
                int d = (data[offset * 2] & 0xff) + ((data[offset * 2 + 1] & 0xff) << 8);

                boolean needMark = false;
                if (d > 0) {
                    needMark = true;
                }

                // Where depth exists, a very bright IR value (over 250) is drawn red, a very dark
                // one (under 40) blue, anything else as the same gray.
                if (needMark) {
                    if (y > 250) {
                        irRGB[i] = 0xffff0000;
                    } else if (y < 40) {
                        irRGB[i] = 0xff0000ff;
                    } else {
                        irRGB[i] = 0xff000000 | (((int) ir[i] & 0xff) << 16) |
                                (((int) ir[i] & 0xff) << 8) | (((int) ir[i] & 0xff));
                    }
                } else {
                    // Pixels without depth are dimmed to 80%: an IR value of 200 becomes gray 160.
                    int color = (int) (0.8f * (((int) ir[i] & 0xff)));
                    irRGB[i] = 0xff000000 | (color << 16) | (color << 8) | (color);
                }
            }

            // irRGB must hold exactly infraredW·infraredH ints, as set in OneNetSelect, or
            // createBitmap throws.
            Bitmap ibitmap = Bitmap.createBitmap(irRGB, infraredW, infraredH, Bitmap.Config.ARGB_8888);
            // The bitmap is queued for depthPrevView's draw thread, started by SurfaceCallback.
            depthPrevView.imageQueue.add(ibitmap);
            errorNum = 0;

        }

        @Override
        public void onRgbFrame(byte[] data) {
            onRgbOK();
            Bitmap rbitmap;
            int index = 0;
            if (deviceType == DeviceType.POP2 || deviceType == DeviceType.MINI || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
                int len = data.length;
                // For these four device types the frame is JPEG data followed by a little-endian
                // 4-byte index in the last four bytes, read before decoding the array.
                index = (((int) data[len - 1] & 0xff) * 256 * 256 * 256) + (((int) data[len - 2] & 0xff) * 256 * 256) + (((int) data[len - 3] & 0xff) * 256) + ((int) data[len - 4] & 0xff);
                rbitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } else {
                // Other devices send a YUV 4:2:0 frame of rgb_w×rgb_h that is converted to an ARGB
                // bitmap.
                rbitmap = Utils.YUV_420ByteArray_toRGB8888_Bitmap(data, rgb_w, rgb_h);
            }

            if (rbitmap != null) {
                // Four bytes per pixel as copied from the bitmap; postRGB is given rgb_w·rgb_h·4
                // as the size, e.g. 1280×800 gives 4,096,000.
                byte[] imgData = new byte[rbitmap.getWidth() * rbitmap.getHeight() * 4];
                rbitmap.copyPixelsToBuffer(ByteBuffer.wrap(imgData));

                hasRgbReceive = true;
                // 发送给sdk
                algoInterface.postRGB(imgData, rgb_w * rgb_h * 4, rgb_w, rgb_h, index);
                rgbSurface.imageQueue.add(rbitmap);
            }

        }

        //当出现问题，路由器或者扫描相机重启后，重新发送推流指令
        @Override
        public void onError() {
            // Checks the link: on failure the Wi-Fi icon turns off, on success
            // MSG_BTN_WIFI_GET_AGAIN restarts the stream on the UI thread.
            NetCamera.connectStatue(new NetCamera.NetworkCallback() {
                @Override
                public void onError() {
                    connectFlagView.post(() -> connectFlagView.setImageResource(R.drawable.wifi_off));
                }

                @Override
                public void onSuccess() {
                    handlerBtn.sendEmptyMessage(MSG_BTN_WIFI_GET_AGAIN);
                }
            });
        }

        @Override
        public void onNetRgbGain(int data) {
            // Maps the device gain onto the 0–100 slider with (data − 1)·100/15: 16 gives 100, 7
            // gives 40, 1 gives 0. seekGAIN must already exist, so the RGB settings popup must
            // have been opened at least once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 同步滑块到已经改变的数值
                    int valueG = (data - 1) * 100 / 15;
                    valueGAIN = valueG;
                    seekGAIN.seekBar.setProgress(valueGAIN);
                    seekGAIN.valueText.setText(valueGAIN + "");
                }
            });
        }

        @Override
        public void onErrorShowLoading() {
            // Shows the Wi-Fi loading popup on the UI thread through handlerBtn; the next callback
            // hides it the same way.
            handlerBtn.sendEmptyMessage(MSG_WIFI_IMAGE_LOADING_SHOW_FLAG);
        }

        @Override
        public void onErrorHideLoading() {
            handlerBtn.sendEmptyMessage(MSG_WIFI_IMAGE_LOADING_HIDE_FLAG);
        }

    };
    /**
     * USB life cycle: onAttach asks for permission, onConnect opens the cameras, onDisconnect and
     * onDettach close them and mark the link as off.
     */
    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(final UsbDevice device) {
            Log.e(TAG, "onConnect=====onAttach====");
            // Attaching cancels the pending USB not-found message and hides the finding popup
            // after 200 ms.
            if (null != handler) {
                handler.sendEmptyMessageDelayed(MSG_HIDE_FINDING, 200);
                handler.removeMessages(MSG_USB_DEVICE_NOT_FOUND);
            }

            // mCameraRGB is also null for devices without color, so only an open RGB camera leads
            // to closeCamera instead of a permission request.
            if (mCameraRGB == null) {
                // After an unplug, MINI, POP2, OME and RANGE wait 4 s
                // (MSG_BTN_USB_DIS_AND_CONNECT_FLAG) before asking for USB permission; other
                // devices ask at once. The flag is cleared on
                // every path so the delay applies only to the first attach after a disconnect.
                if (isUsbDisconnect) {
                    if (deviceType == DeviceType.MINI || deviceType == DeviceType.POP2 || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
                        isUsbDisconnect = false;
                        Message msg = new Message();
                        msg.what = MSG_BTN_USB_DIS_AND_CONNECT_FLAG;
                        msg.obj = device;
                        handlerBtn.sendMessageDelayed(msg, 4000);
                    } else {
                        isUsbDisconnect = false;
                        mUSBMonitor.requestPermission(device);
                    }
                } else {
                    isUsbDisconnect = false;
                    mUSBMonitor.requestPermission(device);
                }
            } else {
                closeCamera();
            }
        }

        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
            Log.e(TAG, "onConnect=====onConnect====");
            if (null != handler) {
                handler.sendEmptyMessageDelayed(MSG_HIDE_FINDING, 200);
                handler.removeMessages(MSG_USB_DEVICE_NOT_FOUND);
            }

            // Read when the Samsung notice is dismissed, to skip the not-found timeout once a
            // camera connected.
            usbCameraOk = true;
            // A connection that arrives while a project is running is ignored, so cameras are not
            // reopened mid-scan.
            if (isProjectStarted) return;

            closeCamera();

            mUsbBlock = ctrlBlock;
            needResetRgbSize = true;
            // The new thread only posts back to the UI thread, so openCamera itself runs on the
            // main thread.
            new Thread(() -> runOnUiThread(() -> openCamera(ctrlBlock))).start();
        }

        @Override
        public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
            Log.e(TAG, "onConnect=====onDisconnect====");
            connectFlagView.post(() -> connectFlagView.setImageResource(R.drawable.usb_off));
            // Closing and clearing isProjectStarted lets the next onConnect open the cameras
            // again; isUsbDisconnect makes the next attach wait 4 s for the four listed device
            // types.
            closeCamera();
            isProjectStarted = false;
            isUsbDisconnect = true;

            // During a live scan the start button and RGB settings come back, since the pause
            // button can no longer act.
            if (!binding.getIsShowLeftVideo() && isWorking) {
                findViewById(R.id.btn_start).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_pause).setVisibility(View.GONE);
                binding.rgbSetting.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDettach(final UsbDevice device) {
            Log.e(TAG, "onConnect=====onDettach====");
            connectFlagView.post(() -> connectFlagView.setImageResource(R.drawable.usb_off));
        }

        @Override
        public void onCancel(final UsbDevice device) {
            Log.e(TAG, "onConnect=====onCancel====");
        }
    };
    private int depthCount = 0;

    /**
     * RGB parameters filled by MySeekBarListener from getRgbGain and the slider; -1 until a
     * listener stops tracking.
     */
    Integer ae = -1;
    Integer global_gain = -1;
    Integer r = -1;
    Integer gr = -1;
    Integer gb = -1;
    Integer b = -1;
    /**
     * RGB gain as shown on the 1–100 slider; converted per device when applied.
     */
    int valueGAIN = 40;
    /**
     * Kept across settings popups so the clip checkbox shows the last choice.
     */
    boolean isClipPlane = false;
    /**
     * Last selected RGB exposure mode; initRGBCameraParamListener reselects it when the popup
     * opens.
     */
    int colorCheckedId = R.id.rgbAuto;
    /**
     * True once createProject(false) has started the algorithm, or when a camera opens while the
     * result view is shown.
     */
    boolean isProjectStarted = false;

    //扫描进度是在工作中的
    boolean isWorking = false;
    /**
     * True while fuse, mesh or texture work runs (also set by btn_start); onBackPressed asks for
     * confirmation while it or isWorking is set.
     */
    boolean isMeshing = false;

    AlertDialog dialog;
    private int checkMemoryCounter = 1;
    private double minAvailMem = 200;
    /**
     * In MB; replaced by getTotalMemory in onCreate before getCurrentScanCheckFrameFun reads it.
     */
    private double totalMemory = 3000;

    //系统保留内存
    private double systemMemory = 800;
    private int dropFrameCount = 0;
    String currentCacheDir = "";


    // 数据接收并且保存的buffer.
    private byte[] mH264Buffer = null;

    // H.264 接收线程
    private RecvH264Data mRecvH264Data = null;

    // H.264 发送线程
    private SendH264Data mSendH264Data = null;
    /**
     * Discovered network cameras by IP, filled by the NetMonitor listener and listed by
     * showCameraList.
     */
    private HashMap<String, NetCamera> netCameras = new HashMap<>();

    /**
     * Control block from onConnect; openCamera opens both streams on it.
     */
    private USBMonitor.UsbControlBlock mUsbBlock;
    private USBMonitor mUSBMonitor;

    /**
     * Set in onConnect; the Samsung notice's dismiss handler checks it.
     */
    private boolean usbCameraOk;
    // 是否拔出相机的标志

    boolean isUsbDisconnect = false;


    /**
     * openCamera opens the depth/IR stream at this 640×800 size and 5 fps.
     */
    private int depth_stream_w = 640;
    private int depth_stream_h = 800;
    private int depth_fps = 5;

    //  深度信息的宽
    private int depth_w = 320;

    //  深度信息的高
    private int depth_h = 200;

    //  红外信息的宽
    private int ir_w = 640;

    //  红外信息的高
    private int ir_h = 400;
    /**
     * Default color size; raised to 1280×800 for POP2, MINI, OME and RANGE in openCamera and
     * OneNetSelect.
     */
    private int rgb_w = 800;

    // 设置支持的rgb的最大宽度和高度
    private int rgb_h = 600;
    private int rgb_fps = 10;


    /**
     * 预览相机对象
     **/
    //  USB相机参数
    private UVCCamera mCameraDepthIR;

    /*************************************************MEMORY数据** end*********************************************************/
    //退出的时候使用，告诉线程退出
    boolean inputStreamValid = true;
    TextView infoView;
    TextView snView;
    TextView countDownView;

    /**
     * Four distance buttons, checked from algoJniCall according to the dmin/dmax buckets.
     */
    RadioGroup distanceGroup;

    /**
     * 预览编码Surface
     **/
    protected Surface mDepthIRSurface;
    /**
     * In network mode it draws queued IR bitmaps; in USB mode it is the depth preview surface for
     * types that do not use depthCameraSurfaceTwo.
     */
    private VideoSurfaceView depthPrevView;

    //customize cameraSurface
    private VideoTextureView depthCameraSurfaceTwo;
    private VideoTextureView rgbCameraSurfaceTwo;
    /**
     * Null when the device has no color stream; closeCamera also clears it.
     */
    UVCCamera mCameraRGB;
    /**
     * Surface created over rgbCameraSurfaceTwo's texture; released in closeCamera.
     */
    protected Surface mRgbSurface;
    /**
     * Color preview: bitmaps in network mode, or the UVC preview display for types that do not use
     * rgbCameraSurfaceTwo.
     */
    VideoSurfaceView rgbSurface;

    //timer
    CountDownTimer rgbTimer;
    /**
     * Built once by showContentDsDialog and reused; dismissed in onStop.
     */
    CenterFullDialog centerFullDialog;
    ImageView connectFlagView;

    Button btnRGB;


    //  当前项目
    TASK_TABLE currentTask ;


    //网络相机，自定义
    NetCamera mNetCamera;
    /**
     * Network discovery; started in permissionGetOK, onCreate or onResume and stopped when a
     * camera is chosen or on destroy.
     */
    NetMonitor mNetMonitor;
    boolean needResetRgbSize = false;


    //  算法组件
    AlgoInterface algoInterface;

    //  图像显示主控件
    OSGEGLView osgEGLView;
    AlertDialog stopScanDialog;


    //扫描完成窗口是否展示
    private boolean isPopShow;

    //是否播放提示音
    private boolean isNoMatch = false;

    TextView frames;

    /**
     * Guide-line overlay, shown or hidden from SharedPreferenceUtil.showLine.
     */
    RelativeLayout lineLayout;

    //  回到主页按钮
    Button btnHome;

    ProgressBar processBar;
    /**
     * While true, distance sounds stay silent; set for 20 s by notMatchAlert, cleared early by a
     * code-0 callback.
     */
    private boolean alertVideoDelayFlag = false;
    /**
     * Asset played last; playAssetsAudio skips restarting the same file while it plays.
     */
    private String curName = "";
    /**
     * Set by getZmax for the current mode and device; the distance callback splits [dmin, dmax)
     * into two halves.
     */
    int dmin;
    int dmax;
    byte[] ir;
    private DeviceAdapter adapter;


    //  弹出窗口
    PopupWindow myPop;

    //  项目名称
    String projectName;
    int[] irRGB;

    private byte[] depths;
    private byte[] jpgs;
    private boolean hasTexture;

    //  网络相机红外信息的宽
    private int infraredW;

    //  网络相机红外信息的高
    private int infraredH;
    private SettingActivity.ScanMode scanMode;
    private int screenWidth;

    /**
     * Null until a serial number is read; settings, home, texture check and voice taps return
     * early while it is null.
     */
    public DeviceType deviceType;

    /**
     * Stall timer from checkCenterProgress; btnRestart cancels and clears it.
     */
    private CountDownTimer countDownTimer;

    //倒计秒数
    private int mCountDownSeconds = 0;

    //判断扫描之前的倒计时
    private boolean mIsCountDowning = false;

    /**
     * Created once by showWifiLoadingDialog and reused.
     */
    private PopupWindow wifiLoadingPw;

    String TAG = getClass().getSimpleName();
    /**
     * Hides the info text; showToast reposts it so the text stays 2 s after the last message.
     */
    Runnable infoRun = new Runnable() {
        @Override
        public void run() {
            infoView.setVisibility(View.GONE);
        }
    };
    /**
     * Lock shared by playMedia and closeMedia.
     */
    Object mediaObj = new Object();
    /**
     * Native callback with code r and text d. Codes that carry distance, progress or frame count
     * return early; other codes may trigger sound, clear the alert delay, toast through codeMap or
     * toastMap, and hide the info text.
     */
    AlgoInterface.JNICall algoJniCall = (r, d) -> {
        // 处理算法返回的距离数据
        if (r == 536870912) {
            // d must be a decimal integer; Integer.valueOf throws otherwise.
            int distance = Integer.valueOf(d);
            if (distance == 0) {
                // A distance of 0 checks id 0, which is none of the four distance buttons.
                runOnUiThread(() -> distanceGroup.check(0));
                return;
            } else {
                // With dmin 150 and dmax 400, max_half is 125: 100 is too near (distance1), 200 is
                // distance2, 300 is distance3, and 450 is too far (distance4). The sound helpers
                // run before the UI post.
                int max_half = (dmax - dmin) / 2;
                int rdid;
                if (distance < dmin) {
                    rdid = R.id.distance1;
                    tooNear(distance);
                } else if (distance >= dmin && distance < (dmax - max_half)) {
                    rdid = R.id.distance2;
                    distanceOK(distance);
                } else if (distance >= (dmax - max_half) && distance < dmax) {
                    rdid = R.id.distance3;
                    distanceOK(distance);
                } else {
                    rdid = R.id.distance4;
                    tooFar(distance);
                }

                final int finalRdid = rdid;
                runOnUiThread(() -> distanceGroup.check(finalRdid));
                return;
            }
        }

        if (r == 805306368) {
            // Render mode 0 is RENDERMODE_WHEN_DIRTY, so a frame is drawn only on request.
            if (osgEGLView.getRenderMode() == 0) {
                osgEGLView.requestRender();
            }
        }

        // The START codes reset the bar to 0 and show it; isMeshing is set from the callback
        // thread.
        if (r == 268435459 || r == 268435475 || r == 268435491) {
            runOnUiThread(() -> {
                processBar.setProgress(0);
                processBar.setVisibility(View.VISIBLE);
            });
            isMeshing = true;
        }

        // Any fuse, mesh or texture result first disables all four action buttons, then re-enables
        // them per result below.
        if (r == 268435457 || r == 268435458 || r == 268435490 || r == 268435489 || r == 268435474 || r == 268435473) {
            runOnUiThread(() -> {
                processBar.setVisibility(View.INVISIBLE);
                processBar.setProgress(0);
                infoView.setVisibility(View.GONE);

                binding.btnFuse.setEnabled(false);
                binding.btnMesh.setEnabled(false);
                binding.btnTexture.setEnabled(false);
                binding.btnRestart.setEnabled(false);

                // Mesh success sets scanStatue 2.
                if (r == 268435473) {
                    scanStatue = 2;
                    binding.btnMesh.setEnabled(false);

                    // With scanClick 3 the texture step follows at once: after a 1 s sleep on the
                    // UI thread it runs the same memory gate as MSG_BTN_TEXTURE before calling
                    // texture().
                    if (scanClick > 2) {
                        // 纹理化完成后判断内存是否可以再进行下一次纹理化
                        runOnUiThread(() -> {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            double am = getAvailMemory();
                            Logger.i(TAG, "button texture click ...am=" + am);
                            // 可用内存小于多少的时候，弹框提示不能继续纹理化
                            if (am < 1000.0) {
                                showNoTextureDialog();
                                return;
                            }
                            // On devices under 6000 MB this branch calls texture() without
                            // counting the click, so later clicks still run the estimate.
                            if (totalMemory < 6000.0) {
                                if (recordeAllCount > 2005) {
                                    showNoTextureDialog();
                                    return;
                                } else if (!isCanTextureContinue()) {
                                    showNoTextureDialog();
                                    return;
                                }
                                getAvailableMemory();
                                algoInterface.texture();
                                return;
                            } else {
                                if (btnClickCount > 0) {
                                    if (!isCanTextureContinue()) {
                                        showNoTextureDialog();
                                        return;
                                    }
                                }
                            }
                            getAvailableMemory();
                            btnClickCount++;
                            algoInterface.texture();
                        });
                    } else {
                        // Without chaining, restart is offered, and texture only when color
                        // texturing is enabled in preferences.
                        binding.btnRestart.setEnabled(true);

                        binding.btnTexture.setEnabled(SharedPreferenceUtil.hasTextureColor());
                    }

                } else if (r == 268435474) {
                    // After a failed mesh, mesh, restart and texture can be tried again.
                    binding.btnMesh.setEnabled(true);
                    binding.btnRestart.setEnabled(true);
                    binding.btnTexture.setEnabled(SharedPreferenceUtil.hasTextureColor()); // 当存在彩色的时候，显示纹理按钮
                } else if (r == 268435489) {
                    // Texture success sets scanStatue 3, the last state.
                    scanStatue = 3;
                    binding.btnRestart.setEnabled(true);
                } else if (r == 268435490) {
                    binding.btnRestart.setEnabled(true);
                    binding.btnTexture.setEnabled(SharedPreferenceUtil.hasTextureColor()); // 当存在彩色的时候，显示纹理按钮

                } else if (r == 268435457) {
                    // Fuse success sets scanStatue 1.
                    binding.btnFuse.setEnabled(false);
                    scanStatue = 1;
                    // When scanClick exceeds 1, a finished scan chains straight into meshing (mesh
                    // button) or texturing instead of re-enabling the buttons.
                    if (scanClick > 1) {
                        getAvailableMemory();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // scanClick 2 (mesh) opens the hole-fill popup; scanClick 3
                                // (texture) calls texture() at once without the memory gate.
                                if (scanClick == 2) {
                                    doMesh();
                                    return;
                                }

                                getAvailableMemory();
                                btnClickCount++;
                                algoInterface.texture();
                            }
                        });
                    } else {
                        // Plain fuse leaves mesh, restart and, with color enabled, texture
                        // available.
                        binding.btnTexture.setEnabled(SharedPreferenceUtil.hasTextureColor()); // 当存在彩色的时候，显示纹理按钮
                        binding.btnMesh.setEnabled(true);
                        binding.btnRestart.setEnabled(true);
                    }

                } else if (r == 268435458) {
                    // After a failed fuse every action button stays disabled.
                    binding.btnFuse.setEnabled(false);
                    binding.btnMesh.setEnabled(false);
                    binding.btnRestart.setEnabled(false);
                    binding.btnTexture.setEnabled(false);
                }

                // Every result persists the current scanStatue to the task row.
                isMeshing = false;
                DbflowTaskDao.updateTaskScanStatue(currentTask, scanStatue);
            });

        }

        if (r == 268435456) {
            // Progress goes through handlerBtn so the bar and checkCenterProgress run on the UI
            // thread.
            int progr = Integer.valueOf(d);
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_PROGRESSBAR;
            msg.obj = progr;
            handlerBtn.sendMessage(msg);
            return;
        }

        if (r == 536870913) {
            runOnUiThread(() -> {
                // Once isMemoryBig is set, counts are ignored until btn_new, doFuse or a confirmed
                // delete clears it.
                if (!isMemoryBig) {
                    frames.setText(LanguageUtils.getStringByLocalId(R.string.scan_frame_count) + d);
                    frameOnceCount = Integer.valueOf(d);
                    currentCheckAllCount = recordeAllCount + frameOnceCount;

                    // Example: a 5000 MB device has currentCheckFrame 2000; 1500 recorded frames
                    // plus 500 in this pass reach it, so the pause button is clicked in code and
                    // the pause message appears.
                    if (currentCheckAllCount >= currentCheckFrame && !isMemoryBig) {
                        isMemoryBig = true;
                        findViewById(R.id.btn_pause).performClick();
                        showToast(this, R.string.scan_paused_msg);
                    } else if (getAvailMemory() < 1000.0 && !isMemoryBig) {
                        isMemoryBig = true;
                        findViewById(R.id.btn_pause).performClick();
                        showToast(this, R.string.scan_paused_msg);
                    }
                }
            });
            return;
        }

        // Codes listed in audioCodes start the alert sound through notMatchAlert, which plays only
        // when sound is enabled.
        for (int audioCode : audioCodes) {
            if (audioCode == r) {
                notMatchAlert();
                break;
            }
        }

        // Code 0 ends the alert quiet period early and cancels its pending end message.
        if (r == 0 && alertVideoDelayFlag) {
            if (handlerBtn != null)
                handlerBtn.removeMessages(MSG_BTN_ALERT_VIDEO_DELAY_FLAG);
            alertVideoDelayFlag = false;
        }

        Integer id = codeMap.get(r);

        if (id != null) {
            runOnUiThread(() -> showToast(this, id));
        }

        Integer id1 = toastMap.get(r);
        if (id1 != null) {
            runOnUiThread(() -> showToast(this, id1));
        }

        // Codes 65536 and 0 hide the info text.
        if (r == 65536 || r == 0) {
            runOnUiThread(() -> infoView.setVisibility(View.GONE));
        }

    };

    public static void startScanActivity(Context mContext, String ip) {
        Intent it = new Intent(mContext, ScanActivity.class);
        mContext.startActivity(it);
    }

    /**
     * Runs when permissions are granted. If onCreate has already finished, the device search
     * starts here; otherwise only the flag is set and onCreate starts it.
     */
    @Override
    protected void permissionGetOK() {
        super.permissionGetOK();

        permissionGetOKFlag = true;
        if(onCreateFlag) {
            if (isNetMode) {
                Logger.i(TAG,"onCreate NetMode ...");
                mNetMonitor = new NetMonitor();
                mNetMonitor.setListener(mNetMonitorListener);

                // Start NetMonitor
                mNetMonitor.startMointer();
                if(handler != null) {
                    // Without a camera report within 30 s, the net not-found popup appears.
                    handler.sendEmptyMessageDelayed(MSG_NET_DEVICE_NOT_FOUND, 30000);
                }

                // wifiSetTvCallBack runs before leaving for the Wi-Fi settings: it stops the
                // search and cancels or hides the popups so onResume can restart cleanly.
                WifiUtils.getmInstance().checkWifiIsDevice(this, new WifiUtils.WifiConnectBtnClickCallBack() {
                    @Override
                    public void wifiSetTvCallBack() {
                        //before jump out please set this flag
                        wifiConnectSet = true;
                        if(mNetMonitor != null) {
                            mNetMonitor.stopMointer();
                        }
                        if(handler != null) {
                            handler.removeMessages(MSG_NET_DEVICE_NOT_FOUND);
                            handler.sendEmptyMessageDelayed(MSG_HIDE_DEVICE_NOT_FOUND, 0);
                            handler.sendEmptyMessageDelayed(MSG_HIDE_FINDING, 200);
                        }
                    }
                    @Override
                    public void wifiJumpOutCallBack() {

                    }
                });

            } else {
                Logger.i(TAG,"onCreate USBMonitor ...");
                // Unlike the onCreate branch, this branch registers the monitor here, because
                // onStart may already have run without a monitor.
                mUSBMonitor = new USBMonitor(this, mOnDeviceConnectListener);
                showNoEleDialog();
                if(!binding.getIsShowLeftVideo()) {
                    if (mUSBMonitor != null && !mUSBMonitor.isRegistered()) {
                        mUSBMonitor.register();
                    }
                }
            }

            Logger.i(TAG,"sendEmptyMessageDelayed(MSG_SHOW_FINDING, 0)");
            if(handler != null) {
                // The finding popup appears 100 ms later, after the search has started.
                handler.sendEmptyMessageDelayed(MSG_SHOW_FINDING, 100);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.i(TAG,"onResume ...");
        // Only after a trip to the Wi-Fi settings is the search restarted, with a new 30 s
        // not-found timeout and the finding popup.
        if(wifiConnectSet) {
            wifiConnectSet = false;

            mNetMonitor.startMointer();
            if(handler != null) {
                handler.sendEmptyMessageDelayed(MSG_NET_DEVICE_NOT_FOUND, 30000);
            }
            if(handler != null) {
                handler.sendEmptyMessageDelayed(MSG_SHOW_FINDING, 100);
            }
        }
    }

    /**
     * Collects the permissions not yet granted; if any is missing, the full list is requested, not
     * only the missing ones.
     */
    private void initPermission() {

        mPermissionList.clear();

        //判断哪些权限未授予
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                    // Permission Denied
                }
            }
        }
    }

    /**
     * Order matters: monitors may start before the layout exists, views are bound before
     * AlgoInterface, and onCreateFlag is set last so permissionGetOK knows setup may run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.i(TAG,"onCreate ..." + permissionGetOKFlag + ";brand=" + Build.BRAND.toLowerCase());

        isNoMatch = SharedPreferenceUtil.hasAudio();
        isNetMode = SharedPreferenceUtil.isNetMode();
        // The static flags could still hold values from an earlier instance, so they are cleared
        // before any frame arrives.
        hasRgbReceive = false;
        hasDeptchReceive = false;
        screenWidth = DeviceTypeUtils.getScreenWidth(this);
        int screenHeight = DeviceTypeUtils.getScreenHeight(this);
        Log.e(TAG,"onCreate--screenWidth=" + screenWidth + ";screenHeight=" + screenHeight);

        // Permission already granted: start the search now. The USB monitor is not registered
        // here; onStart registers it.
        if(permissionGetOKFlag) {
            if (isNetMode) {
                Logger.i(TAG,"onCreate NetMode ...");
                mNetMonitor = new NetMonitor();
                mNetMonitor.setListener(mNetMonitorListener);

                // Start NetMonitor
                mNetMonitor.startMointer();
                if(handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_NET_DEVICE_NOT_FOUND, 30000);
                }

                WifiUtils.getmInstance().checkWifiIsDevice(this, new WifiUtils.WifiConnectBtnClickCallBack() {
                    @Override
                    public void wifiSetTvCallBack() {
                        //before jump out please set this flag
                        wifiConnectSet = true;
                        if(mNetMonitor != null) {
                            mNetMonitor.stopMointer();
                        }
                        if(handler != null) {
                            handler.removeMessages(MSG_NET_DEVICE_NOT_FOUND);
                            handler.sendEmptyMessageDelayed(MSG_HIDE_DEVICE_NOT_FOUND, 0);
                            handler.sendEmptyMessageDelayed(MSG_HIDE_FINDING, 200);
                        }
                    }
                    @Override
                    public void wifiJumpOutCallBack() {

                    }
                });
            } else {
                Logger.i(TAG,"onCreate USBMonitor ...");
                mUSBMonitor = new USBMonitor(this, mOnDeviceConnectListener);
                showNoEleDialog();
            }
        }

        // UI Activity Window
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features and flags are set before setContentView; requestWindowFeature must be
        // called before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = ActivityScanBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // false means live preview. Stop sets it true to show the result view, and many checks
        // (USB registration, createProject) use it.
        binding.setIsShowLeftVideo(false);

        initView();
        initListener();

        isShowLine = SharedPreferenceUtil.showLine();
        lineLayout = findViewById(R.id.lineLayout);
        if(isShowLine) {
            lineLayout.setVisibility(View.VISIBLE);
        } else {
            lineLayout.setVisibility(View.INVISIBLE);
        }

        // Created before any camera can open, because frame callbacks and onDepthCameraOpened use
        // it.
        algoInterface = new AlgoInterface();

        scanWithRGB = SharedPreferenceUtil.hasTextureColor();
        // totalMemory must be read before getCurrentScanCheckFrameFun, which picks the frame limit
        // from it.
        totalMemory = getTotalMemory();
        getAvailableMemory();

        getCurrentScanCheckFrameFun();

        if(permissionGetOKFlag) {
            Logger.i(TAG,"sendEmptyMessageDelayed(MSG_SHOW_FINDING, 0)");
            if(handler != null) {
                handler.sendEmptyMessageDelayed(MSG_SHOW_FINDING, 100);
            }
        }

        // getZmax and the exposure and gain tables switch on scanMode, so it must be set before a
        // camera opens.
        scanMode = SettingActivity.ScanMode.getMode(SharedPreferenceUtil.getScanMode());

        onCreateFlag = true;
    }

    /**
     * Returns MB usable for processing. Example: 7800 total, 600 used by this process, 800
     * reserved gives 6400, which is at least 2000 and is returned even if availMem is lower. With
     * 3000 total and 500 used, 1700 is below 2000, so the smaller of 1700 and availMem is
     * returned.
     */
    private double getAvailableMemory() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        double availableWell = mi.availMem / (1024.0 * 1024);
        double total = mi.totalMem / (1024.0 * 1024);
        double alloc = getAllocatedMemory();
        //若大于2000 按总可用后台内存计算
        double availableCalc = total - alloc - systemMemory;
        double available = availableCalc < 2000.0 ? Math.min(availableCalc, availableWell) : availableCalc;
        Logger.i("AS"," total:" + total + ",availWell:" + availableWell + ",availCalc:" + availableCalc + ",alloc:" + alloc + ";sys=" + systemMemory);
        return available;
    }

    /**
     * Total device RAM in MB, e.g. 8,589,934,592 bytes gives 8192.0.
     */
    private double getTotalMemory() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        double total = mi.totalMem / (1024.0 * 1024);
        return total;
    }

    /**
     * availMem from MemoryInfo in MB; callers treat values under 1000 as too little memory to
     * continue.
     */
    private double getAvailMemory() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        double available = mi.availMem / (1024.0 * 1024);
        return available;
    }

    /**
     * This process's total PSS in MB, 0 on error or when no info is returned. getTotalPss is in KB
     * and the int division rounds down, e.g. 153,700 KB gives 150.
     */
    private double getAllocatedMemory() {
        int pids[]= new int[1];
        pids[0]= android.os.Process.myPid();
        double allocatedMemory = 0;
        try {
            ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
            if(memoryInfo.length > 0) {
                int totalPss = memoryInfo[0].getTotalPss();
                if (totalPss >= 0) {
                    allocatedMemory = totalPss/(1024) ;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allocatedMemory;
    }

    private void sendAirModeOpen() {
        Log.e(TAG,"sendAirModeOpen---");
        WifiUtils.getmInstance().disableWifi();
    }

    private void sendAirModeClose() {
        Log.e(TAG,"sendAirModeClose---");
        WifiUtils.getmInstance().enableWifi();
    }
    private void showDeviceNotFound(int titleId, int contentId, boolean isUseModel) {
        // Resolves both strings in the app's chosen language before building the popup.
        showDeviceNotFound(LanguageUtils.getStringByLocal(this, titleId), LanguageUtils.getStringByLocal(this, contentId), isUseModel);
    }

    private void showDeviceNotFound(String title, String content, boolean isUseModel) {

        if(handler != null) {
            // Any finding popup is hidden 200 ms later so it does not cover this one.
            handler.sendEmptyMessageDelayed(MSG_HIDE_FINDING, 200);
        }

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_layout, null);

        layout.findViewById(R.id.btnLeft).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.btnRight).setVisibility(View.INVISIBLE);

        TextView titlev = (TextView)layout.findViewById(R.id.title);
        titlev.setVisibility(View.GONE);

        TextView contentv = (TextView)layout.findViewById(R.id.content);
        contentv.setText(LanguageUtils.getStringByLocal(this, R.string.not_find_device_title));
        layout.findViewById(R.id.content_image_iv).setVisibility(View.VISIBLE);
        // Tapping the image or the text opens CenterFullDialog; isUseModel is passed through to
        // it.
        layout.findViewById(R.id.content_image_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentDsDialog(isUseModel);
            }
        });
        contentv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentDsDialog(isUseModel);
            }
        });

        popupWinDevNotFound = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWinDevNotFound.setBackgroundDrawable(null);

        try {
            // Showing a window over a finishing activity's decor view fails, so it is skipped
            // then; other show errors are printed.
            if(!isFinishing()) {
                popupWinDevNotFound.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button centerBtn = layout.findViewById(R.id.centerBtn);
        centerBtn.setText(R.string.confirm);
        // Confirm dismisses the popup and closes the scan screen.
        centerBtn.setOnClickListener(v -> {
            Logger.i(TAG,"button confirm click, PopWindow Device Not Found dimiss ...");
            popupWinDevNotFound.dismiss();
            popupWinDevNotFound = null;
            finish();
        });
    }
    /**
     * The dialog is built once, with the isUseModel of the first call; later calls only reshow it.
     */
    private void showContentDsDialog(boolean isUseModel) {
        if(isCenterFullDialogShow) {
            return;
        }
        isCenterFullDialogShow = true;
        if(centerFullDialog == null) {
            centerFullDialog = new CenterFullDialog(this, R.style.BottomFullDialog, isUseModel);
            centerFullDialog.setCancelable(false);
            centerFullDialog.setCanceledOnTouchOutside(false);
            centerFullDialog.show();

            centerFullDialog.binding.setClose(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    centerFullDialog.dismiss();
                    isCenterFullDialogShow = false;
                }
            });
        } else {
            if(!centerFullDialog.isShowing()) {
                centerFullDialog.show();
            }
        }
    }
    private void showDeviceFinding(int textId) {
        showDeviceFinding(LanguageUtils.getStringByLocal(this, textId));
    }

    /**
     * Spinner popup with the given text; showDeviceFinding("") shows the spinner alone.
     */
    private void showDeviceFinding(String text) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_layout, null);

        layout.findViewById(R.id.btnPan).setVisibility(View.GONE);
        layout.findViewById(R.id.title).setVisibility(View.GONE);
        layout.findViewById(R.id.progress).setVisibility(View.VISIBLE);

        TextView tv = (TextView) layout.findViewById(R.id.content);
        tv.setText(text);

        popupWinDevFinding = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWinDevFinding.setBackgroundDrawable(null);
        try {
            if(!isFinishing()) {
                popupWinDevFinding.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onRestart() {
        Logger.i(TAG,"onRestart ...");
        super.onRestart();
        // Read by onStart and btnRestart.
        isRestart = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        Logger.i(TAG,"onStart ..." + binding.getIsShowLeftVideo() + ";input="+ inputStreamValid);
        // The USB monitor is registered only during live preview; while results are shown it stays
        // unregistered until btnRestart.
        if(!binding.getIsShowLeftVideo()) {
            if (mUSBMonitor != null && !mUSBMonitor.isRegistered()) {
                mUSBMonitor.register();
            }
        }

        if(isRestart) {
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here pairs with the register in onStart, so attach events stop while the
        // screen is hidden.
        if(mUSBMonitor != null) {
            mUSBMonitor.unregister();
        }

        if(centerFullDialog != null && centerFullDialog.isShowing()) {
            centerFullDialog.dismiss();
            isCenterFullDialogShow = false;
        }

        // Cancels a pending texture start and the end of the alert quiet period while stopped.
        if(handlerBtn != null) {
            handlerBtn.removeMessages(MSG_BTN_TEXTURE);
            handlerBtn.removeMessages(MSG_BTN_ALERT_VIDEO_DELAY_FLAG);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(noTextureNoticeDialog != null && noTextureNoticeDialog.isShowing()){
            noTextureNoticeDialog.dismiss();
            noTextureNoticeDialog = null;
        }

        // Cleared first so frame callbacks on other threads drop frames during teardown.
        inputStreamValid = false;
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }

        try {
            hideWifiLoadingDialog();

            if(popupWinDevFinding != null) {
                popupWinDevFinding.dismiss();
            }
            if(myPop != null && myPop.isShowing()) {
                myPop.dismiss();
            }
            // A selected network camera means network mode: stop discovery and both streams.
            // Otherwise the USB cameras and monitor are released.
            if(mNetCamera != null) {
                if(mNetMonitor != null) {
                    mNetMonitor.stopMointer();
                }
                mNetMonitor = null;

                mNetCamera.stopStream();
                mNetCamera.stopH264();
            } else {
                closeCamera();
                if(mUSBMonitor != null) {
                    mUSBMonitor.destroy();
                }
                mCameraRGB = null;
            }

            if(algoInterface != null) {
                algoInterface.destroy();
            }
            algoInterface = null;

            closeMedia();
            if(rgbTimer != null) {
                rgbTimer.cancel();
                rgbTimer = null;
            }

            // Ends the whole process after teardown; the catch only logs errors from the steps
            // above.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // With no scan or processing running, back closes at once; otherwise a dialog asks first.
        if(!isMeshing && !isWorking) {
            finish();
        }else {
            new AlertDialog.Builder(this)
                    .setMessage(LanguageUtils.getStringByLocalId(R.string.tip_exit))
                    .setPositiveButton(LanguageUtils.getStringByLocalId(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                }
                            })
                    .setNegativeButton(LanguageUtils.getStringByLocalId(R.string.cancel), null)
                    .show();
        }
    }

    @Override
    public USBMonitor getUSBMonitor() {
        return mUSBMonitor;
    }

    private void initView() {

        View view = (View) findViewById(R.id.v2h_one);
        // Screens at least 2300 px wide give this panel a fixed 640 px; narrower screens share
        // width by weight 1.
        if (screenWidth >= 2300) {
            view.setLayoutParams(new LinearLayout.LayoutParams(640, LinearLayout.LayoutParams.MATCH_PARENT));

        } else {
            view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        connectFlagView = (ImageView) findViewById(R.id.connectFlag);
        snView = (TextView) findViewById(R.id.SN);
        snView.setText("");
        countDownView = (TextView) findViewById(R.id.countDownView);
        countDownView.setVisibility(View.GONE);
        connectFlagView.setImageResource(isNetMode ? R.drawable.wifi_off : R.drawable.usb_off);
        rgbSurface = (VideoSurfaceView) findViewById(R.id.rgbCamera);
        if (isNetMode) {
            // In network mode both preview views draw bitmaps from their own threads, started and
            // stopped by these surface callbacks.
            rgbSurface.getHolder().addCallback(new VideoSurfaceCallback(rgbSurface));
            Logger.i(TAG, "rgb camera surface create.");
        }

        distanceGroup = (RadioGroup) findViewById(R.id.distanceGroup);

        osgEGLView = (OSGEGLView) findViewById(R.id.depthCamera);
        depthPrevView = (VideoSurfaceView) findViewById(R.id.depthCameraSurface);

        depthCameraSurfaceTwo = (VideoTextureView) findViewById(R.id.depthCameraSurfaceTwo);
        rgbCameraSurfaceTwo = (VideoTextureView) findViewById(R.id.rgbCameraSurfaceTwo);

        if (isNetMode) {
            depthCameraSurfaceTwo.setVisibility(View.GONE);
            rgbCameraSurfaceTwo.setVisibility(View.GONE);
            depthPrevView.getHolder().addCallback(new SurfaceCallback(depthPrevView));
            Logger.i(TAG, "depth camera surface create.");

        }
        btnRGB = (Button) findViewById(R.id.btnRGB);
        // throttleFirst ignores taps within 1 s of the previous accepted one.
        RxView.clicks(binding.btnRGB)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // Taps before the first frame are ignored.
                        if (isFirstcall) {
                            return;
                        }
                        // The tag holds whether color rendering is on. With no tag (false), the
                        // icon becomes open_rgb, color rendering turns on and the tag becomes
                        // true; the next tap reverses it.
                        Object tag = btnRGB.getTag();
                        Boolean b = tag == null ? false : (Boolean) tag;
                        btnRGB.setBackgroundResource(b ? R.drawable.close_rgb : R.drawable.open_rgb);
                        Logger.i(TAG, "button texture click, texture status " + b);
                        algoInterface.setRenderColor(!b);
                        if (osgEGLView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                            osgEGLView.requestRender();
                        }
                        btnRGB.setTag(!b);

                    }
                });
        // Shown only when color texturing is enabled in preferences.
        btnRGB.setVisibility(SharedPreferenceUtil.hasTextureColor() ? View.VISIBLE : View.INVISIBLE);
        infoView = (TextView) findViewById(R.id.info);
        frames = (TextView) findViewById(R.id.frames);
        findViewById(R.id.voice).setSelected(isNoMatch);
        processBar = (ProgressBar) findViewById(R.id.progress);
    }

    /**
     * Settings, home and texture check do nothing until a device type is known.
     */
    private void initListener() {
        ((AppCompatImageView) findViewById(R.id.rgbSetting)).setOnClickListener(v -> {
            if (deviceType == null){
                return;
            }
            try {
                showSettingPan(v, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        ((AppCompatImageView) findViewById(R.id.irSetting)).setOnClickListener(v -> {
            if (deviceType == null){
                return;
            }
            try {
                showSettingPan(v, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        btnHome = (Button) findViewById(R.id.home);
        btnHome.setOnClickListener(v -> {
            if (deviceType == null){
                return;
            }
            // Resets the native view, then asks the GL view to draw it.
            OSGNative.home();
            osgEGLView.requestRender();
        });
        CheckBox textureCheck = (CheckBox) findViewById(R.id.textureCheck);
        textureCheck.setOnCheckedChangeListener((compoundButton, b) -> {
            if (deviceType == null){
                return;
            }
            hasTexture = b;
        });


    }

    /**
     * Starts the view's draw thread when its surface exists and stops it when the surface goes
     * away, so bitmaps are never drawn onto a dead surface.
     */
    class SurfaceCallback implements SurfaceHolder.Callback {
        VideoSurfaceView videoSurfaceView;

        SurfaceCallback(VideoSurfaceView videoSurfaceView) {
            this.videoSurfaceView = videoSurfaceView;
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            videoSurfaceView.startDrawThread();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            videoSurfaceView.stopDraw();
        }
    }

    /**
     * Same life cycle as SurfaceCallback; attached to the color view in network mode.
     */
    class VideoSurfaceCallback implements SurfaceHolder.Callback {
        VideoSurfaceView videoSurfaceView;

        VideoSurfaceCallback(VideoSurfaceView videoSurfaceView) {
            this.videoSurfaceView = videoSurfaceView;
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            videoSurfaceView.startDrawThread();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            videoSurfaceView.stopDraw();
        }
    }

    /**
     * Finishes USB setup after the streams are open: reads MINI's depth scale, initializes the
     * algorithm on the UI thread, sends exposure and gain commands, then starts the project.
     */
    protected void onDepthCameraOpened(UVCCamera uvcCamera) {
        mCameraDepthIR = uvcCamera;

        if (deviceType == DeviceType.MINI) {
            // Only MINI reads this value; it goes to the algorithm as read_scale_params.
            dataMini = mCameraDepthIR.cmdGetDepthScale(2328, "1");
            Log.d(TAG, "dataMini=" + dataMini);
        }


        runOnUiThread(() -> {
            snView.setText("SN:" + mCameraDepthIR.getSerialNumber());

            connectFlagView.setImageResource(R.drawable.usb_on);


            if (!binding.getIsShowLeftVideo()) {

                scanWithRGB = SharedPreferenceUtil.hasTextureColor();
                HashMap<String, String> Params = new HashMap<>();


                // Body mode uses zmax 800 here, every other mode 600; createProject later passes
                // getZmax's value to start().
                if (scanMode == SettingActivity.ScanMode.Body) {
                    Params.put("zmax", "800");
                } else {
                    Params.put("zmax", "600");
                }

                Params.put("storage_path", PathConfig.PATH_MAIN);
                Params.put("param_path", PathConfig.PATH_MAIN_PARAM);

                Params.put("texture", "" + (scanWithRGB ? 1 : 0));
                Params.put("rgb_background", "" + (SharedPreferenceUtil.hasTexureBg() ? 1 : 0));
                Params.put("rgb_align", "0");
                Params.put("export_format", "" + SharedPreferenceUtil.getExportFormat());

                if (deviceType == DeviceType.MINI) {
                    Params.put("read_scale_params", dataMini + "");
                }

                if (deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
                    Params.put("read_ome_params", "1");
                }

                if (deviceType == DeviceType.SENSE_PRO) {
                    Params.put("read_ome_params", "2");
                }

                // init must come before setStreamResolution; inputStreamValid is reopened after
                // init so frames reach an initialized algorithm.
                algoInterface.init(Params, algoJniCall);
                algoInterface.setStreamResolution(depth_w, depth_h, ir_w, ir_h);
                inputStreamValid = true;
            }


        });

        String firmwareVersion = uvcCamera.getFirmwareVersion();

        // Exposure and gain come from the tables for the current device and mode.
        mCameraDepthIR.setExposeTime(getExpodeFromPosition());
        if (deviceType == DeviceType.POP2 || deviceType == DeviceType.MINI
                || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
            algoInterface.setFrameTimeStampFlag(2);

            // For these four types the commands go in a fixed order, with a 100 ms pause before
            // the last one.
            mCameraDepthIR.cmd("0x483", "1");
            mCameraDepthIR.cmd("0x904", SharedPreferenceUtil.getAccuracyMode() == 1 ? "0" : "1");
            mCameraDepthIR.cmd("0x702", "640 400");
            mCameraDepthIR.cmd("0x910", "7000");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mCameraDepthIR.cmd("0x481", "1");
        } else {
            mCameraDepthIR.cmd("0x910", "7000");
            // Other devices pick the timestamp flag from the firmware version: 1 when it starts
            // with "v2.", otherwise 0.
            if (firmwareVersion.startsWith("v2.")) {
                algoInterface.setFrameTimeStampFlag(1);
            } else {
                algoInterface.setFrameTimeStampFlag(0);
            }
        }

        mCameraDepthIR.setGainAbs(getGainAbsFromPosition());
        // In live view the algorithm is started now; in result view the project only counts as
        // started.
        if (!binding.getIsShowLeftVideo()) {
            createProject(false);
        } else {
            isProjectStarted = true;
        }
    }

    protected void onRgbCameraOpened(UVCCamera uvcCamera) {
        // onRgbOK runs its UI setup only on its first call.
        onRgbOK();
        mCameraRGB = uvcCamera;
    }

    public SurfaceView getDepthIRSurfaceView() {
        return (SurfaceView) findViewById(R.id.depthCameraSurface);
    }

    public SurfaceView getRGBSurfaceView() {
        return (SurfaceView) findViewById(R.id.rgbCamera);
    }

    private UVCCamera startDepthCamera(int bandwidthFactor, int iso, final int w, final int h, int fps) {
        UVCCamera camera = null;
        try {
            camera = new UVCCamera();
            camera.open(mUsbBlock, 0, w, h);
            camera.updateCameraParams();
            camera.readParam("/data/camparam/Prgb.bin", getFileStreamPath("rgb.bin").getAbsolutePath());
            camera.readParam("/data/camparam/Pl.bin", getFileStreamPath("depth.bin").getAbsolutePath());
            camera.readParam("/data/camparam/LC_RT.bin", getFileStreamPath("rt.bin").getAbsolutePath());
            camera.setPreviewSize(w, h, fps, fps, 3, 1.0f);
            camera.setPreviewDisplay(getDepthIRSurfaceView().getHolder().getSurface());
            camera.startPreview(bandwidthFactor, iso);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    /**
     * Opens stream index 2. If open throws, the error is printed and setup goes on with the same
     * object.
     */
    private UVCCamera startRGBCamera(int bandwidthFactor, int iso, final int w, final int h, int fps) {
        UVCCamera camera = new UVCCamera();
        try {
            camera.open(mUsbBlock, 2, w, h);
        } catch (Exception e) {
            e.printStackTrace();
        }


        camera.updateCameraParams();
        camera.setPreviewSize(w, h, fps, fps, 1, 1.0f);
        if (deviceType == DeviceType.OME || deviceType == DeviceType.SENSE_PRO || deviceType == DeviceType.RANGE) {
            rgbSurface.setVisibility(View.GONE);
            rgbCameraSurfaceTwo.setVisibility(View.VISIBLE);
            // For OME, SENSE_PRO and RANGE the color preview goes to a TextureView, stretched and
            // rotated; width 1280 gives (1280 − 400)/2 = 440 as the first stretch value.
            rgbCameraSurfaceTwo.stretching((w - 400) / 2, 400, w, h);

            if (deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
                // OME and RANGE rotate by +90°, SENSE_PRO by −90°.
                rotateVideoRGB(1);
            } else {
                rotateVideoRGB(2);
            }


            SurfaceTexture surfaceTexture = rgbCameraSurfaceTwo.getSurfaceTexture();
            Surface surface = new Surface(surfaceTexture);
            mRgbSurface = surface;
            camera.setPreviewDisplay(surface);
        } else {
            rgbCameraSurfaceTwo.setVisibility(View.GONE);
            camera.setPreviewDisplay(getRGBSurfaceView().getHolder().getSurface());
        }

        camera.startPreview(bandwidthFactor, iso);
        return camera;
    }


    /**
     * Runs the first-frame UI setup once: shows guide lines per preference, enables start, and
     * turns color rendering on only if color is enabled and the device has RGB.
     */
    private void onRgbOK() {
        if (isFirstcall) {
            isFirstcall = false;
            runOnUiThread(() -> {
                findViewById(R.id.lineLayout).setVisibility(SharedPreferenceUtil.showLine() ? View.VISIBLE : View.INVISIBLE);
                findViewById(R.id.btn_start).setEnabled(true);
                Boolean b = SharedPreferenceUtil.hasTextureColor();
                Log.e(TAG, "onRgbOK---hasColor=" + b + ";isDeviceRGB=" + isDeviceRGB);
                if (algoInterface == null) {
                    return;
                }
                algoInterface.setRenderColor(b && isDeviceRGB);
                btnRGB.setTag(b && isDeviceRGB);
            });
        }
    }

    /**
     * Opens depth/IR, detects the device, opens color when present, starts the project, wires
     * frame callbacks and starts the reboot watchdog. The finding popup covers the work and is
     * dismissed at the end, whether or not an exception was caught.
     */
    private void openCamera(USBMonitor.UsbControlBlock ctrlBlock) {
        try {
            if (popupWinDevFinding != null) {
                popupWinDevFinding.dismiss();
            }

            if (!binding.getIsShowLeftVideo()) {

                showDeviceFinding("");
            }

            // 320 unless POP2, OME, MINI or RANGE run in accuracy mode 1, which uses 640; the
            // value also picks the depth stretch for OME, SENSE_PRO and RANGE.
            int exposure = 320;
            try {
                mCameraDepthIR = new UVCCamera();
                mCameraDepthIR.open(mUsbBlock, 0, depth_stream_w, depth_stream_h);
                // The type and the color flag both come from the serial number read from the
                // opened stream.
                deviceType = DeviceTypeUtils.getDeviceType(mCameraDepthIR.getSerialNumber());
                isDeviceRGB = DeviceTypeUtils.getDeviceIsRGB(mCameraDepthIR.getSerialNumber());
                Logger.d(TAG, "deviceType--" + deviceType.ordinal() + ";isDeviceRGB=" + isDeviceRGB);

                if (!isDeviceRGB) {
                    binding.rgbLayout.setVisibility(View.INVISIBLE);
                    binding.rgbLayoutNoRgb.setVisibility(View.VISIBLE);
                }

                if (deviceType == DeviceType.POP2 || deviceType == DeviceType.OME
                        || deviceType == DeviceType.MINI || deviceType == DeviceType.RANGE) {
                    if (SharedPreferenceUtil.getAccuracyMode() == 1) {
                        exposure = 640;
                    }
                }

                mCameraDepthIR.updateCameraParams();
                // Color calibration is read only for devices with RGB.
                if (isDeviceRGB) {
                    mCameraDepthIR.readParam("/data/camparam/Prgb.bin", getFileStreamPath("rgb.bin").getAbsolutePath());
                }
                mCameraDepthIR.readParam("/data/camparam/Pl.bin", getFileStreamPath("depth.bin").getAbsolutePath());
                mCameraDepthIR.readParam("/data/camparam/LC_RT.bin", getFileStreamPath("rt.bin").getAbsolutePath());
                mCameraDepthIR.setPreviewSize(depth_stream_w, depth_stream_h, depth_fps, depth_fps, 3, 1.0f);

                if (deviceType == DeviceType.OME || deviceType == DeviceType.SENSE_PRO || deviceType == DeviceType.RANGE) {
                    depthPrevView.setVisibility(View.GONE);
                    depthCameraSurfaceTwo.setVisibility(View.VISIBLE);
                    // Accuracy mode (640) stretches the depth preview for 640×400, otherwise for
                    // 320×200.
                    if (exposure == 640) {
                        depthCameraSurfaceTwo.stretching(120, 400, 640, 400);
                    } else {
                        depthCameraSurfaceTwo.stretching(-40, 400, 320, 200);
                    }

                    if (deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
                        rotateVideoDepth(1);
                    } else {
                        rotateVideoDepth(2);
                    }
                    SurfaceTexture surfaceTexture = depthCameraSurfaceTwo.getSurfaceTexture();
                    Surface surface = new Surface(surfaceTexture);
                    mDepthIRSurface = surface;
                    mCameraDepthIR.setPreviewDisplay(surface);
                } else {
                    depthCameraSurfaceTwo.setVisibility(View.GONE);
                    rgbSurface.resize(640, 400);
                    depthPrevView.resize(640, 400);
                    mCameraDepthIR.setPreviewDisplay(getDepthIRSurfaceView().getHolder().getSurface());
                }
                // The second argument is the exposure value chosen above.
                mCameraDepthIR.startPreview(640, exposure);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mCameraDepthIR == null) {
                return;
            }


            // These four types always send 1280×800 color; depth is 640×400 in accuracy mode 1,
            // otherwise 320×200.
            if (deviceType == DeviceType.POP2 || deviceType == DeviceType.MINI
                    || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
                rgb_w = 1280;
                rgb_h = 800;

                if (SharedPreferenceUtil.getAccuracyMode() == 1) {
                    depth_w = 640;
                    depth_h = 400;
                } else {
                    depth_w = 320;
                    depth_h = 200;
                }
            }
            if (!binding.getIsShowLeftVideo()) {

                // Other devices do not support accuracy mode, so a toast tells the user a quick
                // scan is used.
                if (deviceType != DeviceType.POP2 && deviceType != DeviceType.MINI
                        && deviceType != DeviceType.OME && deviceType != DeviceType.RANGE) {
                    if (SharedPreferenceUtil.getAccuracyMode() == 1) {
                        Toast.makeText(getApplicationContext(), LanguageUtils.getStringByLocalId(R.string.switch_quick_scan_msg), Toast.LENGTH_LONG).show();
                    }
                }
                checkMiniScanMode();
                checkMiniHaveTextureColor();
            }

            if (isDeviceRGB) {
                mCameraRGB = startRGBCamera(640, exposure, rgb_w, rgb_h, rgb_fps);
                mCameraRGB.setExposeMode(0);

            }


            // createProject(true) registers the task and reads calibration files before
            // onDepthCameraOpened calls createProject(false), which starts the algorithm on that
            // project.
            if (!binding.getIsShowLeftVideo()) {
                createProject(true);
            }

            try {
                // Pauses the UI thread 800 ms before the depth camera is configured.
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            onDepthCameraOpened(mCameraDepthIR);

            if (isDeviceRGB) {
                onRgbCameraOpened(mCameraRGB);
            } else {
                onRgbOK();
            }

            if (!binding.getIsShowLeftVideo()) {
                handlerBtn.sendEmptyMessageDelayed(MSG_BTN_FROM_DEVIES, 3000);
            }


            // Depth frames arrive on the camera's callback thread; each is copied into a new array
            // and posted to the algorithm.
            mCameraDepthIR.setFrameCallback(frame -> {
                if (!inputStreamValid) {
                    return;
                }


                hasRgbReceive = true;
                int size = frame.remaining();
                depths = new byte[size];
                frame.get(depths);
                // Bytes 20 to 23 little-endian, the same layout as the network path, passed to
                // postDepth as the time.
                int time = (depths[20] & 0xff)
                        + (depths[21] & 0xff) * 256
                        + (depths[22] & 0xff) * 256 * 256
                        + (depths[23] & 0xff) * 256 * 256 * 256;
                int frameType = depths[9] & 0xff;
                int keyStatue1 = (depths[12] & 0xff)
                        + (depths[13] & 0xff) * 256
                        + (depths[14] & 0xff) * 256 * 256
                        + (depths[15] & 0xff) * 256 * 256 * 256;
                // Byte 9 multiplies the key state, so whenever byte 9 is 0 the state reads 0.
                keyStatue1 *= frameType;

                // a change of the device key state triggers the visible action button
                if (keyStatue != keyStatue1 && keyStatue != -1) {
                    // Only frames with byte 9 equal to 1 can trigger the button action, and only
                    // after the 3 s gate.
                    if (canGetBtnFromDevice && frameType == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (binding.btnStop.isEnabled() || binding.btnStart.isEnabled() || binding.btnPause.isEnabled()) {
                                    if (myPop != null && myPop.isShowing()) {
                                    } else if (binding.btnRestart.getVisibility() == View.VISIBLE) {
                                    } else if (binding.btnPause.getVisibility() == View.VISIBLE) {
                                        btn_pause(null);
                                    } else {
                                        btn_start(null);
                                    }
                                }
                            }
                        });
                    }
                }
                keyStatue = keyStatue1;

                algoInterface.postDepth(depths, size, depth_w, depth_h, time);

                render();
            }, 0);
            if (isDeviceRGB) {
                mCameraRGB.setFrameCallback(frame -> {
                    if (!inputStreamValid) {
                        return;
                    }

                    hasDeptchReceive = true;
                    int size = frame.remaining();
                    jpgs = new byte[size];
                    frame.get(jpgs);

                    render();

                    // The last four bytes of the color frame, little-endian, are its timestamp.
                    int time = (jpgs[size - 4] & 0xff)
                            + (jpgs[size - 3] & 0xff) * 256
                            + (jpgs[size - 2] & 0xff) * 256 * 256
                            + (jpgs[size - 1] & 0xff) * 256 * 256 * 256;
                    algoInterface.postRGB(jpgs, size, rgb_w, rgb_h, time);
                }, 3);
            }

            // Starts the 10 s watchdog that reboots a silent device.
            sendRoot();
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (popupWinDevFinding != null) {
            popupWinDevFinding.dismiss();
        }


    }
    protected void closeCamera() {
        // Each camera is destroyed and its surface released under its own lock; the fields are
        // cleared afterwards so later calls see no camera.
        releaseCamera(mSyncRGB, mCameraRGB, mRgbSurface);

        releaseCamera(mSyncDepthIR, mCameraDepthIR, mDepthIRSurface);

        mCameraDepthIR = null;
        mCameraRGB = null;
        mDepthIRSurface = null;
        mRgbSurface = null;
    }

    /**
     * Either argument may be null and is then skipped.
     */
    private void releaseCamera(Object mSync, UVCCamera mCamera, Surface mDepthIRSurface) {
        synchronized (mSync) {
            if (mCamera != null) {
                mCamera.destroy();
            }
            if (mDepthIRSurface != null) {
                mDepthIRSurface.release();
            }
        }
    }

    public void back(View view) {
        onBackPressed();
    }

    public void btn_viewM(View view) {
        Logger.i(TAG, "button view model click ...");
        Intent intent = new Intent(this, ModelListActivity.class);
        intent.putExtra(ModelListActivity.FIRST, true);
        startActivity(intent);
        finish();
    }

    public void btn_Rename(View view) {
        Logger.i(TAG, "button Rename click ...");
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.name_new_title)
                .setIcon(R.mipmap.launcher_scan_def)
                .setView(et)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = et.getText().toString();
                        // Refuses a name whose data folder already exists; otherwise the task is
                        // renamed.
                        if (new File(PathConfig.PATH_DATA + et.getText()).exists()) {
                            Toast.makeText(getApplicationContext(), R.string.name_repeat, Toast.LENGTH_LONG).show();
                            return;
                        }
                        TaskManger.changeTaskName(currentTask, newName);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Prepares a fresh pass: clears the memory flags and counters, resets the buttons, registers a
     * new project and, over USB, starts it after 300 ms.
     */
    public void btn_new() {
        Logger.i(TAG, "button new click ...");
        isProjectStarted = false;
        isMemoryBig = false;
        // 开启新扫描
        if (isNetMode) {
            // In network mode the next createProject copies calibration files from the last good
            // download.
            isStopBtn = true;
        }

        isAddSysTemp = false;
        recordeAllCount = 0;
        btnClickCount = 0;
        currentCheckPosition = 1;
        getCurrentScanCheckFrameFun();

        binding.btnRestart.setVisibility(View.GONE);
        findViewById(R.id.btn_start).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_stop).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_undo).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_redo).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_pause).setVisibility(View.GONE);

        findViewById(R.id.btn_start).setEnabled(true);
        findViewById(R.id.btn_stop).setEnabled(false);

        findViewById(R.id.btn_undo).setEnabled(false);
        findViewById(R.id.btn_redo).setEnabled(false);
        findViewById(R.id.btn_redo).setSelected(false);
        findViewById(R.id.btn_undo).setSelected(false);

        findViewById(R.id.btn_delete).setEnabled(false);


        // createProject(true) registers the name and fetches parameters; over USB,
        // createProject(false) follows after a 300 ms sleep on the calling thread to start the
        // algorithm. In network mode the start is left to a later call.
        this.createProject(true);
        if (!isNetMode) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.createProject(false);
        }
        btnRGB.setBackgroundResource(R.drawable.open_rgb);
        btnRGB.setTag(true);

        // Loads the countdown length for the next start.
        mCountDownSeconds = SharedPreferenceUtil.getCountDown();
    }


    private void showSettingPan(View anchor, boolean isColorCamera) throws Exception {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popView = mLayoutInflater.inflate(R.layout.popwindow_setting, null);
        if (isColorCamera) {
            popView.findViewById(R.id.settingColorPan).setVisibility(View.VISIBLE);
            popView.findViewById(R.id.settingDepthPan).setVisibility(View.GONE);
            ((RadioButton) popView.findViewById(R.id.rgbManual)).setText(LanguageUtils.getStringByLocalId(R.string.manual));
            ((RadioButton) popView.findViewById(R.id.rgbAuto)).setText(LanguageUtils.getStringByLocalId(R.string.auto));
            ((CheckBox) popView.findViewById(R.id.clipLine)).setText(LanguageUtils.getStringByLocalId(R.string.calibration_line));
            initRGBCameraParamListener(popView);
        } else {
            popView.findViewById(R.id.settingColorPan).setVisibility(View.GONE);
            popView.findViewById(R.id.settingDepthPan).setVisibility(View.VISIBLE);
            popView.findViewById(R.id.depthExposeMode).setVisibility(View.GONE);
            ((RadioButton) popView.findViewById(R.id.manual)).setText(LanguageUtils.getStringByLocalId(R.string.manual));
            ((RadioButton) popView.findViewById(R.id.auto)).setText(LanguageUtils.getStringByLocalId(R.string.auto));


            ((CheckBox) popView.findViewById(R.id.clipPlane)).setText(LanguageUtils.getStringByLocalId(R.string.clip));
            updatePopUI(popView);
        }
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);
        PopupWindow popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // 监听菜单的关闭事件
        popView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {//监听物理返回键
                popupWindow.dismiss();
                return true;
            }
            return false;
        });

        // Placed 10 px right of the anchor and raised by one anchor height for color settings, two
        // for depth settings.
        popupWindow.showAsDropDown(anchor, anchor.getWidth() + 10, 0 - anchor.getHeight() * (isColorCamera ? 1 : 2));

    }

    private void updatePopUI(View popView) {
        // Without a USB depth camera, gain and exposure fall back to 20.
        int gain = mCameraDepthIR != null ? mCameraDepthIR.getGainAbs() : 20;
        int curExpose = mCameraDepthIR != null ? mCameraDepthIR.getExposeTime() : 20;

        if (mCameraDepthIR != null) {
            mCameraDepthIR.getMaxExpose();
        }
        if (mCameraDepthIR != null) {
            mCameraDepthIR.getMinExpose();
        }
        int maxGain = mCameraDepthIR != null ? mCameraDepthIR.getGainAbsMax() : 20;
        int minGain = 0;

        RadioGroup rg = (RadioGroup) popView.findViewById(R.id.depthExposeMode);
        // Auto sends its command over USB only, then refreshes the popup after 500 ms to show the
        // new values. Manual sends the matching command over network or USB.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.auto:
                    if (!isNetMode) {
                        mCameraDepthIR.cmd("0x912", "3");
                    }
                    group.postDelayed(() -> {
                        updatePopUI(popView);
                    }, 500);
                    break;

                case R.id.manual:
                    if (isNetMode) {
                        mNetCamera.send_sys_cmd_asyn("echo s 0x912 0 >/dev/rk_preisp");
                    } else {
                        mCameraDepthIR.cmd("0x912", "0");
                    }
                    break;
            }
        });
        //======检测当前状态
        int scantype = SharedPreferenceUtil.getScanMode();
        Constant.FuseMethod method = Constant.FuseMethod.METHOD_FEATURE;
        // Scan modes 2 to 5 lock auto exposure.
        if (scantype == 2 || scantype == 3 || scantype == 4 ||scantype == 5) {
            rg.findViewById(R.id.auto).setClickable(false);
            rg.findViewById(R.id.auto).setEnabled(false);
        } else {
            rg.findViewById(R.id.auto).setClickable(true);
            rg.findViewById(R.id.auto).setEnabled(true);
        }
        int minExposeFinal=getExpodeFromPosition();
        // Network exposure is clamped between the table minimum and 10000.
        if (isNetMode) {
            curExpose = mNetCamera.getDepthExpose();
            if (curExpose < minExposeFinal) {
                curExpose = minExposeFinal;
            }
            if (curExpose > 10000) {
                curExpose = 10000;
            }
        }
        // With minimum 3000 the range is 7000; exposure 6500 gives 3500 and progress 50.
        int maxExposeNew = 10000 - minExposeFinal;
        int curExposeNew = curExpose - minExposeFinal;
        int progress = 100 * curExposeNew / maxExposeNew;

        seekDepthExpose = initDepthSeekPan(popView, R.id.depthExposePan, R.string.exposure,
                null);
        seekDepthExpose.pan.findViewById(R.id.icon).setVisibility(View.VISIBLE);
        seekDepthExpose.titleText.setVisibility(View.GONE);
        seekDepthExpose.seekBar.setMax(100);
        seekDepthExpose.seekBar.setProgress(progress);
        seekDepthExpose.valueText.setText(progress + "");

        int finalMinExpose = minExposeFinal;
        seekDepthExpose.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isTouch) {
                if (isTouch) {
                    RadioButton rb = (RadioButton) rg.findViewById(R.id.manual);
                    rb.setChecked(true);
                    // Progress 50 with minimum 3000 gives 6500; 0x910 gets 8500 and 0x911 6500
                    // (network), or the USB camera gets 8500 and exposure 6500. Touching the bar
                    // also selects manual mode.
                    int curExpose = finalMinExpose + (maxExposeNew * progress / 100);
                    if (isNetMode) {
                        mNetCamera.send_sys_cmd_asyn("echo s 0x910 " + (curExpose + 2000) + " >/dev/rk_preisp");
                        mNetCamera.send_sys_cmd_asyn("echo s 0x911 " + curExpose + " >/dev/rk_preisp");
                    } else {
                        mCameraDepthIR.cmd("0x910", (curExpose + 2000) + "");
                        mCameraDepthIR.setExposeTime(curExpose);
                    }

                    seekDepthExpose.valueText.setText(progress + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //=========深度图的增益
        gain = isNetMode ? mNetCamera.getDepthGain() : gain;

        // The network gain range is 0 to 256 on a 16-step bar; over USB both come from
        // getGainAbsMax.
        maxGain = isNetMode ? 256 : maxGain;
        int finalMaxGain = maxGain;
       int maxValue =isNetMode ? 16 :  mCameraDepthIR.getGainAbsMax();
        seekDepthGain = initDepthSeekPan(popView, R.id.depthGainPan, R.string.gain, null);
        seekDepthGain.titleText.setText(LanguageUtils.getStringByLocal(this, R.string.gain));
        // The depth gain bar has maxValue steps. setMin exists only from API 26, so older versions
        // start at 0.
        seekDepthGain.seekBar.setMax(maxValue);
        if (Build.VERSION.SDK_INT >= 26) {
            seekDepthGain.seekBar.setMin(1);
        }
        // Network gain 128 with max 256 and 16 steps gives progress 8. maxGain must differ from
        // minGain (0) for the division.
        int   progressDep = getProgressByValue(gain,finalMaxGain,minGain,maxValue)  ;
        Log.e(TAG, "======gain====" + gain+ "==maxGain="+ finalMaxGain+ "==minGain=="+ minGain+ "=====maxProgress==="+ maxValue+ "==progress="+ progressDep+ "===isNetMode=="+ isNetMode);
        seekDepthGain.seekBar.setProgress(progressDep);
        seekDepthGain.valueText.setText(progressDep + "");

        int finalMaxValue = maxValue;
        seekDepthGain.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isTouch) {
                if (isTouch) {
                    RadioButton rb = (RadioButton) rg.findViewById(R.id.manual);
                    rb.setChecked(true);
                    // The reverse mapping: progress 8 gives 8·256/16 = 128.
                    int gain = getValueByProgress(progress, finalMaxGain ,minGain,finalMaxValue);
                    Log.e(TAG, "======gain====" + gain);
                    if (isNetMode) {
                        mNetCamera.send_sys_cmd_asyn("echo s 0x903 " + (gain) + " >/dev/rk_preisp");
                    } else {
                        Log.e(TAG, "=====xxx=gain==" + gain + "===progress===" + progress);
                        mCameraDepthIR.setGainAbs(gain);
                    }

                    seekDepthGain.valueText.setText(progress + "");
                }
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The checkbox shows the last choice and passes each change to the algorithm.
        CheckBox clip = popView.findViewById(R.id.clipPlane);
        clip.setText(LanguageUtils.getStringByLocal(this, R.string.clip));
        clip.setChecked(isClipPlane);
        clip.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isClipPlane = isChecked;
            algoInterface.setClipPlane(isChecked);
        });
    }



    /**
     * Only POP2, OME, MINI and RANGE get the watchdog. After 10 s, if neither receive flag was
     * set, the device is told to reboot and the screen closes 4 s later.
     */
    private void sendRoot() {
        if (deviceType == DeviceType.POP2 || deviceType == DeviceType.OME || deviceType == DeviceType.MINI || deviceType == DeviceType.RANGE) {
            rgbTimer = new CountDownTimer(10 * 1000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "====hasDeptchReceive===" + hasDeptchReceive + "===hasRgbReceive===" + hasRgbReceive);
                    if (!hasDeptchReceive && !hasRgbReceive) {
                        if (isNetMode) {
                            if (mNetCamera != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDeviceFinding(R.string.device_restarting);
                                    }
                                });
                                mNetCamera.send_sys_cmd_asyn("reboot");
                                handlerBtn.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 4000);
                            }

                        } else {
                            if (mCameraDepthIR != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDeviceFinding(R.string.device_restarting);
                                    }
                                });

                                mCameraDepthIR.reboot();
                                handlerBtn.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 4000);
                            }
                        }
                    }
                }
            };
            rgbTimer.start();
        }
    }
    /**
     * Builds the color settings: guide-line toggle, auto or manual exposure, and the gain slider,
     * which is enabled only in manual mode.
     */
    private void initRGBCameraParamListener(View popView) throws Exception {
        RadioGroup rg = (RadioGroup) popView.findViewById(R.id.rgbExposeMode);
        CheckBox clip = popView.findViewById(R.id.clipLine);
        clip.setChecked(SharedPreferenceUtil.showLine());
        // Each tap flips the stored preference and shows or hides the guide lines.
        clip.setOnClickListener(v -> {
            SharedPreferenceUtil.setShowLine(!SharedPreferenceUtil.showLine());
            isShowLine = SharedPreferenceUtil.showLine();
            lineLayout.setVisibility(isShowLine ? View.VISIBLE : View.INVISIBLE);
        });

        seekAE = initSeekPan(popView, R.id.aePan, R.string.auto_exposure_mode,
                null);
        seekAE.pan.findViewById(R.id.icon).setVisibility(View.VISIBLE);
        seekAE.titleText.setVisibility(View.GONE);
        seekAE.seekBar.setMax(100);
        seekGAIN = initSeekPan(popView, R.id.gainPan, R.string.gain,
                null);

        // Every mode change is remembered in colorCheckedId; errors from the camera calls are
        // printed.
        rg.setOnCheckedChangeListener((group, checkedId) -> {

            try {
                colorCheckedId = checkedId;
                switch (checkedId) {
                    case R.id.rgbAuto:
                        seekGAIN.seekBar.setEnabled(false);
                        if (isNetMode) {
                            mNetCamera.setRgbExposeMode(true);
                        } else {
                            mCameraRGB.setExposeMode(0);
                        }
                        break;

                    case R.id.rgbManual:
                        seekGAIN.seekBar.setEnabled(true);

                        if (isNetMode) {
                            mNetCamera.setRgbExposeMode(false);
                        } else {
                            mCameraRGB.setExposeMode(1);
                        }
                        // In manual mode the stored gain is applied 30 ms after the mode switch.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isNetMode) {
                                    mNetCamera.setRGBGain(valueGAIN);
                                } else {
                                    mCameraRGB.setGain(valueGAIN);
                                }

                            }
                        }, 30);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        });
        // Selects the remembered mode; when this changes the checked button, the listener above
        // sends the mode again.
        rg.check(colorCheckedId);

        seekGAIN.seekBar.setMax(100);
        if (Build.VERSION.SDK_INT >= 26) {
            seekGAIN.seekBar.setMin(1);
        }
        seekGAIN.titleText.setText(LanguageUtils.getStringByLocal(this, R.string.gain));
        seekGAIN.seekBar.setProgress(valueGAIN);
        seekGAIN.valueText.setText(valueGAIN + "");
        // Dragging only updates the text and valueGAIN; the gain is sent when the touch ends.
        seekGAIN.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isTouch) {
                if (isTouch) {
                    seekGAIN.valueText.setText(progress + "");
                    valueGAIN = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Log.e("NetCamera", "onStopTrackingTouch--=" + valueGAIN);
                if (isNetMode) {
                    mNetCamera.setRGBGain(valueGAIN);
                } else {
                    // USB gain maps 1–100 onto 1–25 with (v − 1)·24/99 + 1: 100 gives 25, 50 gives
                    // 12, 1 gives 1. Network gets the slider value as is.
                    mCameraRGB.setGain((valueGAIN - 1) * 24 / 99 + 1);
                }
            }
        });
    }

    /**
     * Like initSeekPan, but the title is a plain resource, the bar keeps its layout maximum, and
     * the plus and reduce buttons are hidden.
     */
    private SeekBarHelper initDepthSeekPan(View parent, int panID, int titleID,
                                           MySeekBarListener listener) {
        SeekBarHelper sbh = new SeekBarHelper();
        sbh.pan = parent.findViewById(panID);
        sbh.titleText = sbh.pan.findViewById(R.id.title);
        sbh.titleText.setText(titleID);
        sbh.valueText = sbh.pan.findViewById(R.id.value);
        sbh.seekBar = sbh.pan.findViewById(R.id.seekbar);
        if (listener != null) {
            sbh.listener = listener;
            sbh.listener.setUpdateTextView(sbh.valueText);
            sbh.seekBar.setOnSeekBarChangeListener(sbh.listener);
        }
        sbh.pan.findViewById(R.id.plus).setVisibility(View.GONE);
        sbh.pan.findViewById(R.id.reduce).setVisibility(View.GONE);
        return sbh;
    }

    private SeekBarHelper initSeekPan(View parent, int panID, int titleID,
                                      MySeekBarListener listener) {
        SeekBarHelper seekBarHelper = new SeekBarHelper();
        seekBarHelper.pan = parent.findViewById(panID);
        seekBarHelper.titleText = seekBarHelper.pan.findViewById(R.id.title);
        seekBarHelper.titleText.setText(LanguageUtils.getStringByLocal(this, titleID));
        seekBarHelper.valueText = seekBarHelper.pan.findViewById(R.id.value);
        seekBarHelper.seekBar = seekBarHelper.pan.findViewById(R.id.seekbar);
        // Default maximum 10000; callers narrow it (100 for AE and GAIN).
        seekBarHelper.seekBar.setMax(10000);
        if (listener != null) {
            seekBarHelper.listener = listener;
            seekBarHelper.listener.setUpdateTextView(seekBarHelper.valueText);
            seekBarHelper.seekBar.setOnSeekBarChangeListener(seekBarHelper.listener);

        }

        Button plus = seekBarHelper.pan.findViewById(R.id.plus);
        // Click steps by 1 and long press by 100. setProgress clamps to the bar's range. When a
        // listener is set, the change is applied at once through its stop handler.
        plus.setOnClickListener(v -> {
            seekBarHelper.seekBar.setProgress(seekBarHelper.seekBar.getProgress() + 1);
            if (seekBarHelper.listener != null)
                seekBarHelper.listener.onStopTrackingTouch(seekBarHelper.seekBar);
        });
        plus.setOnLongClickListener(v -> {
            seekBarHelper.seekBar.setProgress(seekBarHelper.seekBar.getProgress() + 100);
            if (seekBarHelper.listener != null)
                seekBarHelper.listener.onStopTrackingTouch(seekBarHelper.seekBar);
            return true;
        });

        Button reduce = seekBarHelper.pan.findViewById(R.id.reduce);
        reduce.setOnClickListener(v -> {
            seekBarHelper.seekBar.setProgress(seekBarHelper.seekBar.getProgress() - 1);
            if (seekBarHelper.listener != null)
                seekBarHelper.listener.onStopTrackingTouch(seekBarHelper.seekBar);
        });
        reduce.setOnLongClickListener(v -> {
            seekBarHelper.seekBar.setProgress(seekBarHelper.seekBar.getProgress() - 100);
            if (seekBarHelper.listener != null)
                seekBarHelper.listener.onStopTrackingTouch(seekBarHelper.seekBar);
            return true;
        });

        return seekBarHelper;
    }

    /**
     * With true: registers a new task, makes its folder and fetches calibration into it. With
     * false: starts the algorithm on the current project from the UI thread and marks the project
     * as started.
     */
    final void createProject(boolean regProjectName) {
        if (regProjectName) {//开始的时候注册名字,修改的时候不注册
            //注册项目名称
            projectName = TASK_TABLE.getNewTaskName();

            //保存当前任务信息
            currentTask = DbflowTaskDao.addTask(projectName, 1, "0", 8, System.currentTimeMillis());

            //创建项目目录
            dirPath = PathConfig.PATH_DATA + projectName + "/";
            // mkdirs also creates PATH_DATA when missing.
            new File(dirPath).mkdirs();
            currentCacheDir = PathConfig.PATH_DATA + projectName + "/cache";
            if (isNetMode) {
                // Both fetches run on background threads, so the files may still be arriving when
                // the algorithm starts.
                getNETParams(mNetCamera, dirPath);
            } else {
                getUSBParams(mCameraDepthIR, dirPath);
            }
        } else {
            // Devices without color drop Prgb.bin from the project.
            if (!isDeviceRGB) {//不带彩色时删除彩色数据
                FileUtils.deletePath(dirPath + "Prgb.bin");
            }


            // OME and RANGE, and SENSE_PRO separately, store the project name in preferences.
            if (deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
                SharedPreferenceUtil.setOMEScanObj(projectName);
            }
            if (deviceType == DeviceType.SENSE_PRO) {
                SharedPreferenceUtil.setSensorProScanObj(projectName);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int mode = SharedPreferenceUtil.getScanMode();
                    Constant.FuseMethod m = Constant.FuseMethod.METHOD_FEATURE;
                    int zmax = getZmax();
                    int _depth_w = depth_w;
                    int _depth_h = depth_h;
                    // Scan mode preference maps to a FuseMethod; unknown modes keep
                    // METHOD_FEATURE.
                    switch (mode) {
                        case 0://快速
                            m = Constant.FuseMethod.METHOD_FEATURE;
                            break;
                        case 1://高精度；
                            m = Constant.FuseMethod.METHOD_FEATURE_POINT;
                            break;
                        case 2://人脸；
                            m = Constant.FuseMethod.METHOD_SCAN_FACE;
                            break;
                        case 3://人体
                            m = Constant.FuseMethod.METHOD_SCAN_BODY;
                            break;
                        case 4://深色扫描
                            m = Constant.FuseMethod.METHOD_SCAN_DARK;
                            break;

                        case 5://非常高精
                            m = Constant.FuseMethod.METHOD_HD;
                            break;
                    }

                    Log.e(TAG, "=====method=depth_w===" + depth_w + "===depth_h==" + depth_h);
                    HashMap<String, String> params = new HashMap<String, String>();
                    String path = PathConfig.PATH_DATA + projectName;
                    params.put("zmax", String.valueOf(zmax));
                    params.put("path", path);
                    params.put("mid", projectName);
                    params.put("method", String.valueOf(m.ordinal()));
                    params.put("texture", String.valueOf(SharedPreferenceUtil.hasTextureColor() ? 1 : 0));
                    params.put("width", String.valueOf(_depth_w));
                    params.put("height", String.valueOf(_depth_h));
                    // Network POP and SENSE_PRO use the IR size from OneNetSelect; all others use
                    // ir_w×ir_h.
                    if (isNetMode && (deviceType == DeviceType.POP || deviceType == DeviceType.SENSE_PRO)) {
                        params.put("ir_width", String.valueOf(infraredW));//需要用网络发送过来的InfraredFrameWidth
                        params.put("ir_height", String.valueOf(infraredH));
                    } else {
                        params.put("ir_width", String.valueOf(ir_w));
                        params.put("ir_height", String.valueOf(ir_h));
                    }
                    params.put("scan_has_save", String.valueOf(SharedPreferenceUtil.getSaveFile()));
                    inputStreamValid = true;
                    // inputStreamValid is reopened just before start so frames after it are
                    // accepted.
                    algoInterface.start(params);

                    if (osgEGLView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                        osgEGLView.requestRender();
                    }

                }
            });
            // Set right away, while start still waits in the UI queue.
            isProjectStarted = true;
            depthCount = 0;
        }
    }

    @OnClick
    public void btn_start(View v) {
        Logger.i(TAG, "button start click ..." + isMemoryBig);
        // With no USB or network camera, start does nothing.
        if (mCameraDepthIR == null && mNetCamera == null) {
            Logger.i(TAG, "Please plugin 3D Camera ...");
            return;
        }

        // After a memory or frame-limit pause, start only shows the message and enables stop.
        if (isMemoryBig) {
            showToast(this, R.string.scan_paused_msg);
            Logger.i(TAG, "Memory too big ...");
            findViewById(R.id.btn_stop).setEnabled(true);
            return;
        }

        Logger.i(TAG, "createProject ..." + isProjectStarted);
        if (!isProjectStarted) {
            createProject(false);
        }

        //先倒计时再开始扫描的需求
        if (!mIsCountDowning) {
            // A second tap during a countdown does not start another one.
            mIsCountDowning = true;
            mCountDownSeconds = SharedPreferenceUtil.getCountDown();

            // With no countdown, scanning starts after 500 ms; otherwise the first number shows at
            // once.
            if (mCountDownSeconds == 0) {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 500);
                }
            } else {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 0);
                }
            }

        }


        // All buttons lock during the countdown; realStart enables them again.
        isMeshing = true;
        binding.btnStart.setEnabled(false);
        findViewById(R.id.btn_stop).setEnabled(false);
        findViewById(R.id.btn_pause).setEnabled(false);
        findViewById(R.id.btn_undo).setEnabled(false);
        findViewById(R.id.btn_redo).setEnabled(false);
        findViewById(R.id.btn_redo).setSelected(false);
        findViewById(R.id.btn_undo).setSelected(false);
        findViewById(R.id.btn_delete).setSelected(false);
        findViewById(R.id.btn_delete).setEnabled(false);
        binding.rgbSetting.setVisibility(View.INVISIBLE);
    }

    @OnClick
    public void onClickBack(View v) {
        onBackPressed();
    }

    @OnClick
    public void btnVoice(View v) {
        if (deviceType == null) return;
        // Toggles sound, stops any playing clip and saves the choice.
        isNoMatch = !isNoMatch;
        closeMedia();
        findViewById(R.id.voice).setSelected(isNoMatch);
        SharedPreferenceUtil.setHasAudio(isNoMatch);
    }

    /**
     * 开始扫描或者继续对准动作
     */
    private void realStart() {
        // Resumes the algorithm and switches the button set to scanning: pause shown, stop
        // enabled, undo, redo and delete off.
        algoInterface.resume();
        Log.e(TAG, "realStart===realStart====");

        findViewById(R.id.btn_start).setVisibility(View.GONE);
        findViewById(R.id.btn_pause).setVisibility(View.VISIBLE);

        findViewById(R.id.btn_stop).setEnabled(true);
        findViewById(R.id.btn_start).setEnabled(true);
        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_undo).setEnabled(false);
        findViewById(R.id.btn_redo).setEnabled(false);
        findViewById(R.id.btn_redo).setSelected(false);
        findViewById(R.id.btn_undo).setSelected(false);
        findViewById(R.id.btn_delete).setSelected(false);
        findViewById(R.id.btn_delete).setEnabled(false);

        isWorking = true;//扫描开始
    }

    @OnClick
    public void btn_pause(View v) {
        Logger.i(TAG, "button pause click ...");
        // Pauses the algorithm and offers start, undo, redo and delete.
        algoInterface.pause();

        findViewById(R.id.btn_start).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_pause).setVisibility(View.GONE);
        findViewById(R.id.btn_undo).setEnabled(true);
        findViewById(R.id.btn_redo).setEnabled(true);
        findViewById(R.id.btn_redo).setSelected(true);
        findViewById(R.id.btn_undo).setSelected(true);
        findViewById(R.id.btn_delete).setEnabled(true);

        isWorking = false;//扫描停止
        binding.rgbSetting.setVisibility(View.VISIBLE);
    }

    @OnClick
    public void btn_stop(View v) {
        Logger.i(TAG, "button stop click ..." + isPopShow + ";memory=" + isMemoryBig);
        // isPopShow blocks a second stop popup until complete, restart or close is chosen.
        if (isPopShow) return;
        isPopShow = true;

        if (isMemoryBig == false) {
            // After a memory pause the scan is already paused, so pause is skipped.
            btn_pause(v);
        }
        findViewById(R.id.btn_stop).setPressed(true);
        View layout = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        String s = LanguageUtils.getStringByLocalId(R.string.complete);
        Log.e(TAG, "btn_stop-len=" + s.length());
        // A long "complete" text hides the center button entirely; a short one only makes it
        // invisible so it keeps its space.
        if (s.length() >= 10) {
            layout.findViewById(R.id.centerBtn).setVisibility(View.GONE);
        } else {
            layout.findViewById(R.id.centerBtn).setVisibility(View.INVISIBLE);
        }
        TextView txt = (TextView) layout.findViewById(R.id.title);
        txt.setText(LanguageUtils.getStringByLocal(ScanActivity.this, R.string.complete_scan));
        TextView txt2 = (TextView) layout.findViewById(R.id.content);
        txt2.setVisibility(View.GONE);
        layout.findViewById(R.id.imgClose).setVisibility(View.VISIBLE);
        TextView scan_cloud_tv = (TextView) layout.findViewById(R.id.scan_cloud_tv);
        scan_cloud_tv.setText(LanguageUtils.getStringByLocal(ScanActivity.this, R.string.scan_immediately_cloud));
        // The popup is half the screen wide; dispatchTouchEvent blocks touches to the activity
        // while it shows.
        myPop = new PopupWindow(layout, screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        myPop.setBackgroundDrawable(null);
        /**
         * 添加scan_immediately_cloud的scan_immediately_cloud
         * 及开关按钮
         */
        SwitchButton switchButton = (SwitchButton) layout.findViewById(R.id.switchOpen);
        boolean isOpen = SharedPreferenceUtil.getImmediatelyCloud();
        switchButton.setChecked(isOpen);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SharedPreferenceUtil.setImmediatelyCloud(isChecked);
            }
        });
        myPop.setFocusable(false);
        myPop.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        myPop.setOutsideTouchable(false);
        //添加scan_immediately_cloud的scan_immediately_cloud及开关按钮
        View laySwitchOpen = layout.findViewById(R.id.laySwitchOpen);
        laySwitchOpen.setVisibility(View.VISIBLE);

        Button btnLeft = (Button) layout.findViewById(R.id.btnLeft);
        btnLeft.setText(R.string.complete);
        btnLeft.setBackground(this.getResources().getDrawable(R.drawable.bg_btn_blue));
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(TAG, "stop click ...");
                myPop.dismiss();
                // The first complete with more than 100 MB in use sets isAddSysTemp.
                if (!isAddSysTemp) {
                    double am = getAllocatedMemory();
                    Logger.i(TAG, "stop click ..." + am);
                    if (am > 100) {
                        isAddSysTemp = true;
                    }
                }

                // Frames from this pass join the total checked by btnRestart and the texture gate.
                recordeAllCount += frameOnceCount;
                Logger.i(TAG, "stop click ..." + "count=" + recordeAllCount);

                binding.btnStart.setVisibility(View.GONE);
                binding.btnPause.setVisibility(View.GONE);
                binding.btnStop.setVisibility(View.GONE);
                binding.btnRedo.setVisibility(View.GONE);
                binding.btnUndo.setVisibility(View.GONE);
                binding.btnDelete.setVisibility(View.GONE);
                binding.btnRestart.setVisibility(View.VISIBLE);

                binding.setIsShowLeftVideo(true);
                // With immediate cloud on, fuse starts right away and the buttons wait for its
                // result; otherwise fuse, mesh, restart and optional texture are offered.
                if (SharedPreferenceUtil.getImmediatelyCloud()) {       //判断是否开始合并生成点云
                    getAvailableMemory();
                    scanClick = 0;
                    scanStatue = 0;
                    doFuse();
                    binding.btnFuse.setEnabled(false);
                    binding.btnMesh.setEnabled(false);
                    binding.btnTexture.setEnabled(false);
                    binding.btnRestart.setEnabled(false);
                } else {
                    binding.btnFuse.setEnabled(true);
                    binding.btnMesh.setEnabled(true);
                    binding.btnTexture.setEnabled(SharedPreferenceUtil.hasTextureColor());
                    binding.btnRestart.setEnabled(true);
                }

                isPopShow = false;
                // Stops accepting frames and, for a network camera, stops continuation; btnRestart
                // reopens both.
                inputStreamValid = false;
                if (mNetCamera != null) mNetCamera.setCanContinue(false);
                closeMedia();
            }
        });
        Button btnRight = (Button) layout.findViewById(R.id.btnRight);
        btnRight.setText(R.string.restart);
        btnRight.setBackground(this.getResources().getDrawable(R.drawable.bg_btn_trans));
        // Restart discards this pass through btn_new.
        btnRight.setOnClickListener(view2 -> {
            Logger.i(TAG, "start to fuse ...");
            myPop.dismiss();
            btn_new();
            isMeshing = true;
            isPopShow = false;
        });
        layout.findViewById(R.id.imgClose).setOnClickListener(view2 -> {
            myPop.dismiss();
            isPopShow = false;
        });
    }

    /**
     * Below 1000 MB available it shows the no-texture dialog and does not fuse. Otherwise it
     * starts fusion and clears isMemoryBig so a new pass can start later.
     */
    private void doFuse() {
        double am = getAvailMemory();
        Logger.i(TAG, "button doFuse click ..." + "am=" + am);
        if (am < 1000.0) {
            showNoTextureDialog();
            return;

        }

        algoInterface.fuse();
        isWorking = false;//拼接完了肯定不在工作了
        osgEGLView.setEnabled(true);
        btnHome.setEnabled(true);
        isMeshing = true;
        isMemoryBig = false;
    }

    /**
     * After the memory check, asks whether to fill holes; the answer reaches the algorithm through
     * handlerBtn 300 ms later.
     */
    private void doMesh() {
        double am = getAvailMemory();
        Logger.i(TAG, "button doMesh click ..." + "am=" + am);
        if (am < 1000.0) {
            showNoTextureDialog();
            return;
        }
        btnClickCount++;
        getAvailableMemory();

        View layout = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        layout.findViewById(R.id.centerBtn).setVisibility(View.INVISIBLE);
        TextView txt = (TextView) layout.findViewById(R.id.title);
        txt.setText(LanguageUtils.getStringByLocal(this, R.string.fill_hold_promt));

        TextView txt2 = (TextView) layout.findViewById(R.id.content);
        txt2.setVisibility(View.GONE);

        PopupWindow pop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(null);
        pop.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        Button btnRight = (Button) layout.findViewById(R.id.btnRight);
        btnRight.setText(R.string.yes);
        btnRight.setOnClickListener(v -> {
            Logger.i(TAG, "mesh fill hole selected ...");
            pop.dismiss();
            handlerBtn.sendEmptyMessageDelayed(MSG_BTN_MESH_TRUE_FLAG, 300);

        });
        Button btnLeft = (Button) layout.findViewById(R.id.btnLeft);
        btnLeft.setText(R.string.no);
        btnLeft.setOnClickListener(v -> {
            Logger.i(TAG, "mesh fill hole canceled ...");
            pop.dismiss();
            handlerBtn.sendEmptyMessageDelayed(MSG_BTN_MESH_FALSE_FLAG, 300);
        });
    }

    @OnClick
    public void btn_undo(View v) {
        Logger.i(TAG, "button undo click ...");
        algoInterface.undo();
    }


    /**
     * A new pass is allowed only with at least 1000 MB free, at most three passes, and recorded
     * frames under the limit. currentCheckPosition starts at 1, so the third restart (position 4)
     * is refused.
     */
    @OnClick
    public void btnRestart(View v) {
        double am = getAvailMemory();
        Logger.i(TAG, "button btnRestart click ..." + systemMemory + ";isAddSysTemp=" + isAddSysTemp + ";am=" + am + ";pos=" + currentCheckPosition);
        if (am < 1000.0) {
            showToast(this, R.string.scan_paused_msg);
            isMemoryBig = true;    //内存大了
            frameOnceCount = 0;
            Logger.i(TAG, "Memory too big ...");
            return;
        }

        currentCheckPosition++;
        if (currentCheckPosition > 3) {
            showToast(this, R.string.scan_paused_msg);
            isMemoryBig = true;    //内存大了
            frameOnceCount = 0;
            Logger.i(TAG, "scan num too big ...");
            return;
        }

        if (recordeAllCount >= currentCheckFrame) {
            showToast(this, R.string.scan_paused_msg);
            isMemoryBig = true;    //内存大了
            frameOnceCount = 0;
            Logger.i(TAG, "Memory too big ...11");
            return;
        }

        getCurrentScanCheckFrameFun();
        if (mNetCamera != null) mNetCamera.setCanContinue(true);
        inputStreamValid = true;
        // The algorithm is resumed only if a fuse already finished.
        if (scanStatue > 0) algoInterface.resume();
        scanClick = 0;
        scanStatue = 0;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Cleared so checkCenterProgress can start a new stall timer.
        countDownTimer = null;
        centerProgressOut = 0;
        centerProgressCount = 0;
        findViewById(R.id.btn_pause).setEnabled(false);
        findViewById(R.id.btn_undo).setEnabled(false);
        findViewById(R.id.btn_redo).setEnabled(false);
        findViewById(R.id.btn_mesh).setEnabled(false);
        findViewById(R.id.btn_redo).setSelected(false);
        findViewById(R.id.btn_undo).setSelected(false);
        findViewById(R.id.btn_delete).setSelected(false);
        findViewById(R.id.btn_delete).setEnabled(false);
        findViewById(R.id.btn_stop).setEnabled(false);
        binding.btnRestart.setVisibility(View.GONE);
        findViewById(R.id.btn_start).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_stop).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_mesh).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_undo).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_redo).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_pause).setVisibility(View.GONE);
        binding.setIsShowLeftVideo(false);
        // After the activity was restarted, the USB monitor is registered again.
        if (isRestart && mUSBMonitor != null) {
            isRestart = false;
            if (!mUSBMonitor.isRegistered())
                mUSBMonitor.register();//开启监听USB设备
        }

    }

    @OnClick
    public void btn_redo(View v) {
        Logger.i(TAG, "button redo click ...");
        try {
            algoInterface.redo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick
    public void showDeleted(View view) {
        Logger.i(TAG, "button showDeleted click ...");
        View layout = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        layout.findViewById(R.id.centerBtn).setVisibility(View.INVISIBLE);
        TextView txt = (TextView) layout.findViewById(R.id.title);
        txt.setText(LanguageUtils.getStringByLocal(this, R.string.dialog_deleted_tip));

        TextView txt2 = (TextView) layout.findViewById(R.id.content);
        txt2.setVisibility(View.GONE);
        layout.findViewById(R.id.imgClose).setVisibility(View.GONE);

        // This local popup shadows the field myPop, so it neither blocks activity touches nor
        // counts in the device key checks.
        PopupWindow myPop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        myPop.setBackgroundDrawable(null);
        myPop.setFocusable(true);

        Button btnLeft = (Button) layout.findViewById(R.id.btnLeft);
        btnLeft.setText(R.string.confirm);
        btnLeft.setBackground(this.getResources().getDrawable(R.drawable.bg_btn_blue));
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(TAG, "remove ...");
                myPop.dismiss();

                findViewById(R.id.btn_undo).setEnabled(false);
                findViewById(R.id.btn_redo).setEnabled(false);
                findViewById(R.id.btn_undo).setSelected(false);
                findViewById(R.id.btn_redo).setSelected(false);

                findViewById(R.id.btn_start).setEnabled(true);
                findViewById(R.id.btn_delete).setEnabled(false);
                findViewById(R.id.btn_stop).setEnabled(false);
                findViewById(R.id.btn_pause).setVisibility(View.GONE);
                findViewById(R.id.btn_start).setVisibility(View.VISIBLE);

                isMemoryBig = false;

                try {
                    // Removes the current scan data and redraws; afterwards start is offered again
                    // and isMemoryBig is cleared.
                    algoInterface.remove();
                    if (osgEGLView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                        osgEGLView.requestRender();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Button btnRight = (Button) layout.findViewById(R.id.btnRight);
        btnRight.setText(R.string.cancel);
        btnRight.setBackground(this.getResources().getDrawable(R.drawable.bg_btn_trans));
        btnRight.setOnClickListener(v -> {
            Logger.i(TAG, "start to fuse ...");
            myPop.dismiss();
        });
        myPop.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @OnClick(R.id.btn_mesh)
    public void btn_mesh(View view) {
        Logger.i(TAG, "button mesh click ...");

        // scanClick 2 makes a fuse success chain into doMesh. If scanStatue is already 2 or 3,
        // only the buttons are disabled.
        scanClick = 2;
        binding.btnFuse.setEnabled(false);
        binding.btnMesh.setEnabled(false);
        binding.btnTexture.setEnabled(false);
        binding.btnRestart.setEnabled(false);


        if (scanStatue == 0) {
            // 融合
            getAvailableMemory();

            doFuse();

        } else if (scanStatue == 1) {
            doMesh();

        }

    }

    @OnClick({R.id.btn_fuse})
    public void btn_fuse(View view) {
        Logger.i(TAG, "button btn_fuse click ...");

        // scanClick 1: a fuse success stops there and offers the buttons again.
        scanClick = 1;
        binding.btnFuse.setEnabled(false);
        binding.btnMesh.setEnabled(false);
        binding.btnTexture.setEnabled(false);
        binding.btnRestart.setEnabled(false);

        // 融合
        getAvailableMemory();

        doFuse();
    }

    @OnClick({R.id.btn_texture})
    public void btn_texture(View view) {
        Logger.i(TAG, "button texture click ...");

        // scanClick 3 chains fuse into mesh into texture, starting from the current scanStatue.
        scanClick = 3;
        binding.btnFuse.setEnabled(false);
        binding.btnMesh.setEnabled(false);
        binding.btnTexture.setEnabled(false);
        binding.btnRestart.setEnabled(false);


        if (scanStatue == 0) {
            // 融合
            getAvailableMemory();

            doFuse();

        } else if (scanStatue == 1) {
            doMesh();
        } else {
            // With mesh done, texturing goes through MSG_BTN_TEXTURE after 1 s, where the memory
            // gate runs.
            handlerBtn.sendEmptyMessageDelayed(MSG_BTN_TEXTURE, 1000);
        }


    }

    public void showToast(Context context, int resID) {
        // Resolves the text in the app's chosen language.
        String errInfo = LanguageUtils.getStringByLocal(ScanActivity.this, resID);

        showToast(context, errInfo);
    }

    public void showToast(Context context, String msg) {
        // Shown in the info view, not a system toast; the view hides 2 s after the last call.
        // handler must exist.
        infoView.setVisibility(View.VISIBLE);
        infoView.setText(msg);

        handler.removeCallbacks(infoRun);
        handler.postDelayed(infoRun, 2000);
    }

    // 开始去取得压缩相机的标定参数
    public void getUSBParams(final UVCCamera mCameraDepthIR, final String dirPath) {
        // Reads seven calibration files from the camera into the project folder on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 每次都从传感器端去读
                // 保存在app端
                mCameraDepthIR.readParam("/data/camparam/Distort.bin", dirPath + "Distort.bin");
                mCameraDepthIR.readParam("/data/camparam/LC_RT.bin", dirPath + "LC_RT.bin");
                mCameraDepthIR.readParam("/data/camparam/mapparamL.bin", dirPath + "mapparamL.bin");
                mCameraDepthIR.readParam("/data/camparam/mapparamR.bin", dirPath + "mapparamR.bin");
                mCameraDepthIR.readParam("/data/camparam/Pl.bin", dirPath + "Pl.bin");
                mCameraDepthIR.readParam("/data/camparam/Prgb.bin", dirPath + "Prgb.bin");
                mCameraDepthIR.readParam("/data/camparam/camparamLR/Q.bin", dirPath + "Q.bin");

            }
        }).start();


    }

    public void getNETParams(final NetCamera netCamera, final String dirPath) {
        Log.d(TAG, "getNETParams=" + isStopBtn + ";lastSuccessFile=" + lastSuccessFile + ";dirPath=" + dirPath);
        // Downloads when no stop-based restart is pending or no good download exists yet;
        // otherwise copies from lastSuccessFile and treats a summed result of 0 as every copy
        // succeeding, falling back to a download otherwise.
        if (!isStopBtn || TextUtils.isEmpty(lastSuccessFile)) {
            getNetParamFormServer(netCamera);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int ret = 0;
                    ret += FileUtils.copyFile(lastSuccessFile + "Distort.bin", dirPath + "Distort.bin");
                    ret += FileUtils.copyFile(lastSuccessFile + "LC_RT.bin", dirPath + "LC_RT.bin");
                    ret += FileUtils.copyFile(lastSuccessFile + "mapparamL.bin", dirPath + "mapparamL.bin");
                    ret += FileUtils.copyFile(lastSuccessFile + "mapparamR.bin", dirPath + "mapparamR.bin");
                    ret += FileUtils.copyFile(lastSuccessFile + "Pl.bin", dirPath + "Pl.bin");
                    if (isDeviceRGB) {
                        ret += FileUtils.copyFile(lastSuccessFile + "Prgb.bin", dirPath + "Prgb.bin");
                    }

                    ret += FileUtils.copyFile(lastSuccessFile + "Q.bin", dirPath + "Q.bin");

                    if (ret == 0) {
                        netCamera.copyFileSuccuss();
                    } else {
                        getNetParamFormServer(netCamera);
                    }
                }
            }).start();
        }

    }

    private void getNetParamFormServer(NetCamera netCamera) {
        Log.d(TAG, "getNETParams----getNetParamFormServer");

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean b1;
                boolean b2;
                boolean b3;
                boolean b4;
                boolean b5;
                boolean b6;
                boolean b7;
                boolean succuss = false;
                // 每次都从传感器端去读
                b1 = netCamera.getParam("/data/camparam/Distort.bin", dirPath + "Distort.bin");
                b2 = netCamera.getParam("/data/camparam/LC_RT.bin", dirPath + "LC_RT.bin");
                b3 = netCamera.getParam("/data/camparam/mapparamL.bin", dirPath + "mapparamL.bin");
                b4 = netCamera.getParam("/data/camparam/mapparamR.bin", dirPath + "mapparamR.bin");
                b5 = netCamera.getParam("/data/camparam/Pl.bin", dirPath + "Pl.bin");
                b6 = netCamera.getParam("/data/camparam/Prgb.bin", dirPath + "Prgb.bin");
                b7 = netCamera.getParam("/data/camparam/camparamLR/Q.bin", dirPath + "Q.bin");

                // Only when all seven downloads succeed, and only the first time, does this folder
                // become lastSuccessFile.
                if (b1 && b2 && b3 && b4 && b5 && b6 && b7) {
                    succuss = true;
                }
                // 只需要一次成功后的数据
                if (succuss && lastSuccessFile.equals("")) {
                    lastSuccessFile = dirPath;
                }
            }
        }).start();
    }

    /**
     * Does nothing once a camera is chosen. The popup and adapter are built on the first call;
     * later calls only refresh the list and show it if hidden.
     */
    private synchronized void showCameraList() {
        if (mNetCamera != null)
            return;

        List<NetCamera> devices = new ArrayList<>();
        Iterator iterator = netCameras.values().iterator();
        while (iterator.hasNext()) {
            NetCamera netCamera = (NetCamera) iterator.next();
            devices.add(netCamera);
        }

        if (popupWinSelectCamera == null) {
            adapter = new DeviceAdapter(this);

            View contentView = getLayoutInflater().inflate(R.layout.dialog_layout, null);
            contentView.findViewById(R.id.btnLeft).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.btnRight).setVisibility(View.INVISIBLE);
            ((TextView)contentView.findViewById(R.id.title)).setText(LanguageUtils.getStringByLocal(this, R.string.select_camera_promt));
            ((TextView)contentView.findViewById(R.id.content)).setVisibility(View.GONE);

            popupWinSelectCamera = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWinSelectCamera.setBackgroundDrawable(null);

            Button btnCenter = (Button) contentView.findViewById(R.id.centerBtn);
            btnCenter.setText(R.string.confirm);
            btnCenter.setOnClickListener(v -> {
                popupWinSelectCamera.dismiss();
                // Confirm takes the selected camera, sets its parameter callback, registers a
                // project and starts listening for disconnects.
                mNetCamera = adapter.getSelectCamera();
                mNetCamera.setParamback(new ScanNetworkParamCallback(this));
                createProject(true);
                showDeviceFinding("");
                Logger.i(TAG,"select camera:" + mNetCamera.getSn() + ", ip:" + mNetCamera.getIP());
                ScanDisconnectListener disconnectCallback = new ScanDisconnectListener(this);
                try {
                    mNetCamera.startDisconnectListener(disconnectCallback);
                    Logger.i(TAG,"startDisconnectListener ...");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            });

            RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
        }

        adapter.setData(devices);

        try {
            if (!isFinishing() && !popupWinSelectCamera.isShowing()) {
                popupWinSelectCamera.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 选定网络相机后：按机型配置分辨率、启动视频流、初始化算法并下发曝光/增益命令
    final void OneNetSelect() {
        // Discovery stops once a camera is chosen.
        mNetMonitor.stopMointer();
        if (popupWinDevNotFound != null) {
            popupWinDevNotFound.dismiss();
        }

        deviceType = DeviceTypeUtils.getDeviceType(mNetCamera.getSn());
        isDeviceRGB = DeviceTypeUtils.getDeviceIsRGB(mNetCamera.getSn());
        Logger.d(TAG, "deviceType--" + deviceType.ordinal() + ";isDeviceRGB=" + isDeviceRGB);
        if (!isDeviceRGB) {
            runOnUiThread(() -> {
                binding.rgbLayout.setVisibility(View.INVISIBLE);
                binding.rgbLayoutNoRgb.setVisibility(View.VISIBLE);
            });
        }

        int expode;
        // Devices other than POP2, MINI, OME and RANGE use the current depth size as IR size
        // (320×200 by default); these four use 640×400 IR, 1280×800 color, and depth 640×400 or
        // 320×200 by accuracy mode.
        if (deviceType != DeviceType.POP2 && deviceType != DeviceType.MINI && deviceType != DeviceType.OME
                && deviceType != DeviceType.RANGE) {
            infraredW = depth_w;
            infraredH = depth_h;
            expode = getExpodeFromPosition();
            if (deviceType == DeviceType.SENSE_PRO) {
                depthPrevView.setSn(mNetCamera.getSn());
                if (isDeviceRGB) {
                    rgbSurface.setSn(mNetCamera.getSn());
                }
            } else {
                handlerBtn.sendEmptyMessage(MSG_BTN_SURFACE_OME_CHANGE);
            }
        } else {
            rgb_w = 1280;
            rgb_h = 800;
            expode = getExpodeFromPosition();
            infraredW = 640;
            infraredH = 400;
            if (SharedPreferenceUtil.getAccuracyMode() == 1) {
                depth_w = 640;
                depth_h = 400;
            } else {
                depth_w = 320;
                depth_h = 200;
            }
            if (deviceType != DeviceType.OME && deviceType != DeviceType.RANGE) {
                handlerBtn.sendEmptyMessage(MSG_BTN_SURFACE_OME_CHANGE);
            } else {
                depthPrevView.setSn(mNetCamera.getSn());
                if (isDeviceRGB) {
                    rgbSurface.setSn(mNetCamera.getSn());
                }
            }
        }

        // One buffer shared by the receive and send threads: rgb_w·rgb_h·2 + 1 bytes, e.g.
        // 2,048,001 for 1280×800.
        mH264Buffer = new byte[rgb_w * rgb_h * 2 + 1];
        if (isDeviceRGB) {
            mRecvH264Data = new RecvH264Data(deviceType, mH264Buffer, rgb_w, rgb_h, algoInterface, rgbSurface);
            mRecvH264Data.start();
            mSendH264Data = new SendH264Data(deviceType, mH264Buffer);
            mNetCamera.startH264(decodeListener);
        } else {
            onRgbOK();
        }

        if (deviceType == DeviceType.MINI) {
            // MINI's depth scale is read over the network; a non-numeric reply makes parseFloat
            // throw.
            String data = mNetCamera.send_sys_cmd_mini(2328 + "");
            Log.e(TAG, "mNetCamera----dataMini=" + data);
            dataMini = Float.parseFloat(data);
        }

        handlerBtn.sendEmptyMessageDelayed(MSG_BTN_FROM_DEVIES, 3000);
        // The callback is set before the stream starts, so no frame arrives without a handler.
        mNetCamera.setCallback(mNetCameraCallback);
        mNetCamera.setResolution(infraredW, infraredH, 4);
        mNetCamera.startStream();

        // MINI supports scan modes 0, 1 and 4 only; any other mode is switched to Fecture.
        if (deviceType == DeviceType.MINI && SharedPreferenceUtil.getScanMode() != 0
                && SharedPreferenceUtil.getScanMode() != 1 && SharedPreferenceUtil.getScanMode() != 4) {
            SharedPreferenceUtil.setScanMode(SettingsFragment.ScanMode.Fecture.ordinal());
            runOnUiThread(() -> Toast.makeText(this,
                    LanguageUtils.getStringByLocalId(R.string.mini_type_no_suport_mode), Toast.LENGTH_LONG).show());
        }
        if (deviceType == DeviceType.MINI && SharedPreferenceUtil.hasTextureColor() && !isDeviceRGB) {
            SharedPreferenceUtil.setHasTextureColor(false);
            runOnUiThread(() -> {
                if (btnRGB != null) {
                    btnRGB.setVisibility(SharedPreferenceUtil.hasTextureColor() ? View.VISIBLE : View.INVISIBLE);
                }
                Toast.makeText(this, LanguageUtils.getStringByLocalId(R.string.mini_type_no_suport_color), Toast.LENGTH_LONG).show();
            });
        }

        // Initializes the algorithm on the UI thread with the same keys as the USB path, then
        // starts the watchdog.
        runOnUiThread(() -> {
            if (deviceType != DeviceType.MINI && deviceType != DeviceType.POP2 && deviceType != DeviceType.OME
                    && deviceType != DeviceType.RANGE && SharedPreferenceUtil.getAccuracyMode() == 1) {
                Toast.makeText(this, LanguageUtils.getStringByLocalId(R.string.switch_quick_scan_msg), Toast.LENGTH_LONG).show();
            }
            snView.setText("SN:" + mNetCamera.getSn());
            connectFlagView.setImageResource(R.drawable.wifi_on);
            scanWithRGB = SharedPreferenceUtil.hasTextureColor();

            HashMap<String, String> params = new HashMap<>();
            params.put("zmax", String.valueOf(getZmax()));
            params.put("storage_path", PathConfig.PATH_MAIN);
            params.put("param_path", PathConfig.PATH_MAIN_PARAM);
            params.put("texture", String.valueOf(scanWithRGB ? 1 : 0));
            params.put("rgb_background", "" + (SharedPreferenceUtil.hasTexureBg() ? 1 : 0));
            params.put("rgb_align", "0");
            params.put("export_format", "" + SharedPreferenceUtil.getExportFormat());
            if (deviceType == DeviceType.MINI) {
                params.put("read_scale_params", "" + dataMini);
            }
            if (deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
                params.put("read_ome_params", "1");
            }
            if (deviceType == DeviceType.SENSE_PRO) {
                params.put("read_ome_params", "2");
            }
            algoInterface.init(params, algoJniCall);
            inputStreamValid = true;
            algoInterface.setStreamResolution(depth_w, depth_h, infraredW, infraredH);
            sendRoot();
        });

        scanMode = SettingActivity.ScanMode.getMode(SharedPreferenceUtil.getScanMode());
        // Network gain from the table, e.g. 128 for Body on non-RANGE devices.
        int gain = getGainAbsFromPositionForNet();
        mNetCamera.send_sys_cmd_asyn("echo s 0x903 " + gain + " >/dev/rk_preisp");
        if (deviceType != DeviceType.POP2 && deviceType != DeviceType.MINI && deviceType != DeviceType.OME
                && deviceType != DeviceType.RANGE) {
            algoInterface.setFrameTimeStampFlag(0);
            mNetCamera.send_sys_cmd_asyn("echo s 0x912 0 >/dev/rk_preisp");
            mNetCamera.send_sys_cmd_asyn("echo s 0x910 " + (expode + 2000) + " >/dev/rk_preisp");
            mNetCamera.send_sys_cmd_asyn("echo s 0x911 " + expode + " >/dev/rk_preisp");
        } else {
            // For these four types the commands are sent synchronously with pauses; exposure is
            // written as exposure + 2000 and exposure.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            algoInterface.setFrameTimeStampFlag(2);
            mNetCamera.send_sys_cmd("echo s 0x483 >/dev/rk_preisp");
            mNetCamera.send_sys_cmd("echo s 0x904 " + (SharedPreferenceUtil.getAccuracyMode() == 1 ? "0" : "1") + " >/dev/rk_preisp");
            mNetCamera.send_sys_cmd("echo s 0x702 640 400 >/dev/rk_preisp");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mNetCamera.send_sys_cmd("echo s 0x910 " + (expode + 2000) + " >/dev/rk_preisp");
            mNetCamera.send_sys_cmd("echo s 0x911  " + expode + " >/dev/rk_preisp");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mNetCamera.send_sys_cmd("echo s 0x481 >/dev/rk_preisp");
        }

        if (isDeviceRGB) {
            mNetCamera.setRgbExposeMode(true);
        }

        // Starts the algorithm on the project from the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createProject(false);
            }
        });
    }

    /**
     * Maps value in [currentMin, currentMax] onto 0..targetMax with integer division; currentMax
     * must differ from currentMin.
     */
    private int getProgressByValue(int value, int currentMax,
                                   int currentMin, int targetMax) {
        return (value - currentMin) * targetMax / (currentMax - currentMin);
    }

    /**
     * Inverse of getProgressByValue, rounded down.
     */
    private int getValueByProgress(int progress, int targetMax,
                                   int targetMin, int progressMax) {
        return progress * (targetMax - targetMin) / progressMax + targetMin;
    }

    /**
     * Plays the warning once and starts a 20 s quiet period in which distance sounds are skipped;
     * does nothing with sound off.
     */
    private void notMatchAlert() {
        if (!isNoMatch) return;
        if (!alertVideoDelayFlag) {
            alertVideoDelayFlag = true;
            handlerBtn.sendEmptyMessageDelayed(MSG_BTN_ALERT_VIDEO_DELAY_FLAG, 20000);
            playMedia("Exception.mp3");
            return;
        }

    }

    /**
     * Far and Near play looping clips while sound is on and no quiet period runs.
     */
    private void tooFar(int avgDis) {
        if (!isNoMatch) return;
        if (!alertVideoDelayFlag) {
            playMedia("Far.mp3");
        }
    }

    private void tooNear(int avgDis) {
        if (!isNoMatch) return;
        if (!alertVideoDelayFlag) {
            playMedia("Near.mp3");
        }
    }

    /**
     * A good distance stops the current clip.
     */
    private void distanceOK(int avgDis) {
        if (!isNoMatch) return;
        if (!alertVideoDelayFlag) {
            closeMedia();
        }
    }

    private void playMedia(String name) {
        synchronized (mediaObj) {
            playAssetsAudio(name, ScanActivity.this);
        }
    }

    /**
     * Stops and releases the player under the lock; errors are printed.
     */
    private void closeMedia() {
        synchronized (mediaObj) {
            try {
                if (mediaPlayer != null) {
                    Log.d(TAG, "playAssetWordSound: closeMedia ");
                    if (mediaPlayer.isPlaying())
                        mediaPlayer.stop();

                    mediaPlayer.release();
                    mediaPlayer = null;
                }

            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * null or blank gives defValue; "12" gives 12; "12.7" fails both int parses and gives 12
     * through Double; "abc" gives defValue.
     */
    public int convertToInt(Object str, int defValue) {
        if (str == null || "".equals(str.toString().trim())) {
            return defValue;
        }
        try {
            return Integer.valueOf(str.toString());
        } catch (Exception e) {
            try {
                return Integer.valueOf(String.valueOf(str));
            } catch (Exception ex) {
            }
        }
        try {
            return Double.valueOf(str.toString()).intValue();
        } catch (Exception ex) {
        }
        return defValue;
    }

    /**
     * If progress stalls below 40 at its first value, a 2-minute timer raises the bar by one about
     * every 5 s. A different value or one of 40 or more cancels it; the field stays set, so no new
     * timer starts until btnRestart clears it.
     */
    private void checkCenterProgress(int centerProgress) {
        if (centerProgressOut == 0) {
            centerProgressOut = centerProgress;
        }
        if (centerProgress < 40) {
            if (centerProgress == centerProgressOut) {
                if (countDownTimer == null) {

                    centerProgressCount=centerProgress;
                    countDownTimer = new CountDownTimer((60 * 2) * 1000, 5 * 1000) {
                        @Override
                        public void onTick(long milli) {
                            centerProgressCount++;

                            if (processBar != null) {
                                processBar.setProgress(centerProgressCount);
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    countDownTimer.start();
                }
            } else {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    /**
     * Rotation above 1 turns by −90°, otherwise +90°, around the center; fillAfter keeps the
     * turned view.
     */
    private void rotateVideoDepth(int rotation) {
        float toDegree = 90.0f;
        if (rotation > 1) {
            toDegree = -90.0f;
        }
        RotateAnimation rotate = new RotateAnimation(0, toDegree,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(50);
        rotate.setFillAfter(true);
        depthCameraSurfaceTwo.startAnimation(rotate);


    }

    private void rotateVideoRGB(int rotation) {
        float toDegree = 90.0f;
        if (rotation > 1) {
            toDegree = -90.0f;
        }
        RotateAnimation rotate = new RotateAnimation(0, toDegree,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(50);
        rotate.setFillAfter(true);
        rgbCameraSurfaceTwo.startAnimation(rotate);


    }

    public float getPlaySpeed() {
        // Returns 0 when the player is null or the call throws.
        try {
            PlaybackParams params = mediaPlayer.getPlaybackParams();
            return params.getSpeed();
        } catch (Exception e) {
            Log.e(TAG, "setPlaySpeed: ", e);
        }
        return 0F;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
    }

    // Sets the depth range (dmin/dmax) for the current scan mode and device, and returns the max z
    public int getZmax() {
        // scanMode must be set; switching on null throws. The default case returns 600 without
        // touching dmin or dmax.
        switch (scanMode) {
            case Head:
                if (deviceType == DeviceType.RANGE) {
                    dmin = 500;
                    dmax = 900;
                    return 1000;
                }
                dmin = 280;
                dmax = 500;
                return 600;
            case Body:
                if (deviceType == DeviceType.RANGE) {
                    dmin = 600;
                    dmax = 1000;
                    return 1400;
                }
                dmin = 400;
                dmax = 700;
                return 800;
            case HighAccuracy:
                dmin = 250;
                dmax = 500;
                return 600;
            case Face:
                if (deviceType == DeviceType.RANGE) {
                    dmin = 500;
                    dmax = 800;
                    return 1000;
                }
                dmin = 250;
                dmax = 400;
                return 600;
            case Fecture:
            case Marker:
            case Dark:
                if (deviceType == DeviceType.MINI) {
                    dmin = 100;
                    dmax = 250;
                    return 320;
                }
                if (deviceType == DeviceType.RANGE) {
                    dmin = 500;
                    dmax = 900;
                    return 1400;
                }
                dmin = 150;
                // POP2 or OME in accuracy mode 1 narrow the range: dmax 300, zmax 500.
                boolean accuracyMode = (deviceType == DeviceType.POP2 || deviceType == DeviceType.OME)
                        && SharedPreferenceUtil.getAccuracyMode() == 1;
                dmax = accuracyMode ? 300 : 400;
                return accuracyMode ? 500 : 600;
            default:
                return 600;
        }
    }
    private void render() {
    }


    /**
     * Plays an asset on a looping player. Nothing plays while restart is shown, and the same clip
     * is not restarted while it is playing.
     */
    private void playAssetsAudio(String fileUrl, Context context) {
        String lastName = curName;
        curName= fileUrl;
        Log.d(TAG, "playAssetWordSound: try to play assets sound file. -> " + fileUrl);
        AssetFileDescriptor afd = null;
        if (binding.btnRestart.getVisibility() == View.VISIBLE) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            return;
        }

        try {
            if (mediaPlayer != null) {
                // The same file already playing is left alone; any other player is released first.
                if (fileUrl.equals(lastName) && mediaPlayer.isPlaying()) {
                    return;
                }
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            afd = context.getApplicationContext().getAssets().openFd(fileUrl);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepareAsync();
            // Looping keeps the alert running until closeMedia or another clip replaces it.
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d(TAG, "onPrepared: " + fileUrl);
                    try {
                        mp.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "onPrepared End: " + fileUrl);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        mp.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "onCompletion: " + fileUrl);
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d(TAG, "onError: " + what + "  i1");
                    try {
                        mp.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            // On error the descriptor is closed here and again in finally; close errors are
            // logged.
            if (afd != null) {
                try {
                    afd.close();
                } catch (Exception ex) {
                    Log.e(TAG, "Exception close fd: ", ex);
                }
            }
        } finally {
            try {
                if (null != afd) {
                    afd.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Finally, close fd ", e);
            }
        }
    }

    /**
     * Selects which RGB field MySeekBarListener writes.
     */
    enum PARAM_TYPE {
        AE,
        GAIN,
        R,
        B,
        GR,
        GB
    }

    /**
     * Shows the slider value (0 as 1) and, when a drag ends, reads the RGB parameters from the
     * depth camera and overwrites the field chosen by type with the value, at least 1.
     */
    class MySeekBarListener implements SeekBar.OnSeekBarChangeListener {
        private PARAM_TYPE type;
        private TextView updateText;

        public MySeekBarListener(PARAM_TYPE tp) {
            this.type = tp;
        }
        public void setUpdateTextView(TextView text) {
            updateText = text;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int value=progress;
            if (progress==0){
                value=1;
            }
            updateText.setText("" + value);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Needs a USB depth camera; mCameraDepthIR must not be null here.
            mCameraDepthIR.getRgbGain(ae, global_gain, gr, r, b, gb);
            int value = seekBar.getProgress();

            if (value < 1) value = 1;
            switch (type) {
                case AE:
                    ae = value;
                    break;
                case GAIN:
                    global_gain = value;
                    break;
                case GR:
                    gr = value;
                    break;
                case GB:
                    gb = value;
                    break;
                case R:
                    r = value;
                    break;
                case B:
                    b = value;
                    break;
            }

        }

    }

    /**
     * Frame limit by device RAM in MB: under 4000 gives 800, 4000–5999 gives 2000, 6000–7999 gives
     * 3000, 8000 or more gives 4000; e.g. 5800 gives 2000.
     */
    private void getCurrentScanCheckFrameFun() {
        if (totalMemory < 4000) {
            currentCheckFrame = 800;
        }
        if (totalMemory >= 4000 && totalMemory < 6000) {
            currentCheckFrame = 2000;
        }else if (totalMemory >= 6000 && totalMemory < 8000) {
            currentCheckFrame = 3000;
        }
        else if (totalMemory >= 8000) {
            currentCheckFrame = 4000;
        }
    }

    @Override
    public void onDialogResult(boolean canceled) {

    }



    /**
     * On MINI, scan modes other than 0, 1 and 4 are reset to Fecture and scanMode is reloaded.
     */
    private void checkMiniScanMode() {

        Log.e(TAG, "checkMiniScanMode----" + SharedPreferenceUtil.getScanMode());

        if (deviceType == DeviceType.MINI) {
            if (SharedPreferenceUtil.getScanMode() != 0
                    && SharedPreferenceUtil.getScanMode() != 1
                    && SharedPreferenceUtil.getScanMode() != 4) {
                SharedPreferenceUtil.setScanMode(SettingsFragment.ScanMode.Fecture.ordinal());
                scanMode = SettingActivity.ScanMode.getMode(SharedPreferenceUtil.getScanMode());
                Toast.makeText(this, LanguageUtils.getStringByLocalId(R.string.mini_type_no_suport_mode), Toast.LENGTH_LONG).show();
            }
        }


    }
    /**
     * A MINI without color turns off color texturing, hides the RGB button and explains why.
     */
    private void checkMiniHaveTextureColor() {
        if (deviceType == DeviceType.MINI) {
            if (!isDeviceRGB &&SharedPreferenceUtil.hasTextureColor()){
                SharedPreferenceUtil.setHasTextureColor(false);
                if (btnRGB!=null){
                    btnRGB.setVisibility(SharedPreferenceUtil.hasTextureColor() ? View.VISIBLE : View.INVISIBLE);
                }
                Toast.makeText(this, LanguageUtils.getStringByLocalId(R.string.mini_type_no_suport_color), Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * On Samsung phones, unless turned off, a notice shows first and the USB not-found timer
     * starts when it is dismissed; elsewhere the timer starts at once.
     */
    private void showNoEleDialog() {
        boolean isSamsung = Build.BRAND.toLowerCase().equals("samsung");
        boolean samsurngShow = isSamsung && SharedPreferenceUtil.getStoreBoolean("samsung_show", true);

        if (isSamsung && samsurngShow) {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_noshow, null);
            TextView titleText = (TextView) dialogView.findViewById(R.id.authentication_dialog_content);
            titleText.setText(LanguageUtils.getStringByLocal(this, R.string.samsung_ele_tip));
            CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.no_show);
            checkBox.setText(R.string.samsung_ele_noshow_tip);
            dialogView.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking "don't show" stores false, so later starts skip the notice.
                    SharedPreferenceUtil.setStoreBoolean("samsung_show", !isChecked);
                }
            });
            dialog = new AlertDialog.Builder(this).setView(dialogView).show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!usbCameraOk && handler != null) {
                        // After the Samsung notice is dismissed, MSG_USB_DEVICE_NOT_FOUND follows in
                        // 7000 ms (10*1000-3000), and only if the USB camera is not yet ready. Without the
                        // notice it follows in 10000 ms unconditionally.
                        handler.sendEmptyMessageDelayed(MSG_USB_DEVICE_NOT_FOUND, 10 * 1000 - 3000);
                    }
                }
            });

        } else {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_USB_DEVICE_NOT_FOUND, 10 * 1000);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the stop popup shows, touches to the activity window are dropped; the popup gets
        // its own touches.
        if (myPop != null && myPop.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Exposure by type and mode, 5000 by default: POP2 or OME with Fecture gives 3000, RANGE with
     * Face 4250, MINI with Marker 4000, and POP or SENSE_PRO always 5000.
     */
    private int getExpodeFromPosition() {
        int result = 5000;
        if (deviceType != null
                && (deviceType == DeviceType.POP2 || deviceType == DeviceType.MINI || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE)) {
            if(deviceType == DeviceType.POP2 || deviceType == DeviceType.OME) {
                result = 5000;
                switch (scanMode) {
                    case Body:
                    case HighAccuracy:
                    case Face:
                        result = 4000;
                        break;
                    case Fecture:
                    case Marker:
                        result = 3000;
                        break;
                    case Dark:
                        result = 5000;
                        break;
                }
            }
            if(deviceType == DeviceType.RANGE) {
                result = 5000;
                switch (scanMode) {
                    case Body:
                    case HighAccuracy:
                    case Face:
                    case Fecture:
                    case Marker:
                        result = 4250;
                        break;
                    case Dark:
                        result = 5000;
                        break;
                }
            }
            if(deviceType == DeviceType.MINI) {
                result = 5000;
                switch (scanMode) {
                    case Head:
                    case Body:
                    case HighAccuracy:
                    case Face:
                        result = 5000;
                        break;
                    case Fecture:
                    case Marker:
                        result = 4000;
                        break;
                    case Dark:
                        result = 5000;
                        break;
                }
            }
        }
        return result;
    }

    private int getGainAbsFromPositionForNet() {

        // Network gain, 16 by default: RANGE Body gives 48, RANGE Dark 64; other devices give 128
        // for Body or Dark, 64 for HighAccuracy, 48 for Face.
        int result = 16;
        if(deviceType == DeviceType.RANGE) {
            switch (scanMode) {
                case Body:
                case HighAccuracy:
                    result = 48;
                    break;
                case Face:
                    result = 32;
                    break;
                case Dark:
                    result = 64;
                    break;
            }
        } else {
            switch (scanMode) {
                case Body:
                case Dark:
                    result = 128;
                    break;
                case HighAccuracy:
                    result = 64;
                    break;
                case Face:
                    result = 48;
                    break;
            }
        }
        return result;
    }
    private int getGainAbsFromPosition() {

        // USB gain, 0 when no type is known or the mode is not listed: RANGE Face gives 2; others
        // give 8 for Body or Dark, 3 for Face.
        int result = 0;
        if (deviceType == null) {
            return result;
        }
        if(deviceType == DeviceType.RANGE) {
            switch (scanMode) {
                case Body:
                case HighAccuracy:
                    result = 3;
                    break;
                case Marker:
                case Fecture:
                    result = 1;
                    break;
                case Face:
                    result = 2;
                    break;
                case Dark:
                    result = 4;
                    break;
            }
        } else {
            switch (scanMode) {
                case Body:
                case Dark:
                    result = 8;
                    break;
                case HighAccuracy:
                    result = 4;
                    break;
                case Marker:
                case Fecture:
                    result = 1;
                    break;
                case Face:
                    result = 3;
                    break;
            }
        }
        return result;
    }

    // Estimates from the device memory whether texture recording can go on with the recorded frame count
    private boolean isCanTextureContinue() {
        double availMemory;
        double allocatedMemory;
        if (totalMemory < 6000) {
            if (totalMemory >=4000) {
                allocatedMemory=getAllocatedMemory();
                // 4000–5999 MB: half of the RAM not used by this process must exceed 1.26 MB per
                // recorded frame, and free memory must exceed the frame count by more than 400.
                // With 5600 total, 800 used, 1500 frames and 2100 free: 2400 > 1890 and 600 > 400,
                // so it returns true.
                double front2=((double) totalMemory-allocatedMemory)/2;
                double totalUserD=recordeAllCount * 0.70 * 1.8;
                Log.e("Logger", "front2="+front2+";last="+totalUserD+";count="+recordeAllCount);
                if (front2-totalUserD<=0){
                    return false;
                }
                availMemory=getAvailMemory();
                Log.e("Logger", "front2="+availMemory);
                return !(availMemory-recordeAllCount<=400);

            } else {
                // Under 4000 MB: half of the unused RAM must exceed 1.4 MB per frame. With 3700
                // total and 500 used, 1000 frames pass (1600 > 1400) but 1200 fail (1680).
                allocatedMemory=getAllocatedMemory();
                double front1=((double) totalMemory-allocatedMemory)/2;
                double totalUserD=recordeAllCount * 0.70 * 2;
                Log.e("Logger", "front1="+front1+";last="+totalUserD+";count="+recordeAllCount);
                if (front1-totalUserD<=0){
                    return false;
                }

            }
        } else {
            // 6000 MB or more: free memory plus 1000 must exceed 1.05 MB per frame; 2000 free with
            // 3000 frames fails (3000 < 3150).
            availMemory=getAvailMemory();
            double totalUserD=recordeAllCount * 0.70 * 1.5;
            Log.e("Logger", "front3="+availMemory+";last="+totalUserD+";count="+recordeAllCount);
            if (availMemory+1000-totalUserD<=0){

                return false;
            }
        }
        return true;
    }

    private void showNoTextureDialog() {
        // Built once and reused; shown only when not already on screen.
        if (noTextureNoticeDialog == null) {
            noTextureNoticeDialog = new NoTextureNoticeDialog(this);
            noTextureNoticeDialog.setCanceledOnTouchOutside(false);
        }
        if (noTextureNoticeDialog != null && !noTextureNoticeDialog.isShowing()) {
            noTextureNoticeDialog.show();
        }
    }

    private void showWifiLoadingDialog() {
        if (wifiLoadingPw == null) {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_layout, null);
            dialogView.findViewById(R.id.btnPan).setVisibility(View.GONE);
            dialogView.findViewById(R.id.title).setVisibility(View.GONE);
            dialogView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.content).setVisibility(View.GONE);
            ImageView imgClose = (ImageView) dialogView.findViewById(R.id.imgClose);
            imgClose.setVisibility(View.VISIBLE);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideWifiLoadingDialog();
                }
            });
            DisplayMetrics metrics = new DisplayMetrics();
            getDispaly(this).getRealMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            // A quarter of the real screen width, e.g. 600 px on a 2400 px screen.
            wifiLoadingPw = new PopupWindow(dialogView, widthPixels / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            wifiLoadingPw.setBackgroundDrawable(null);
        }
        if (!isFinishing() && !wifiLoadingPw.isShowing()) {
            try {
                if (!isFinishing()) {
                    wifiLoadingPw.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Default display from the application context's WindowManager.
     */
    public Display getDispaly(Context context) {
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    private void hideWifiLoadingDialog() {
        // Safe to call when the popup was never built or is already hidden.
        if (wifiLoadingPw != null && wifiLoadingPw.isShowing()) {
            wifiLoadingPw.dismiss();
        }
    }

}
