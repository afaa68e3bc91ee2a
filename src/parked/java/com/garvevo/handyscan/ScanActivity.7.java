package com.garvevo.handyscan;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.syvavel.algo.AlgoInterface;
import com.garvevo.handyscan.databinding.ActivityScanBinding;
import com.garvevo.handyscan.fragment.SettingsFragment;
import com.garvevo.net.H264Decoder;
import com.garvevo.net.NetCamera;
import com.garvevo.net.NetMonitor;
import com.garvevo.utils.DeviceType;
import com.garvevo.utils.DeviceTypeUtils;
import com.garvevo.utils.FileUtils;
import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.Logger;
import com.garvevo.utils.PathConfig;
import com.garvevo.utils.SharedPreferenceUtil;
import com.garvevo.view.VideoSurfaceView;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.UVCCamera;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScanActivity extends MainScanActivity implements CameraDialog.CameraDialogParent {
    VideoSurfaceView rgbSurface;

    public DeviceType deviceType;
    public boolean isDeviceRGB;

    private SettingActivity.ScanMode scanMode;
    String TAG = this.getClass().getSimpleName();
    boolean scanWithRGB;

    ActivityScanBinding binding;

    // H.264 接收线程
    private RecvH264Data mRecvH264Data;
    // H.264 发送线程
    private SendH264Data mSendH264Data;
    String dirPath;


    TextView snView;

    TextView infoView;
    ImageView connectFlagView;

    private VideoSurfaceView depthPrevView;

    PopupWindow popupWinDevNotFound;

    // 数据接收并且保存的buffer.
    private byte[] mH264Buffer = null;
    private int rgb_h = 600, rgb_w = 800;// 设置支持的rgb的最大宽度和高度
    private int infraredW, infraredH;
    private int depth_w = 320, depth_h = 200;

    private int scanStatue;

    private int scanClick;

    AlgoInterface algoInterface;

    Button btnRGB;

    NetCamera mNetCamera;
    NetMonitor mNetMonitor;

    private Handler handler;
    Runnable infoRun;

    Handler handlerBtn;

    private float dataMini;

    boolean isStopBtn;

    private String lastSuccessFile;
    boolean inputStreamValid = true;

    @OnClick(R.id.btn_mesh)
    public void btn_mesh(View view) {
        Logger.i(TAG, "button mesh click ...");

        // scanClick records which button started processing: 1 fuse, 2 mesh, 3 texture.
        scanClick = 2;
        // All four buttons are disabled first so no second action can start while this one runs.
        binding.btnFuse.setEnabled(false);
        binding.btnMesh.setEnabled(false);
        binding.btnTexture.setEnabled(false);
        binding.btnRestart.setEnabled(false);


        // scanStatue 0 fuses first, and 1 goes straight to meshing.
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
            // When fusion and meshing are both past, the handler is given message 20000 after 1
            // second.
            handlerBtn.sendEmptyMessageDelayed(20000, 1000);
        }


    }

    public void showToast(Context context, int resID) {
        String errInfo = LanguageUtils.getStringByLocal(ScanActivity.this, resID);

        showToast(context, errInfo);
    }

    public void showToast(Context context, String msg) {
        infoView.setVisibility(View.VISIBLE);
        infoView.setText(msg);

        // Each call drops the pending hide and starts a new 2-second timer, so repeated messages
        // extend the display.
        handler.removeCallbacks(infoRun);
        handler.postDelayed(infoRun, 2000);
    }

    // 开始去取得压缩相机的标定参数
    public void getUSBParams(final UVCCamera mCameraDepthIR, final String dirPath) {
        // Runs on a worker thread. The parameter files are read from the sensor every time and the
        // results of readParam are not checked.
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
        // Cached parameter files are reused only when isStopBtn is set and an earlier full
        // download left a directory. Otherwise they are read from the camera.
        if (!isStopBtn || TextUtils.isEmpty(lastSuccessFile)) {
            getNetParamFormServer(netCamera);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Every copy must return 0. Any other total makes the whole set be fetched
                    // from the camera again. Prgb.bin is copied only for RGB devices.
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

                // All seven files must arrive for this directory to count as a good set.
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

    ///////////////////////////////////////////////////////////////////////////////////
    private PopupWindow popupWinSelectCamera;
    private DeviceAdapter adapter;
    private HashMap<String, NetCamera> netCameras = new HashMap<>();

    /**
     * Synchronized so that overlapping discovery callbacks build and show a single popup. Once a
     * camera is chosen the list is never shown again.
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

        // The popup and adapter are built once and reused. Only the device list is refreshed on
        // later calls.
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
                // mNetCamera is assigned before createProject and the callbacks, which all use it.
                // Setting it also stops later showCameraList calls.
                mNetCamera = adapter.getSelectCamera();
                createProject(true);
                showDeviceFinding("");
                mNetCamera.setParamback(new ParamBackCallback(this));
                Logger.i(TAG,"select camera:" + mNetCamera.getSn() + ", ip:" + mNetCamera.getIP());
                DisconnectCallback disconnectCallback = new DisconnectCallback(this);
                // An interrupt while starting the listener is only logged, and the selection still
                // goes ahead.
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
            // Showing is skipped while the activity is finishing or the popup is already up.
            // Exceptions from showAtLocation are logged, not thrown.
            if (!isFinishing() && !popupWinSelectCamera.isShowing()) {
                popupWinSelectCamera.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 网络相机的回调处理
    private NetCamera.Callback mNetCameraCallback;

    private H264Decoder.DecodeListener decodeListener;
    private boolean isNoMatch;

    AlgoInterface.JNICall algoJniCall;

    // 选定网络相机后：按机型配置分辨率、启动视频流、初始化算法并下发曝光/增益命令
    final void OneNetSelect() {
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
        // POP2, MINI, OME and RANGE use a 1280x800 RGB stream and 640x400 infrared. Their depth
        // size follows the accuracy mode. All other models take the infrared size from the current
        // depth size.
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
                handlerBtn.sendEmptyMessage(20004);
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
                handlerBtn.sendEmptyMessage(20004);
            } else {
                depthPrevView.setSn(mNetCamera.getSn());
                if (isDeviceRGB) {
                    rgbSurface.setSn(mNetCamera.getSn());
                }
            }
        }

        // Sized from the RGB resolution chosen above, so it must come after that block: 2 bytes
        // per pixel plus 1, e.g. 1280 * 800 * 2 + 1 = 2,048,001 bytes, or 960,001 at the 800x600
        // default.
        mH264Buffer = new byte[rgb_w * rgb_h * 2 + 1];
        if (isDeviceRGB) {
            mRecvH264Data = new RecvH264Data(deviceType, mH264Buffer, rgb_w, rgb_h, algoInterface, rgbSurface);
            mRecvH264Data.start();
            mSendH264Data = new SendH264Data(deviceType, mH264Buffer);
            mNetCamera.startH264(decodeListener);
        } else {
            // Without an RGB camera no H.264 threads are started, and the RGB step is reported as
            // done right away.
            onRgbOK();
        }

        if (deviceType == DeviceType.MINI) {
            String data = mNetCamera.send_sys_cmd_mini(2328 + "");
            Log.e(TAG, "mNetCamera----dataMini=" + data);
            // The reply must parse as a float. It reaches the algorithm as read_scale_params.
            dataMini = Float.parseFloat(data);
        }

        handlerBtn.sendEmptyMessageDelayed(20003, 3000);
        mNetCamera.setCallback(mNetCameraCallback);
        mNetCamera.setResolution(infraredW, infraredH, 4);
        mNetCamera.startStream();

        // MINI keeps only scan modes 0, 1 and 4. Any other stored mode is reset to Fecture and the
        // user is told.
        if (deviceType == DeviceType.MINI && SharedPreferenceUtil.getScanMode() != 0
                && SharedPreferenceUtil.getScanMode() != 1 && SharedPreferenceUtil.getScanMode() != 4) {
            SharedPreferenceUtil.setScanMode(SettingsFragment.ScanMode.Fecture.ordinal());
            runOnUiThread(() -> Toast.makeText(this,
                    LanguageUtils.getStringByLocalId(R.string.mini_type_no_suport_mode), Toast.LENGTH_LONG).show());
        }
        // Texture color is switched off for a MINI without RGB. The button visibility is then read
        // back from the preference just written.
        if (deviceType == DeviceType.MINI && SharedPreferenceUtil.hasTextureColor() && !isDeviceRGB) {
            SharedPreferenceUtil.setHasTextureColor(false);
            runOnUiThread(() -> {
                if (btnRGB != null) {
                    btnRGB.setVisibility(SharedPreferenceUtil.hasTextureColor() ? View.VISIBLE : View.INVISIBLE);
                }
                Toast.makeText(this, LanguageUtils.getStringByLocalId(R.string.mini_type_no_suport_color), Toast.LENGTH_LONG).show();
            });
        }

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
            // OME and RANGE pass read_ome_params 1 and SENSE_PRO passes 2. Other models leave the
            // key out.
            if (deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
                params.put("read_ome_params", "1");
            }
            if (deviceType == DeviceType.SENSE_PRO) {
                params.put("read_ome_params", "2");
            }
            // init must run before setStreamResolution. inputStreamValid is reset here for each
            // newly selected camera.
            algoInterface.init(params, algoJniCall);
            inputStreamValid = true;
            algoInterface.setStreamResolution(depth_w, depth_h, infraredW, infraredH);
            sendRoot();
        });

        scanMode = SettingActivity.ScanMode.getMode(SharedPreferenceUtil.getScanMode());
        int gain = getGainAbsFromPositionForNet();
        mNetCamera.send_sys_cmd_asyn("echo s 0x903 " + gain + " >/dev/rk_preisp");
        // The other models send commands asynchronously and use timestamp flag 0. The four models
        // above wait on each command and use flag 2.
        if (deviceType != DeviceType.POP2 && deviceType != DeviceType.MINI && deviceType != DeviceType.OME
                && deviceType != DeviceType.RANGE) {
            algoInterface.setFrameTimeStampFlag(0);
            mNetCamera.send_sys_cmd_asyn("echo s 0x912 0 >/dev/rk_preisp");
            // The first value is the exposure plus 2000, e.g. expode 3000 is sent as 5000,
            // followed by the exposure itself.
            mNetCamera.send_sys_cmd_asyn("echo s 0x910 " + (expode + 2000) + " >/dev/rk_preisp");
            mNetCamera.send_sys_cmd_asyn("echo s 0x911 " + expode + " >/dev/rk_preisp");
        } else {
            // This branch sends blocking commands with pauses of 500 + 100 + 100 ms, so the
            // calling thread is held for at least 700 ms. UI work in this method is posted with
            // runOnUiThread instead.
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

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The project is created again with false after setup. The confirm button's
                // handler already called it with true.
                createProject(false);
            }
        });
    }

    /**
     * Maps value linearly from [currentMin, currentMax] to [0, targetMax] with integer truncation,
     * e.g. 50 in [0, 100] to 255 gives 127. currentMax must differ from currentMin.
     */
    private int getProgressByValue(int value, int currentMax,
                                   int currentMin, int targetMax) {
        return (value - currentMin) * targetMax / (currentMax - currentMin);
    }

    /**
     * Reverse mapping from [0, progressMax] to [targetMin, targetMax], e.g. 50 of 100 into [100,
     * 200] gives 150. progressMax must be nonzero.
     */
    private int getValueByProgress(int progress, int targetMax,
                                   int targetMin, int progressMax) {
        return progress * (targetMax - targetMin) / progressMax + targetMin;
    }

    MediaPlayer mediaPlayer;
    Object mediaObj;

    private boolean alertVideoDelayFlag;

    /**
     * Only the first alert while isNoMatch holds plays a sound. It sets the flag and posts message
     * 20011 after 20 seconds. While the flag stays set, this method and the distance prompts stay
     * silent.
     */
    private void notMatchAlert() {
        if (!isNoMatch) return;
        if (!alertVideoDelayFlag) {
            alertVideoDelayFlag = true;
            handlerBtn.sendEmptyMessageDelayed(20011, 20000);
            playMedia("Exception.mp3");
            return;
        }

    }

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

    private void distanceOK(int avgDis) {
        if (!isNoMatch) return;
        if (!alertVideoDelayFlag) {
            closeMedia();
        }
    }

    /**
     * mediaObj must be non-null before the first play or close, since it is the lock shared by
     * both methods.
     */
    private void playMedia(String name) {
        synchronized (mediaObj) {
            playAssetsAudio(name, ScanActivity.this);
        }
    }

    /**
     * The player is stopped only if it is playing. It is then released and cleared, so the next
     * play starts from a fresh player. Errors are logged only.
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
}
