package com.garvevo.handyscan;
import android.opengl.GLSurfaceView;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.OnClick;

import com.syvavel.algo.AlgoInterface;
import com.syvavel.algo.OSGEGLView;
import com.garvevo.database.DbflowTaskDao;
import com.garvevo.database.TASK_TABLE;
import com.garvevo.handyscan.databinding.ActivityScanBinding;
import com.garvevo.net.NetCamera;
import com.garvevo.utils.DeviceType;
import com.garvevo.utils.FileUtils;
import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.Logger;
import com.garvevo.utils.PathConfig;
import com.garvevo.utils.SharedPreferenceUtil;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.util.HashMap;

public class ScanActivity extends MainScanActivity implements CameraDialog.CameraDialogParent {

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    String TAG = getClass().getSimpleName();
    ActivityScanBinding binding;                                         //  数据绑定
    private UVCCamera mCameraDepthIR;          //  USB相机参数
    private USBMonitor mUSBMonitor;
    AlgoInterface algoInterface;                               //  算法组件
    PopupWindow myPop;                                         //  弹出窗口
    private Handler handler;
    private int depth_w = 320;                                 //  深度信息的宽
    private int depth_h = 200;                                 //  深度信息的高
    private int ir_w = 640;                                    //  红外信息的宽
    private int ir_h = 400;                                    //  红外信息的高
    private int infraredW;                                     //  网络相机红外信息的宽
    private int infraredH;                                     //  网络相机红外信息的高
    OSGEGLView osgEGLView;                                     //  图像显示主控件
    String dirPath;                                            //  项目目录
    String projectName;                                        //  项目名称
    TASK_TABLE currentTask;                                      //  当前项目
    boolean isMeshing, isNetMode;
    boolean isRestart;
    Button btnHome;                                             //  回到主页按钮
    private boolean isNoMatch;                          //是否播放提示音
    /*************************************************MEMORY数据** start*******************************************************/
    private boolean isMemoryBig;                               //  内存是否超上限了
    private int centerProgressOut;
    private int centerProgressCount;
    private boolean isAddSysTemp;                              //  是否加入系统用的内存
    private int frameOnceCount;                                //  每次扫描的帧数据
    private int recordeAllCount;                               //  扫描时跟踪的帧数
    private int btnClickCount;                                 //  用户出发过几次状态
    private int scanStatue;                                    //  扫描的状态
    private int scanClick;
    private int currentCheckPosition;                           //  检查位置
    private int currentCheckFrame;
    private SettingActivity.ScanMode scanMode;
    private boolean isPopShow;    //扫描完成窗口是否展示
    /*************************************************MEMORY数据** end*********************************************************/
    boolean inputStreamValid = true;   //退出的时候使用，告诉线程退出
    private int depthCount;
    private int screenWidth;
    private CountDownTimer countDownTimer;

    public boolean isDeviceRGB;
    public DeviceType deviceType;
    boolean isProjectStarted;
    boolean isWorking;//扫描进度是在工作中的
    private double systemMemory;//系统保留内存
    String currentCacheDir;
    private boolean mIsCountDowning;//判断扫描之前的倒计时
    private int mCountDownSeconds;          //倒计秒数
    Handler handlerBtn;
    NetCamera mNetCamera;//网络相机，自定义

    /**
     * With true, registers a new project name, adds its task row, creates the project directory
     * and writes the camera parameters into it. With false, starts the algorithm on the project
     * set up by an earlier true call, so projectName and dirPath must already hold that project.
     */
    final void createProject(boolean regProjectName) {
        if (regProjectName) {//开始的时候注册名字,修改的时候不注册
            //注册项目名称
            projectName = TASK_TABLE.getNewTaskName();

            //保存当前任务信息
            currentTask = DbflowTaskDao.addTask(projectName, 1, "0", 8, System.currentTimeMillis());

            //创建项目目录
            dirPath = PathConfig.PATH_DATA + projectName + "/";
            new File(dirPath).mkdirs();
            currentCacheDir = PathConfig.PATH_DATA + projectName + "/cache";
            if (isNetMode) {
                getNETParams(mNetCamera, dirPath);
            } else {
                getUSBParams(mCameraDepthIR, dirPath);
            }
        } else {
            // Without a colour sensor the colour data file is removed from the project directory.
            if (!isDeviceRGB) {//不带彩色时删除彩色数据
                FileUtils.deleteFile(dirPath + "Prgb.bin");
            }


            if (deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
                SharedPreferenceUtil.setOMEScanObj(projectName);
            }
            if (deviceType == DeviceType.SENSE_PRO) {
                SharedPreferenceUtil.setSensorProScanObj(projectName);
            }
            // If called off the UI thread, isProjectStarted and depthCount are set before
            // algoInterface.start runs. Called from the UI thread, as btn_start does, the runnable
            // runs at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int mode = SharedPreferenceUtil.getScanMode();
                    // Scan modes outside 0 to 5 fall back to METHOD_FEATURE.
                    Constant.FuseMethod m = Constant.FuseMethod.METHOD_FEATURE;
                    int zmax = getZmax();
                    int _depth_w = depth_w;
                    int _depth_h = depth_h;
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
                    // The method is sent as the enum ordinal, so reordering FuseMethod constants
                    // changes the value the algorithm receives.
                    params.put("method", String.valueOf(m.ordinal()));
                    params.put("texture", String.valueOf(SharedPreferenceUtil.hasTextureColor() ? 1 : 0));
                    params.put("width", String.valueOf(_depth_w));
                    params.put("height", String.valueOf(_depth_h));
                    // Only POP and SENSE_PRO in network mode use the infrared size reported by the
                    // network camera. Everything else sends the fixed 640x400.
                    if (isNetMode && (deviceType == DeviceType.POP || deviceType == DeviceType.SENSE_PRO)) {
                        params.put("ir_width", String.valueOf(infraredW));//需要用网络发送过来的InfraredFrameWidth
                        params.put("ir_height", String.valueOf(infraredH));
                    } else {
                        params.put("ir_width", String.valueOf(ir_w));
                        params.put("ir_height", String.valueOf(ir_h));
                    }
                    params.put("scan_has_save", String.valueOf(SharedPreferenceUtil.getSaveFile()));
                    // Set back to true before start so stream threads stopped by an earlier
                    // completion keep reading.
                    inputStreamValid = true;
                    algoInterface.start(params);

                    // In RENDERMODE_WHEN_DIRTY a frame is drawn only on request, so the view would
                    // not show the new project otherwise.
                    if (osgEGLView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                        osgEGLView.requestRender();
                    }

                }
            });
            isProjectStarted = true;
            depthCount = 0;
        }
    }

    @OnClick
    public void btn_start(View v) {
        Logger.i(TAG, "button start click ..." + isMemoryBig);
        // At least one camera, USB or network, is required.
        if (mCameraDepthIR == null && mNetCamera == null) {
            Logger.i(TAG, "Please plugin 3D Camera ...");
            return;
        }

        // Starting is refused while the memory flag is set. Stop stays enabled so the user can
        // still finish the scan.
        if (isMemoryBig) {
            showToast(this, R.string.scan_paused_msg);
            Logger.i(TAG, "Memory too big ...");
            findViewById(R.id.btn_stop).setEnabled(true);
            return;
        }

        Logger.i(TAG, "createProject ..." + isProjectStarted);
        // The algorithm is started only once per project, while isProjectStarted is false.
        if (!isProjectStarted) {
            createProject(false);
        }

        //先倒计时再开始扫描的需求
        if (!mIsCountDowning) {
            mIsCountDowning = true;
            mCountDownSeconds = SharedPreferenceUtil.getCountDown();

            if (mCountDownSeconds == 0) {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(5, 500);
                }
            } else {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(5, 0);
                }
            }

        }


        // Every scan control is disabled here. realStart re-enables them.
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
        // The voice toggle drives both the button's selected state and the saved audio preference.
        // Without a device type nothing changes.
        isNoMatch = !isNoMatch;
        closeMedia();
        findViewById(R.id.voice).setSelected(isNoMatch);
        SharedPreferenceUtil.setHasAudio(isNoMatch);
    }

    /**
     * 开始扫描或者继续对准动作
     */
    private void realStart() {
        // Resumes the algorithm and swaps start for pause. Undo, redo and delete stay off while
        // scanning.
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
        // Pausing enables undo, redo and delete and shows the colour settings again.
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
        // Guards against stacking completion popups. Every way out of the popup (complete,
        // restart, close) sets isPopShow back to false.
        if (isPopShow) return;
        isPopShow = true;

        // The scan is paused only when the memory limit has not been reached.
        if (isMemoryBig == false) {
            btn_pause(v);
        }
        findViewById(R.id.btn_stop).setPressed(true);
        View layout = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        String s = LanguageUtils.getStringByLocalId(R.string.complete);
        Log.e(TAG, "btn_stop-len=" + s.length());
        // A completion label of 10 or more characters removes the centre button's space with GONE.
        // Shorter labels keep that space with INVISIBLE.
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
        // The popup is half the screen width and not focusable.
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
                // Latches once: after allocated memory has exceeded 100, isAddSysTemp stays true.
                if (!isAddSysTemp) {
                    double am = getAllocatedMemory();
                    Logger.i(TAG, "stop click ..." + am);
                    if (am > 100) {
                        isAddSysTemp = true;
                    }
                }

                // Accumulates the frames of every finished segment. btnRestart compares this total
                // with currentCheckFrame.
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
                // With immediate cloud on, fusion starts now and the post-processing and restart
                // buttons stay disabled. Otherwise they are enabled, with texture only when
                // texture colour is on.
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
                // Tells the input threads to exit and stops the network camera from continuing.
                inputStreamValid = false;
                if (mNetCamera != null) mNetCamera.setCanContinue(false);
                closeMedia();
            }
        });
        Button btnRight = (Button) layout.findViewById(R.id.btnRight);
        btnRight.setText(R.string.restart);
        btnRight.setBackground(this.getResources().getDrawable(R.drawable.bg_btn_trans));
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

    private void doFuse() {
        double am = getAvailMemory();
        Logger.i(TAG, "button doFuse click ..." + "am=" + am);
        // Fusion needs at least 1000.0 available memory. Below that only the dialog is shown and
        // no state changes.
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

    private void doMesh() {
        double am = getAvailMemory();
        Logger.i(TAG, "button doMesh click ..." + "am=" + am);
        // Same 1000.0 threshold as doFuse. btnClickCount counts only mesh requests that pass it.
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
        // "Yes" (fill holes) posts message 20007 and "no" posts 20006 to handlerBtn.
        btnRight.setOnClickListener(v -> {
            Logger.i(TAG, "mesh fill hole selected ...");
            pop.dismiss();
            handlerBtn.sendEmptyMessageAtTime(20007, 300);

        });
        Button btnLeft = (Button) layout.findViewById(R.id.btnLeft);
        btnLeft.setText(R.string.no);
        btnLeft.setOnClickListener(v -> {
            Logger.i(TAG, "mesh fill hole canceled ...");
            pop.dismiss();
            handlerBtn.sendEmptyMessageAtTime(20006, 300);
        });
    }

    @OnClick
    public void btn_undo(View v) {
        Logger.i(TAG, "button undo click ...");
        algoInterface.undo();
    }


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

        // A restart needs at least 1000.0 available memory, at most three restarts, and
        // recordeAllCount below currentCheckFrame. The counter goes up before its check, so
        // restarts 1, 2 and 3 pass and the fourth is refused. Each refusal sets isMemoryBig and
        // zeroes frameOnceCount, and btn_start then refuses to scan.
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
        // The algorithm is resumed only when scanStatue is positive, then both scan counters are
        // reset to 0.
        if (scanStatue > 0) algoInterface.resume();
        scanClick = 0;
        scanStatue = 0;
        // Drops the countdown timer and clears the centre progress counters for the new segment.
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
        // The USB monitor is re-registered once per restart flag, and only if it is not already
        // registered.
        if (isRestart && mUSBMonitor != null) {
            isRestart = false;
            if (!mUSBMonitor.isRegistered())
                mUSBMonitor.register();//开启监听USB设备
        }

    }

    @OnClick
    public void btn_redo(View v) {
        Logger.i(TAG, "button redo click ...");
        // A failing redo is logged instead of ending the activity.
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

        // This local popup shadows the field, so the completion popup held in myPop is unaffected.
        // It is focusable, unlike the completion popup.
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

                // After removal the memory flag is cleared so btn_start can scan again.
                isMemoryBig = false;

                // Removal and redraw share one try, so a failed remove skips the redraw but keeps
                // the buttons as set above.
                try {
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
}
