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

public class ScanActivity extends MainScanActivity implements CameraDialog.CameraDialogParent {

    /**
     * Holds the widgets of one slider row; any of them may be null and is then skipped.
     */
    class SeekBarHelper {
        SeekBar seekBar;
        TextView valueText;
        TextView titleText;
        MySeekBarListener listener;
        View pan;
        /**
         * Puts the same value on the slider and, as plain decimal text, on the value label; a
         * missing seekBar or valueText is ignored rather than failing.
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
     * Static and filled once at class load, so every instance shares these code-to-string tables.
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
     * No key is put in both codeMap and toastMap: the *_START codes go to codeMap, while *_SUCCESS
     * and *_FAIL go here.
     */
    private static HashMap<Integer, Integer> toastMap = new HashMap<>();

    static {
        // Every entry in audioCodes is also a key here, but 65540, 65545 and 131078 are not in
        // audioCodes, so those three have no sound.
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
        codeMap.put(268435459, R.string.MSG_ID_GENERATE_POINTCLOUD_START);
        toastMap.put(268435473, R.string.MSG_ID_GENERATE_MESH_SUCCESS);
        toastMap.put(268435474, R.string.MSG_ID_GENERATE_MESH_FAIL);
        codeMap.put(268435475, R.string.MSG_ID_GENERATE_MESH_START);
        toastMap.put(268435489, R.string.MSG_ID_GENERATE_TEXTRUE_SUCCESS);
        toastMap.put(268435490, R.string.MSG_ID_GENERATE_TEXTRUE_FAIL);
        codeMap.put(268435491, R.string.MSG_ID_GENERATE_TEXTRUE_START);
    }

    ActivityScanBinding binding;

    /**
     * Index 1 is unused between these two camera indices.
     */
    public static final int CAMERA_INDEX_DEPTH = 0;
    public static final int CAMERA_INDEX_RGB = 2;
    private static final int MSG_USB_DEVICE_NOT_FOUND = 0;
    private static final int MSG_NET_DEVICE_NOT_FOUND = 1;
    private static final int MSG_HIDE_DEVICE_NOT_FOUND = 2;
    private static final int MSG_SHOW_FINDING = 3;
    private static final int MSG_HIDE_FINDING = 4;
    private static final int MSG_COUNTDOWN = 5;
    /**
     * These are Handler message ids and must stay distinct. They are not in declaration order:
     * MSG_BTN_TEXTURE (20000) is below MSG_DISCONNECT_START (20001).
     */
    private static final int MSG_SCAN_TIMEOUT = 10000;
    private static final int MSG_DISCONNECT_START = 20001;
    private static final int MSG_BTN_TEXTURE = 20000;
    private static final int MSG_SHOW_PROGRESSBAR = 20002;
    private static final int MSG_BTN_FROM_DEVIES = 20003;
    private static final int MSG_BTN_SURFACE_OME_CHANGE = 20004;
    private static final int MSG_BTN_WIFI_GET_AGAIN = 20005;
    private static final int MSG_BTN_MESH_FALSE_FLAG = 20006;
    private static final int MSG_BTN_MESH_TRUE_FLAG = 20007;
    private static final int MSG_BTN_SERVER_ERROR_FLAG = 20008;
    private static final int MSG_BTN_SERVER_ERROR_CLOSE_FLAG = 20009;
    private static final int MSG_BTN_USB_DIS_AND_CONNECT_FLAG = 20010;
    private static final int MSG_BTN_ALERT_VIDEO_DELAY_FLAG = 20011;
    private static final int MSG_WIFI_IMAGE_LOADING_SHOW_FLAG = 20012;
    private static final int MSG_WIFI_IMAGE_LOADING_HIDE_FLAG = 20013;

    /**
     * Static, so this flag and the next are shared by all instances and are not reset when a new
     * activity is created.
     */
    public static boolean hasRgbReceive =false;
    public static boolean hasDeptchReceive = false;

    MediaPlayer mediaPlayer;

    /**
     * Final with no initializer, so every constructor must assign it. The same holds for
     * mRequestCode, mNetMonitorListener and mOnDeviceConnectListener.
     */
    private final int DROPFRAMECOUNT;
    public boolean isDeviceRGB;
    public int scanTimeout;
    public boolean hasScanSuc = false;
    boolean scanWithRGB;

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

    private int currentCheckFrame;
    private int currentCheckPosition;
    private int currentCheckAllCount;

    private int scanClick;
    private int scanStatue;

    boolean isNetMode;

    boolean isShowLine;
    private Handler handler;

    private PopupWindow popupWinSelectCamera;
    PopupWindow popupWinDevNotFound;
    private boolean isCenterFullDialogShow;
    PopupWindow popupWinDevFinding;

    Handler handlerBtn;

    boolean isStopBtn;

    private String lastSuccessFile;
    private boolean isMemoryBig;
    private boolean canGetBtnFromDevice;
    private boolean wifiConnectSet;
    private boolean permissionGetOKFlag;

    private boolean onCreateFlag;

    private int centerProgressOut;

    private int centerProgressCount;

    private boolean isAddSysTemp;
    private int frameOnceCount;
    private int recordeAllCount;

    private int btnClickCount;

    String[] permissions;
    List<String> mPermissionList;
    private final int mRequestCode;

    boolean isRestart;

    private float dataMini;

    String dirPath;
    private final NetMonitor.NetCameraListener mNetMonitorListener;
    boolean isFirstcall;

    int errorNum;

    int keyStatue;
    long timeStartGet;
    long timeLastGet;

    int errorTimeCount;
    private H264Decoder.DecodeListener decodeListener;
    /**
     * Two separate final lock objects, one for RGB and one for depth/IR. Being final, each lock's
     * identity cannot change while a thread holds it.
     */
    private final Object mSyncRGB = new Object();
    private final Object mSyncDepthIR = new Object();
    private NetCamera.Callback mNetCameraCallback;

    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener;

    private int depthCount;

    /**
     * Boxed Integers start out null, so unboxing one before it is assigned throws
     * NullPointerException. The same applies to r, gr, gb and b.
     */
    Integer ae ;
    Integer global_gain ;

    Integer r ;
    Integer gr ;
    Integer gb ;
    Integer b ;

    int valueGAIN;

    boolean isClipPlane;
    int colorCheckedId;
    boolean isProjectStarted;
    boolean isWorking;
    boolean isMeshing;

    AlgoInterface.JNICall algoJniCall;

    AlertDialog dialog;

    private int checkMemoryCounter;
    private double minAvailMem;
    private double totalMemory;
    private double systemMemory;
    private int dropFrameCount = 0;
    String currentCacheDir;

    private byte[] mH264Buffer = null;
    private RecvH264Data mRecvH264Data = null;
    private SendH264Data mSendH264Data = null;
    /**
     * Keyed by String; putting a second camera under an existing key replaces the first.
     */
    private HashMap<String, NetCamera> netCameras = new HashMap<>();

    private USBMonitor.UsbControlBlock mUsbBlock;
    private USBMonitor mUSBMonitor;

    private boolean usbCameraOk;

    boolean isUsbDisconnect;

    /**
     * Default stream geometry. depth_stream_h (800) is twice ir_h (400), and depth_w by depth_h
     * (320 by 200) is half of ir_w by ir_h on each axis.
     */
    private int depth_stream_w = 640;
    private int depth_stream_h = 800;
    /**
     * Depth runs at 5 fps, half the RGB rate of 10 fps set by rgb_fps.
     */
    private int depth_fps = 5;
    private int depth_w = 320;
    private int depth_h = 200;
    private int ir_w = 640;
    private int ir_h = 400;
    private int rgb_w = 800;
    private int rgb_h = 600;
    private int rgb_fps = 10;

    private UVCCamera mCameraDepthIR;
    boolean inputStreamValid = true;
    TextView infoView;
    TextView snView;
    TextView countDownView;

    RadioGroup distanceGroup;
    protected Surface mDepthIRSurface;
    private VideoSurfaceView depthPrevView;
    private VideoTextureView depthCameraSurfaceTwo;
    private VideoTextureView rgbCameraSurfaceTwo;
    UVCCamera mCameraRGB;
    protected Surface mRgbSurface;
    VideoSurfaceView rgbSurface;
    CountDownTimer rgbTimer;
    CenterFullDialog centerFullDialog;
    ImageView connectFlagView;

    Button btnRGB;

    TASK_TABLE currentTask ;

    NetCamera mNetCamera;
    NetMonitor mNetMonitor;

    boolean needResetRgbSize;

    AlgoInterface algoInterface;
    OSGEGLView osgEGLView;
    AlertDialog stopScanDialog;

    private boolean isPopShow;
    private boolean isNoMatch;

    TextView frames;

    RelativeLayout lineLayout;
    Button btnHome;

    ProgressBar processBar;

    private boolean alertVideoDelayFlag;

    private String curName;
    int dmin;
    int dmax;
    byte[] ir;
    private DeviceAdapter adapter;

    PopupWindow myPop;
    String projectName;
    int[] irRGB;

    private byte[] depths;
    private byte[] jpgs;
    private boolean hasTexture;
    private int infraredW;
    private int infraredH;
    private SettingActivity.ScanMode scanMode;
    private int screenWidth;

    public DeviceType deviceType;

    private CountDownTimer countDownTimer;

    private int mCountDownSeconds;
    private boolean mIsCountDowning;

    private PopupWindow wifiLoadingPw;

    /**
     * This is an instance field using the runtime class, so a subclass logs under its own name,
     * not "ScanActivity".
     */
    String TAG = getClass().getSimpleName();

    Runnable infoRun;

    Object mediaObj;

}
