package com.garvevo.handyscan;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.syvavel.algo.AlgoInterface;
import com.syvavel.algo.OSGEGLView;
import com.syvavel.algo.OSGNative;
import com.jakewharton.rxbinding.view.RxView;
import com.garvevo.handyscan.databinding.ActivityScanBinding;
import com.garvevo.utils.DeviceType;
import com.garvevo.utils.DeviceTypeUtils;
import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.Logger;
import com.garvevo.utils.PathConfig;
import com.garvevo.utils.SharedPreferenceUtil;
import com.garvevo.view.VideoSurfaceView;
import com.garvevo.view.VideoTextureView;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observer;

public class ScanActivity extends MainScanActivity implements CameraDialog.CameraDialogParent {

    /**
     * These are static, so their values are shared across activity instances and survive
     * recreation.
     */
    public static boolean hasRgbReceive = false;
    public static boolean hasDeptchReceive = false;
    String TAG = getClass().getSimpleName();
    public DeviceType deviceType;
    public boolean isDeviceRGB;

    AlgoInterface.JNICall algoJniCall;
    AlgoInterface algoInterface;
    ActivityScanBinding binding;
    Button btnHome;
    private boolean hasTexture;

    /**
     * The depth stream is opened at 640x800 and 5 fps. depth_w and depth_h are the separate sizes
     * passed to the algorithm.
     */
    private int depth_stream_w = 640;
    private int depth_stream_h = 800;

    private int depth_fps = 5;

    private int depth_w = 320;
    private int depth_h = 200;

    private int ir_w = 640;
    private int ir_h = 400;

    private int rgb_w = 800;
    private int rgb_h = 600;
    private int rgb_fps = 10;
    boolean inputStreamValid = true;
    boolean scanWithRGB;
    boolean isNetMode;
    boolean needResetRgbSize;
    int keyStatue;
    private boolean isNoMatch;
    boolean isFirstcall;
    boolean isProjectStarted;
    Integer b;
    Handler handlerBtn;
    PopupWindow popupWinDevFinding;
    private UVCCamera mCameraDepthIR;
    UVCCamera mCameraRGB;
    private USBMonitor.UsbControlBlock mUsbBlock;
    private VideoTextureView rgbCameraSurfaceTwo;
    private VideoTextureView depthCameraSurfaceTwo;
    private boolean canGetBtnFromDevice;
    private int screenWidth;
    private SettingActivity.ScanMode scanMode;

    ImageView connectFlagView;
    RadioGroup distanceGroup;

    TextView snView;
    TextView countDownView;
    VideoSurfaceView rgbSurface;
    OSGEGLView osgEGLView;
    private VideoSurfaceView depthPrevView;
    TextView infoView;
    Button btnRGB;
    TextView frames;
    ProgressBar processBar;

    private void initView() {

        View view = (View) findViewById(R.id.v2h_one);
        // Wide screens of 2300 pixels or more get a fixed 640-pixel column. Narrower screens share
        // the width by weight.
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
        // Taps within one second of an accepted tap are dropped.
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
                        // Ignored until onRgbOK has cleared isFirstcall, which happens once the
                        // cameras are up.
                        if (isFirstcall) {
                            return;
                        }
                        Object tag = btnRGB.getTag();
                        // A null tag counts as colour off. The tag always holds the current colour
                        // state, and each tap flips it.
                        Boolean b = tag == null ? false : (Boolean) tag;
                        btnRGB.setBackgroundResource(b ? R.drawable.close_rgb : R.drawable.open_rgb);
                        Logger.i(TAG, "button texture click, texture status " + b);
                        algoInterface.setRenderColor(!b);
                        // In on-demand mode, the view redraws only when asked, so the colour
                        // change would not appear otherwise.
                        if (osgEGLView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                            osgEGLView.requestRender();
                        }
                        btnRGB.setTag(!b);

                    }
                });
        btnRGB.setVisibility(SharedPreferenceUtil.hasTextureColor() ? View.VISIBLE : View.INVISIBLE);
        infoView = (TextView) findViewById(R.id.info);
        frames = (TextView) findViewById(R.id.frames);
        findViewById(R.id.voice).setSelected(isNoMatch);
        processBar = (ProgressBar) findViewById(R.id.progress);
    }

    private void initListener() {
        ((AppCompatImageView) findViewById(R.id.rgbSetting)).setOnClickListener(v -> {
            // deviceType stays null until openCamera has identified the device, so taps before
            // that do nothing.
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
     * Ties the preview draw thread to the surface lifetime, so drawing never targets a destroyed
     * surface.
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
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            videoSurfaceView.stopDraw();
        }
    }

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
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            videoSurfaceView.stopDraw();
        }
    }

    private byte[] depths;
    private byte[] jpgs;
    private float dataMini;

    /**
     * Called once the depth camera streams. The algorithm setup below is posted to the UI thread,
     * while the device commands after it run on the calling thread. The two are ordered only when
     * this already runs on the UI thread.
     */
    protected void onDepthCameraOpened(UVCCamera uvcCamera) {
        mCameraDepthIR = uvcCamera;

        if (deviceType == DeviceType.MINI) {
            // The MINI depth scale is read before the UI-thread setup because that setup passes it
            // on as read_scale_params.
            dataMini = mCameraDepthIR.cmdGetDepthScale(2328, "1");
            Log.d(TAG, "dataMini=" + dataMini);
        }


        runOnUiThread(() -> {
            snView.setText("SN:" + mCameraDepthIR.getSerialNumber());

            connectFlagView.setImageResource(R.drawable.usb_on);


            if (!binding.getIsShowLeftVideo()) {

                scanWithRGB = SharedPreferenceUtil.hasTextureColor();
                HashMap<String, String> Params = new HashMap<>();


                // Body scans get a far limit of 800, every other mode 600.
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

                // SENSE_PRO uses value 2; OME and RANGE use value 1. Other types send no
                // read_ome_params.
                if (deviceType == DeviceType.SENSE_PRO) {
                    Params.put("read_ome_params", "2");
                }

                algoInterface.init(Params, algoJniCall);
                algoInterface.setStreamResolution(depth_w, depth_h, ir_w, ir_h);
                inputStreamValid = true;
            }


        });

        String firmwareVersion = uvcCamera.getFirmwareVersion();

        mCameraDepthIR.setExposeTime(getExpodeFromPosition());
        // These four types use timestamp flag 2 and a fixed command sequence. The 100 ms pause
        // keeps 0x481 from following the earlier commands immediately.
        if (deviceType == DeviceType.POP2 || deviceType == DeviceType.MINI
                || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
            algoInterface.setFrameTimeStampFlag(2);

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
            // Other devices choose the flag from the firmware prefix: "v2." gives 1, anything else
            // 0.
            if (firmwareVersion.startsWith("v2.")) {
                algoInterface.setFrameTimeStampFlag(1);
            } else {
                algoInterface.setFrameTimeStampFlag(0);
            }
        }

        mCameraDepthIR.setGainAbs(getGainAbsFromPosition());
        // In left-video mode no project is created here; the project is only marked as started.
        if (!binding.getIsShowLeftVideo()) {
            createProject(false);
        } else {
            isProjectStarted = true;
        }
    }

    protected void onRgbCameraOpened(UVCCamera uvcCamera) {
        onRgbOK();
        mCameraRGB = uvcCamera;
    }

    public SurfaceView getDepthIRSurfaceView() {
        return (SurfaceView) findViewById(R.id.depthCameraSurface);
    }

    public SurfaceView getRGBSurfaceView() {
        return (SurfaceView) findViewById(R.id.rgbCamera);
    }

    /**
     * Returns null only if the constructor throws. If a later step throws, the partly set up
     * camera is returned.
     */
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
     * A failed open is logged, and the remaining setup still runs on the same object.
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
            // Crops a 400-wide window from the horizontal centre. For example, w = 1280 gives an
            // offset of (1280 - 400) / 2 = 440.
            rgbCameraSurfaceTwo.stretching((w - 400) / 2, 400, w, h);

            if (deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
                // OME and RANGE use rotation 1; SENSE_PRO uses 2.
                rotateVideoRGB(1);
            } else {
                rotateVideoRGB(2);
            }


            SurfaceTexture surfaceTexture = rgbCameraSurfaceTwo.getSurfaceTexture();
            Surface surface = new Surface(surfaceTexture);
            camera.setPreviewDisplay(surface);
        } else {
            rgbCameraSurfaceTwo.setVisibility(View.GONE);
            camera.setPreviewDisplay(getRGBSurfaceView().getHolder().getSurface());
        }

        camera.startPreview(bandwidthFactor, iso);
        return camera;
    }


    /**
     * Runs its body at most once while isFirstcall is true, and it enables the start button. If
     * algoInterface is null, the tag stays unset, and the RGB button treats that as colour off.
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
                // Colour rendering is on only when the preference asks for it and the device has
                // an RGB sensor.
                algoInterface.setRenderColor(b && isDeviceRGB);
                btnRGB.setTag(b && isDeviceRGB);
            });
        }
    }

    /**
     * Opens the depth/IR stream first, because its serial number decides the device type and RGB
     * support. All later steps depend on those two values.
     */
    private void openCamera(USBMonitor.UsbControlBlock ctrlBlock) {
        try {
            if (popupWinDevFinding != null) {
                popupWinDevFinding.dismiss();
            }

            if (!binding.getIsShowLeftVideo()) {

                showDeviceFinding("");
            }

            // The default exposure is 320. The four types below switch to 640 in accuracy mode 1.
            int exposure = 320;
            try {
                mCameraDepthIR = new UVCCamera();
                mCameraDepthIR.open(mUsbBlock, 0, depth_stream_w, depth_stream_h);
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
                if (isDeviceRGB) {
                    mCameraDepthIR.readParam("/data/camparam/Prgb.bin", getFileStreamPath("rgb.bin").getAbsolutePath());
                }
                mCameraDepthIR.readParam("/data/camparam/Pl.bin", getFileStreamPath("depth.bin").getAbsolutePath());
                mCameraDepthIR.readParam("/data/camparam/LC_RT.bin", getFileStreamPath("rt.bin").getAbsolutePath());
                mCameraDepthIR.setPreviewSize(depth_stream_w, depth_stream_h, depth_fps, depth_fps, 3, 1.0f);

                if (deviceType == DeviceType.OME || deviceType == DeviceType.SENSE_PRO || deviceType == DeviceType.RANGE) {
                    depthPrevView.setVisibility(View.GONE);
                    depthCameraSurfaceTwo.setVisibility(View.VISIBLE);
                    // The preview crop follows the exposure, since accuracy mode 1 streams at
                    // 640x400 and quick mode at 320x200.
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
                    mCameraDepthIR.setPreviewDisplay(surface);
                } else {
                    depthCameraSurfaceTwo.setVisibility(View.GONE);
                    rgbSurface.resize(640, 400);
                    depthPrevView.resize(640, 400);
                    mCameraDepthIR.setPreviewDisplay(getDepthIRSurfaceView().getHolder().getSurface());
                }
                mCameraDepthIR.startPreview(640, exposure);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is reached with null only if the UVCCamera constructor itself threw while no
            // camera was held before.
            if (mCameraDepthIR == null) {
                return;
            }


            // These types stream RGB at 1280x800. Other types keep the field values, 800x600 by
            // default.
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

                // Other device types do not support accuracy mode 1, so the user is told to switch
                // to quick scan.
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


            if (!binding.getIsShowLeftVideo()) {
                createProject(true);
            }

            // Waits 800 ms after the streams start before onDepthCameraOpened sends its device
            // commands.
            try {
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
                handlerBtn.sendEmptyMessageDelayed(20003, 3000);
            }


            mCameraDepthIR.setFrameCallback(frame -> {
                if (!inputStreamValid) {
                    return;
                }


                hasRgbReceive = true;
                int size = frame.remaining();
                // A fresh array is allocated for every frame and handed to the algorithm. The
                // field always refers to the latest frame.
                depths = new byte[size];
                frame.get(depths);
                // Frame header bytes 20 to 23 hold the timestamp, little-endian. For example,
                // bytes 0x10, 0x27, 0x00, 0x00 give 16 + 39*256 = 10000.
                int time = (depths[20] & 0xff)
                        + (depths[21] & 0xff) * 256
                        + (depths[22] & 0xff) * 256 * 256
                        + (depths[23] & 0xff) * 256 * 256 * 256;
                // Byte 9 is the frame type. Only type 1 can trigger a button action below.
                int frameType = depths[9] & 0xff;
                // Bytes 12 to 15 hold the device key state, also little-endian.
                int keyStatue1 = (depths[12] & 0xff)
                        + (depths[13] & 0xff) * 256
                        + (depths[14] & 0xff) * 256 * 256
                        + (depths[15] & 0xff) * 256 * 256 * 256;
                // Frames of type 0 always yield 0 here. A move from a type 0 frame to a type 1
                // frame with a nonzero key state therefore also counts as a change.
                keyStatue1 *= frameType;

                // a change of the device key state triggers the visible action button
                if (keyStatue != keyStatue1 && keyStatue != -1) {
                    // A stored value of -1 suppresses the action for one frame. The new state is
                    // still stored below.
                    if (canGetBtnFromDevice && frameType == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only one action runs per key change. The range-scan shortcut
                                // wins; otherwise the first visible button in this order is
                                // clicked.
                                if (!binding.getIsShowLeftVideo() && openCamera && rangeScanStatus.getVisibility() == View.VISIBLE) {
                                    mHandler.sendEmptyMessage(BtnClick.RGB_SCAN);
                                } else {
                                    if (binding.getIsShowLeftVideo()) {
                                        sendflag(0x200);
                                    }
                                    if (isShare) {
                                        return;
                                    }
                                    View view = findViewById(R.id.btn_upload);
                                    if (view.getVisibility() == View.VISIBLE) {
                                        view.performClick();
                                    } else if (findViewById(R.id.btn_start_scan).getVisibility() == View.VISIBLE) {
                                        findViewById(R.id.btn_start_scan).performClick();
                                    } else if (findViewById(R.id.btn_start).getVisibility() == View.VISIBLE) {
                                        findViewById(R.id.btn_start).performClick();
                                    } else if (findViewById(R.id.export).getVisibility() == View.VISIBLE) {
                                        findViewById(R.id.export).performClick();
                                    } else if (findViewById(R.id.textter).getVisibility() == View.VISIBLE) {
                                        findViewById(R.id.textter).performClick();
                                    }
                                }
                            }
                        });
                    }
                }
                // This is not updated while inputStreamValid is false, so the first frame after it
                // turns true compares against the last state seen before.
                keyStatue = keyStatue1;

                // depth_w and depth_h were set in openCamera before this callback was registered.
                // They describe what the algorithm expects, not the 640x800 stream size.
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

                    // Rendering happens before this frame is posted, so the render shows the
                    // previously posted RGB data.
                    render();

                    // The RGB frame carries its timestamp in its last four bytes, little-endian.
                    // Frames must be at least 4 bytes long.
                    int time = (jpgs[size - 4] & 0xff)
                            + (jpgs[size - 3] & 0xff) * 256
                            + (jpgs[size - 2] & 0xff) * 256 * 256
                            + (jpgs[size - 1] & 0xff) * 256 * 256 * 256;
                    algoInterface.postRGB(jpgs, size, rgb_w, rgb_h, time);
                }, 3);
            }

            sendRoot();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The popup is dismissed here as well, so it also closes when setup above threw.
        if (popupWinDevFinding != null) {
            popupWinDevFinding.dismiss();
        }


    }

}
