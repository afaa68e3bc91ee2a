package com.garvevo.handyscan;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvavel.algo.AlgoInterface;
import com.syvavel.algo.OSGEGLView;
import com.garvevo.database.DbflowTaskDao;
import com.garvevo.database.TASK_TABLE;
import com.garvevo.handyscan.databinding.ActivityScanBinding;
import com.garvevo.net.H264Decoder;
import com.garvevo.net.NetCamera;
import com.garvevo.net.NetMonitor;
import com.garvevo.utils.DeviceType;
import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.Logger;
import com.garvevo.utils.SharedPreferenceUtil;
import com.garvevo.utils.Utils;
import com.garvevo.view.VideoSurfaceView;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScanActivity extends MainScanActivity implements CameraDialog.CameraDialogParent {
    /**
     * Static, so the flags are shared by every instance of this activity. They are set on the
     * first depth or RGB frame and never cleared here.
     */
    public static boolean hasDeptchReceive;
    public static boolean hasRgbReceive;

    ActivityScanBinding binding;
    ImageView connectFlagView;
    TextView countDownView;
    TASK_TABLE currentTask;
    private VideoSurfaceView depthPrevView;
    RadioGroup distanceGroup;
    TextView frames;
    TextView infoView;
    UVCCamera mCameraRGB;
    NetCamera mNetCamera;
    private USBMonitor.UsbControlBlock mUsbBlock;
    PopupWindow myPop;
    OSGEGLView osgEGLView;
    ProgressBar processBar;
    VideoSurfaceView rgbSurface;
    SeekBarHelper seekGAIN;
    private boolean usbCameraOk;

    String TAG = getClass().getSimpleName();

    private SendH264Data mSendH264Data = null;

    private HashMap<String, NetCamera> netCameras = new HashMap<>();

    private USBMonitor mUSBMonitor;

    private int depth_w = 320;
    private int depth_h = 200;
    private int rgb_w = 800;
    private int rgb_h = 600;

    boolean inputStreamValid = true;
    private int infraredW;
    private int infraredH;
    private int dropFrameCount = 0;
    /**
     * One frame in this many is posted to the algorithm; see onDepthFrame.
     */
    private final int DROPFRAMECOUNT = 1;

    int[] irRGB;
    byte[] ir;

    NetMonitor mNetMonitor;

    public boolean isDeviceRGB = false;

    public DeviceType deviceType;

    public int scanTimeout = 15000;

    public boolean hasScanSuc = false;

    boolean scanWithRGB = false;

    private double totalMemory = 3000;
    private double systemMemory = 800;
    private int checkMemoryCounter = 1;
    private double minAvailMem = 200;

    private int currentCheckFrame = 0;
    private int currentCheckPosition = 1;
    private int currentCheckAllCount = 0;
    int dmax;
    int dmin;
    private int scanClick = 0;

    private int scanStatue = 0;

    boolean isNetMode = false;
    boolean isShowLine = false;

    /**
     * Main-looper handler for the device dialogs (0 to 4) and the start countdown (5).
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Logger.i(TAG, "receive message MSG_USB_DEVICE_NOT_FOUND");
                    if (mUSBMonitor != null)
                        mUSBMonitor.unregister();
                    showDeviceNotFound(R.string.please_confirm, R.string.device_not_found_for_usb, true);
                    break;
                case 1:
                    Logger.i(TAG, "receive message MSG_NET_DEVICE_NOT_FOUND");
                    try {
                        if (mNetMonitor != null)
                            mNetMonitor.stopMointer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showDeviceNotFound(R.string.please_confirm, R.string.device_not_found_for_net, false);
                    break;
                case 2:
                    Logger.i(TAG, "receive message MSG_HIDE_DEVICE_NOT_FOUND");
                    if (popupWinDevNotFound != null) {
                        popupWinDevNotFound.dismiss();
                        popupWinDevNotFound = null;
                    } else {
                        Logger.i(TAG, "receive message MSG_HIDE_DEVICE_NOT_FOUND, but popupWinDevNotFound is null!");
                    }
                    break;
                case 3:
                    Logger.i(TAG, "receive message MSG_SHOW_FINDING");
                    showDeviceFinding(R.string.finding);
                    break;
                case 4:
                    Logger.i(TAG, "receive message MSG_HIDE_FINDING");
                    if (popupWinDevFinding != null) {
                        popupWinDevFinding.dismiss();
                        popupWinDevFinding = null;
                    } else {
                        Logger.i(TAG, "receive message MSG_HIDE_FINDING, but popupWinDevFinding is null!");
                    }
                    break;
                case 5:
                    // Countdown ticks once a second. Starting at 3, it shows 3, 2, 1, then calls
                    // realStart on the fourth message, about 3 s after the first.
                    if (mCountDownSeconds > 0) {
                        countDownView.setText(mCountDownSeconds + "");
                        countDownView.setVisibility(View.VISIBLE);
                        mCountDownSeconds--;
                        if (handler != null)
                            handler.sendEmptyMessageDelayed(5, 1000);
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

    /**
     * Main-looper handler for button, progress and stream actions sent from other threads. Codes
     * start at 20000.
     */
    Handler handlerBtn = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20000:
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
                        // With 6000 or more total memory, the first texture request skips
                        // isCanTextureContinue; only later ones check it.
                        if (btnClickCount > 0) {
                            if (!isCanTextureContinue()) {
                                showNoTextureDialog();
                                return;
                            }
                        }
                    }

                    getAvailableMemory();
                    // Counts texture runs so the large-memory path checks isCanTextureContinue
                    // from the second run on.
                    btnClickCount++;
                    if (algoInterface != null) {
                        algoInterface.texture();
                    }
                    break;
                case 20002:
                    processBar.setProgress((int) msg.obj);
                    // The centre-progress check runs only while scanStatue is 1, the state set by
                    // finish code 268435457.
                    if (scanStatue == 1) {
                        checkCenterProgress((int) msg.obj);
                    }
                    break;
                case 20003:
                    canGetBtnFromDevice = true;
                    break;
                case 20004:
                    rgbSurface.resize(640, 400);
                    depthPrevView.resize(640, 400);
                    break;
                case 20005:
                    if (mNetCamera != null) {
                        mNetCamera.startStreamOnly();
                    }
                    break;
                case 20006:
                    algoInterface.mesh(false);
                    isMeshing = false;
                    break;
                case 20007:
                  algoInterface.mesh(true);
                  isMeshing = true;
                  break;
                case 20008:
                    sendAirModeOpen();
                    break;
                case 20009:
                  sendAirModeClose();
                  break;
                case 20010:
                    mUSBMonitor.requestPermission((UsbDevice) msg.obj);
                    break;
                case 20011:
                    alertVideoDelayFlag = false;
                    break;
                case 20012:
                    showWifiLoadingDialog();
                    break;
                case 20013:
                    hideWifiLoadingDialog();
                    break;
                default:

                    break;
            }
        }
    };


    /********DlgNetWorkNotFound**********/
    PopupWindow popupWinDevNotFound = null;

    private boolean isCenterFullDialogShow = false;

    /********DlgFinding**********/
    PopupWindow popupWinDevFinding = null;

    boolean isStopBtn = false;

    private String lastSuccessFile = "";

    private boolean isMemoryBig = false;

    private boolean canGetBtnFromDevice = false;

    private boolean wifiConnectSet = false;

    private boolean permissionGetOKFlag = false;

    private boolean onCreateFlag = false;

    private int centerProgressOut = 0;
    private int centerProgressCount = 0;

    private boolean isAddSysTemp = false;

    // 记录单次的扫描帧数
    private int frameOnceCount = 0;

    // 本次之前扫描的总帧
    private int recordeAllCount = 0;

    // 记录纹理按钮点击次数
    private int btnClickCount = 0;

    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    List<String> mPermissionList = new ArrayList<>();
    private final int mRequestCode = 100;//权限请求码

    boolean isRestart = false;

    private float dataMini = 0;

    private static HashMap<Integer, Integer> codeMap = new HashMap<Integer, Integer>();

    private static HashMap<Integer, Integer> toastMap = new HashMap<Integer, Integer>();
    /**
     * Codes that trigger notMatchAlert.
     */
    private static int[] audioCodes = new int[]{65537, 65538, 65539, 65541, 65542, 65543, 65544};


    private final NetMonitor.NetCameraListener mNetMonitorListener = new NetMonitor.NetCameraListener() {
        @Override
        public void onCameraFound(List<NetCamera> camera) {
            if (null != camera && camera.size() > 0) {
                try {
                    // Waits 1.5 s before closing the dialogs. The "not found" timeout (message 1)
                    // is then cancelled so it cannot reopen after a camera was found.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 找到相机后，先关闭找到相机的界面
                if (null != handler) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(2, 0);
                    // Finding is hidden 200 ms after the not-found popup, so both dismissals run
                    // in a fixed order.
                    handler.sendEmptyMessageDelayed(4, 200);
                }

                int oldCnt = netCameras.size();

                for (NetCamera cam : camera) {
                    // Cameras are keyed by IP, so a camera reported again replaces its entry. The
                    // list is redrawn only when a new IP appears.
                    netCameras.put(cam.getIP(), cam);
                }

                if (netCameras.size() != oldCnt) {
                    runOnUiThread(() -> showCameraList());
                }
            }
        }
    };

    boolean isFirstcall = true;

    private H264Decoder.DecodeListener decodeListener = new H264Decoder.DecodeListener() {
        @Override
        public void onImageDecoded(byte[] data, int w, int h, int n) {
            onRgbOK();

            if (inputStreamValid) {
                // Decoded frames are forwarded only while inputStreamValid is set. mSendH264Data
                // must be assigned before the first frame arrives.
                mSendH264Data.send(data, w, h);
            }
        }
    };

    int errorNum = 0;
    int keyStatue = -1;
    AlgoInterface algoInterface;

    long timeStartGet = 0L;
    long timeLastGet = 0L;
    int errorTimeCount = 0;


    private NetCamera.Callback mNetCameraCallback = new NetCamera.Callback() {
        @Override
        public void onDepthFrame(byte[] data) {
            if (!inputStreamValid) {
                return;
            }
            if (algoInterface == null) {
                return;
            }

            // Only frames where the counter is 0 are decoded for keys and posted to the algorithm.
            // With DROPFRAMECOUNT at 1 the counter resets after every frame, so every frame is
            // posted. A value of N would post one frame in N.
            if (dropFrameCount == 0) {
                hasDeptchReceive = true;
                // Frame index as a little-endian 32-bit value from bytes 20 to 23: bytes 0x10,
                // 0x27, 0x00, 0x00 give 10000. A top byte of 0x80 or more overflows into a
                // negative int.
                int index = ((((int) data[23] & 0xff) * 256 * 256 * 256) + (((int) data[22] & 0xff) * 256 * 256) + (((int) data[21] & 0xff) * 256) + ((int) data[20] & 0xff));

                int keyS9 = data[9] & 0xff;
                int keyS12 = ((((int) data[15] & 0xff) * 256 * 256 * 256) + (((int) data[14] & 0xff) * 256 * 256) + (((int) data[13] & 0xff) * 256) + ((int) data[12] & 0xff));
                int keyS = keyStatue;
                if (deviceType != null && deviceType == DeviceType.SENSE_PRO) {
                    int keyS7 = (int) data[5] & 0xff; // sense pro
                    if (keyStatue != keyS7) {
                        keyS = keyS7;
                    }
                } else {
                    // Other devices combine byte 9 and the 32-bit value in bytes 12 to 15 into one
                    // product. A button event is a change in this product.
                    keyS = keyS9 * keyS12;
                }

                // keyStatue starts at -1, so the first frame only records the key state. No press
                // is acted on until message 20003 sets canGetBtnFromDevice.
                if (keyStatue != keyS && keyStatue != -1 && canGetBtnFromDevice) {
                    boolean canTouch = true;

                    if (deviceType != null && deviceType == DeviceType.SENSE_PRO) {
                        // A change counts as a press only when the new state is "pressed": byte 5
                        // at 0 on SENSE_PRO, byte 9 at 1 on other devices. Releases are ignored.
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
                                // The device button acts only if a scan button is enabled. It does
                                // nothing while myPop is showing or Restart is visible. Otherwise
                                // it pauses when Pause is visible and starts when it is not.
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

                keyStatue = keyS;

                algoInterface.postDepth(data, data.length, depth_w, depth_h, index);
            }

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

            ir = new byte[data.length / 4];
            irRGB = new int[ir.length];

            render();

            // The IR bytes are the quarter of the frame that starts at its midpoint; ir and irRGB
            // are reallocated for every frame.
            System.arraycopy(data, data.length / 2, ir, 0, ir.length);

            // maps each IR pixel to the depth pixel it covers
            int irWidth = 320 * depthScala;
            int depthWidth = 320 * rgbScala;
            // rgbScala becomes 2 only for the same device types that set depthScala to 2, so step
            // is always 1 or 2 and never a zero divisor. Example: depthScala 2 with rgbScala 1
            // gives 640 / 320 = 2, so each 2x2 block of IR pixels reads one depth pixel.
            int step = irWidth / depthWidth;

            for (int i = 0; i < ir.length; i++) {
                int y = ir[i] & 0xff;
                // Row and column are each divided by step. Example with irWidth 640, step 2,
                // depthWidth 320: i = 1283 is row 2, column 3, so offset = 1 * 320 + 1 = 321.
                int offset = i / irWidth / step * depthWidth + (i % irWidth) / step;

                // Depth values are 16-bit little-endian pairs at the start of the frame, so offset
                // must stay below data.length / 4.
                int d = (data[offset * 2] & 0xff) + ((data[offset * 2 + 1] & 0xff) << 8);

                boolean needMark = false;
                if (d > 0) {
                    needMark = true;
                }

                if (needMark) {
                    // Pixels with depth are drawn in grey, with saturated IR (above 250) in red
                    // and dark IR (below 40) in blue. Pixels without depth are dimmed to 80%: 200
                    // becomes 160.
                    if (y > 250) {
                        irRGB[i] = 0xffff0000;
                    } else if (y < 40) {
                        irRGB[i] = 0xff0000ff;
                    } else {
                        irRGB[i] = 0xff000000 | (((int) ir[i] & 0xff) << 16) |
                                (((int) ir[i] & 0xff) << 8) | (((int) ir[i] & 0xff));
                    }
                } else {
                    int color = (int) (0.8f * (((int) ir[i] & 0xff)));
                    irRGB[i] = 0xff000000 | (color << 16) | (color << 8) | (color);
                }
            }

            // irRGB must hold at least infraredW * infraredH pixels, or createBitmap throws.
            Bitmap ibitmap = Bitmap.createBitmap(irRGB, infraredW, infraredH, Bitmap.Config.ARGB_8888);
            depthPrevView.imageQueue.add(ibitmap);
            errorNum = 0;

        }

        @Override
        public void onRgbFrame(byte[] data) {
            onRgbOK();
            Bitmap rbitmap;
            int index = 0;
            if (deviceType == DeviceType.POP2 || deviceType == DeviceType.MINI || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
                int l2 = data.length;
                // RGB frame index in the last 4 bytes, little-endian. The rest of the buffer is
                // handed to BitmapFactory as a compressed image.
                index = (((int) data[l2 - 1] & 0xff) * 256 * 256 * 256) + (((int) data[l2 - 2] & 0xff) * 256 * 256) + (((int) data[l2 - 3] & 0xff) * 256) + ((int) data[l2 - 4] & 0xff);
                rbitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } else {
                // Other devices deliver raw YUV 4:2:0 at rgb_w by rgb_h.
                rbitmap = Utils.YUV_420ByteArray_toRGB8888_Bitmap(data, rgb_w, rgb_h);
            }

            if (rbitmap != null) {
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
            // On a stream error the connection is checked first. Only on success is streaming
            // restarted through message 20005, on the main looper.
            NetCamera.connectStatue(new NetCamera.NetworkCallback() {
                @Override
                public void onError() {
                    connectFlagView.post(() -> connectFlagView.setImageResource(R.drawable.wifi_off));
                }

                @Override
                public void onSuccess() {
                    handlerBtn.sendEmptyMessage(20005);
                }
            });
        }

        @Override
        public void onNetRgbGain(int data) {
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
            handlerBtn.sendEmptyMessage(20012);
        }

        @Override
        public void onErrorHideLoading() {
            handlerBtn.sendEmptyMessage(20013);
        }

    };

    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(final UsbDevice device) {
            Log.e(TAG, "onConnect=====onAttach====");
            if (null != handler) {
                handler.sendEmptyMessageDelayed(4, 200);
                handler.removeMessages(0);
            }

            if (mCameraRGB == null) {
                // After an unplug, MINI, POP2, OME and RANGE wait 4 s (message 20010) before
                // asking for USB permission; other devices ask at once. The flag is cleared on
                // every path so the delay applies only to the first attach after a disconnect.
                if (isUsbDisconnect) {
                    if (deviceType == DeviceType.MINI || deviceType == DeviceType.POP2 || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
                        isUsbDisconnect = false;
                        Message msg = new Message();
                        msg.what = 20010;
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
                // Attaching while a camera is open only closes it; permission is requested on a
                // later attach.
                closeCamera();
            }
        }

        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
            Log.e(TAG, "onConnect=====onConnect====");
            if (null != handler) {
                handler.sendEmptyMessageDelayed(4, 200);
                handler.removeMessages(0);
            }

            usbCameraOk = true;
            // usbCameraOk is set even when a project is running, but the open camera is left
            // untouched.
            if (isProjectStarted) return;

            closeCamera();

            mUsbBlock = ctrlBlock;
            // The camera is opened on the UI thread; the new thread only posts the open.
            needResetRgbSize = true;
            new Thread(() -> runOnUiThread(() -> openCamera(ctrlBlock))).start();
        }

        @Override
        public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
            Log.e(TAG, "onConnect=====onDisconnect====");
            connectFlagView.post(() -> connectFlagView.setImageResource(R.drawable.usb_off));
            closeCamera();
            // An unplug ends the running project, so the next onConnect reopens the camera.
            isProjectStarted = false;
            isUsbDisconnect = true;

            // The Start button comes back only when a scan was running and the left video is not
            // shown.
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


    boolean needResetRgbSize = false;
    private int depthCount = 0;

    Integer ae = -1;
    Integer global_gain = -1;
    Integer gr = -1;
    Integer r = -1;
    Integer b = -1;
    Integer gb = -1;
    int valueGAIN = 40;
    boolean isClipPlane = false;
    int colorCheckedId = R.id.rgbAuto;
    boolean isProjectStarted = false;
    boolean isWorking = false;
    String currentCacheDir = "";

    // 是否拔出相机的标志
    boolean isUsbDisconnect = false;

    private int mCountDownSeconds = 0;
    private boolean mIsCountDowning = false;

    boolean isMeshing = false;

    private boolean alertVideoDelayFlag = false;

    AlgoInterface.JNICall algoJniCall = (r, d) -> {
        // 处理算法返回的距离数据
        if (r == 536870912) {
            int distance = Integer.valueOf(d);
            // A distance of 0 skips the near/ok/far callbacks.
            if (distance == 0) {
                runOnUiThread(() -> distanceGroup.check(0));
                return;
            } else {
                // Splits the working range at its midpoint. Example with dmin 200 and dmax 400:
                // max_half is 100. Below 200 is too near, 200 to 299 is distance2, 300 to 399 is
                // distance3, and 400 or more is too far.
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
            // A redraw is requested only in render mode 0. In any other mode the view draws on its
            // own.
            if (osgEGLView.getRenderMode() == 0) {
                osgEGLView.requestRender();
            }
        }

        if (r == 268435459 || r == 268435475 || r == 268435491) {
            runOnUiThread(() -> {
                processBar.setProgress(0);
                processBar.setVisibility(View.VISIBLE);
            });
            isMeshing = true;
        }

        // Finish codes. Every action button is disabled first, and only the branch for the
        // specific code re-enables some of them.
        if (r == 268435457 || r == 268435458 || r == 268435490 || r == 268435489 || r == 268435474 || r == 268435473) {
            runOnUiThread(() -> {
                processBar.setVisibility(View.INVISIBLE);
                processBar.setProgress(0);
                infoView.setVisibility(View.GONE);

                binding.btnFuse.setEnabled(false);
                binding.btnMesh.setEnabled(false);
                binding.btnTexture.setEnabled(false);
                binding.btnRestart.setEnabled(false);

                if (r == 268435473) {
                    scanStatue = 2;
                    binding.btnMesh.setEnabled(false);

                    // After texturing finishes, a further texture pass runs automatically only
                    // when scanClick exceeds 2. The same memory gates as button 20000 apply.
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
                        binding.btnRestart.setEnabled(true);

                        binding.btnTexture.setEnabled(SharedPreferenceUtil.hasTextureColor());
                    }

                } else if (r == 268435474) {
                    binding.btnMesh.setEnabled(true);
                    binding.btnRestart.setEnabled(true);
                    binding.btnTexture.setEnabled(SharedPreferenceUtil.hasTextureColor()); // 当存在彩色的时候，显示纹理按钮
                } else if (r == 268435489) {
                    scanStatue = 3;
                    binding.btnRestart.setEnabled(true);
                } else if (r == 268435490) {
                    binding.btnRestart.setEnabled(true);
                    binding.btnTexture.setEnabled(SharedPreferenceUtil.hasTextureColor()); // 当存在彩色的时候，显示纹理按钮

                } else if (r == 268435457) {
                    binding.btnFuse.setEnabled(false);
                    scanStatue = 1;
                    // When scanClick exceeds 1, a finished scan chains straight into texturing
                    // instead of re-enabling the buttons.
                    if (scanClick > 1) {
                        getAvailableMemory();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                getAvailableMemory();
                                btnClickCount++;
                                algoInterface.texture();
                            }
                        });
                    } else {
                        binding.btnTexture.setEnabled(SharedPreferenceUtil.hasTextureColor()); // 当存在彩色的时候，显示纹理按钮
                        binding.btnMesh.setEnabled(true);
                        binding.btnRestart.setEnabled(true);
                    }

                } else if (r == 268435458) {
                    binding.btnFuse.setEnabled(false);
                    binding.btnMesh.setEnabled(false);
                    binding.btnRestart.setEnabled(false);
                    binding.btnTexture.setEnabled(false);
                }

                isMeshing = false;
                // The scan status is stored for the current task after every finish code,
                // including codes that leave scanStatue unchanged.
                DbflowTaskDao.updateTaskScanStatue(currentTask, scanStatue);
            });

        }

        // Progress is routed through handlerBtn so the bar is updated on the main looper.
        if (r == 268435456) {
            int progr = Integer.valueOf(d);
            Message msg = Message.obtain();
            msg.what = 20002;
            msg.obj = progr;
            handlerBtn.sendMessage(msg);
            return;
        }

        if (r == 536870913) {
            runOnUiThread(() -> {
                if (!isMemoryBig) {
                    frames.setText(LanguageUtils.getStringByLocalId(R.string.scan_frame_count) + d);
                    frameOnceCount = Integer.valueOf(d);
                    // The total includes frames from earlier passes (recordeAllCount), not just
                    // this pass.
                    currentCheckAllCount = recordeAllCount + frameOnceCount;

                    // isMemoryBig latches: the scan is paused once, on reaching currentCheckFrame
                    // total frames or on low memory. From then on the frame label also stops
                    // updating.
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

        for (int audioCode : audioCodes) {
            if (audioCode == r) {
                notMatchAlert();
                break;
            }
        }

        // Code 0 cancels the pending 20011 message that would clear alertVideoDelayFlag, and
        // clears the flag now.
        if (r == 0 && alertVideoDelayFlag) {
            if (handlerBtn != null)
                handlerBtn.removeMessages(20011);
            alertVideoDelayFlag = false;
        }

        // A code present in both codeMap and toastMap shows two toasts.
        Integer id = codeMap.get(r);

        if (id != null) {
            runOnUiThread(() -> showToast(this, id));
        }

        Integer id1 = toastMap.get(r);
        if (id1 != null) {
            runOnUiThread(() -> showToast(this, id1));
        }

        // Codes 65536 and 0 hide the info line.
        if (r == 65536 || r == 0) {
            runOnUiThread(() -> infoView.setVisibility(View.GONE));
        }

    };

    Runnable infoRun = new Runnable() {
        @Override
        public void run() {
            infoView.setVisibility(View.GONE);
        }
    };

    private PopupWindow popupWinSelectCamera = null;

    private boolean isNoMatch = false;

    private String curName = "";

    Object mediaObj = new Object();

}
