package com.garvevo.handyscan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvavel.algo.AlgoInterface;
import com.garvevo.database.TASK_TABLE;
import com.garvevo.handyscan.databinding.ActivityScanBinding;
import com.garvevo.modellist.ModelListActivity;
import com.garvevo.modellist.TaskManger;
import com.garvevo.net.NetCamera;
import com.garvevo.utils.DeviceType;
import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.Logger;
import com.garvevo.utils.PathConfig;
import com.garvevo.utils.SharedPreferenceUtil;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.UVCCamera;

import java.io.File;

public class ScanActivity extends MainScanActivity implements CameraDialog.CameraDialogParent {

    String TAG = getClass().getSimpleName();

    ActivityScanBinding binding;

    AlgoInterface algoInterface;

    NetCamera mNetCamera;

    /**
     * 预览相机对象
     **/
    private UVCCamera mCameraDepthIR;
    UVCCamera mCameraRGB;
    /**
     * 预览编码Surface
     **/
    protected Surface mDepthIRSurface;
    protected Surface mRgbSurface;
    /**
     * 用于保护预览和编码surface
     **/
    private final Object mSyncRGB = new Object();
    private final Object mSyncDepthIR = new Object();

    Button btnRGB;
    private int mCountDownSeconds;
    private Handler handler;
    Handler handlerBtn;
    boolean isStopBtn;
    boolean isProjectStarted;

    private boolean isMemoryBig;
    private boolean isAddSysTemp;
    private int recordeAllCount;
    private int btnClickCount;
    private int currentCheckPosition;
    /**
     * Each camera is destroyed and its surface released under that camera's own lock. The fields
     * are nulled afterwards, so a second call does nothing.
     */
    protected void closeCamera() {
        releaseCamera(mSyncRGB, mCameraRGB, mRgbSurface);

        releaseCamera(mSyncDepthIR, mCameraDepthIR, mDepthIRSurface);

        mCameraDepthIR = null;
        mCameraRGB = null;
        mDepthIRSurface = null;
        mRgbSurface = null;
    }

    /**
     * The third parameter takes either surface, whatever its name says.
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
        intent.putExtra("goViewfirst", true);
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
                        // The typed name is checked as a folder under PATH_DATA. If it already
                        // exists, a toast is shown and the task keeps its old name.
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

    public void btn_new() {
        Logger.i(TAG, "button new click ...");
        // Scan counters and flags return to their start values before getCurrentScanCheckFrameFun
        // is called.
        isProjectStarted = false;
        isMemoryBig = false;
        // 开启新扫描
        if (isNetMode) {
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


        // In USB mode, the second createProject call follows 300 ms later. The sleep blocks the
        // calling thread for that time.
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

        mCountDownSeconds = SharedPreferenceUtil.getCountDown();
    }

    int colorCheckedId;
    boolean isClipPlane;
    int valueGAIN;

    SeekBarHelper seekAE;
    SeekBarHelper seekGAIN;

    SeekBarHelper seekDepthExpose;
    SeekBarHelper seekDepthGain;


    /**
     * Holds the views of one labelled seek bar. update sets the bar and its text together and
     * skips whichever is null.
     */
    class SeekBarHelper {
        MySeekBarListener listener;
        View pan;
        TextView titleText;
        TextView valueText;
        SeekBar seekBar;

        public void update(int param) {
            if (seekBar != null) {
                seekBar.setProgress(param);
            }
            if (valueText != null) {
                valueText.setText(param + "");
            }
        }
    }


    /**
     * A new popup is inflated on every call. Only the pan for the chosen camera is shown.
     */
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
            // The depth exposure mode group is hidden, but updatePopUI still wires it, and
            // touching a depth bar checks its manual button.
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
            // Returning true consumes the back key, so it closes only the popup and not the
            // activity.
            if (keyCode == KeyEvent.KEYCODE_BACK) {//监听物理返回键
                popupWindow.dismiss();
                return true;
            }
            return false;
        });

        // The popup opens 10 px right of the anchor. It is raised by one anchor height for the
        // colour pan and by two for the depth pan.
        popupWindow.showAsDropDown(anchor, anchor.getWidth() + 10, 0 - anchor.getHeight() * (isColorCamera ? 1 : 2));

    }

    private void updatePopUI(View popView) {
        // Without a USB camera these fall back to 20, so the pan can still be built in network
        // mode.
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
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.auto:
                    if (!isNetMode) {
                        mCameraDepthIR.cmd("0x912", "3");
                    }
                    // After switching to auto, the pan is rebuilt 500 ms later from the camera's
                    // new readings. This reattaches fresh listeners to the same views.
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
        // Scan modes 2 to 5 force manual depth exposure, so the auto button is disabled for them.
        if (scantype == 2 || scantype == 3 || scantype == 4 ||scantype == 5) {
            rg.findViewById(R.id.auto).setClickable(false);
            rg.findViewById(R.id.auto).setEnabled(false);
        } else {
            rg.findViewById(R.id.auto).setClickable(true);
            rg.findViewById(R.id.auto).setEnabled(true);
        }
        int minExposeFinal=getExpodeFromPosition();
        // Only the network reading is clamped to [minExposeFinal, 10000], which keeps the computed
        // progress within 0..100.
        if (isNetMode) {
            curExpose = mNetCamera.getDepthExpose();
            if (curExpose < minExposeFinal) {
                curExpose = minExposeFinal;
            }
            if (curExpose > 10000) {
                curExpose = 10000;
            }
        }
        int maxExposeNew = 10000 - minExposeFinal;
        int curExposeNew = curExpose - minExposeFinal;
        // Exposure is shown as a percentage of the span from minExposeFinal to 10000. For example,
        // with min 2000 and current 6000, the span is 8000, the offset is 4000, and progress is
        // 50. minExposeFinal must stay below 10000 because the span is the divisor.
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
                    // Any drag on a depth bar first selects manual, which sends the manual-mode
                    // command before the new value.
                    RadioButton rb = (RadioButton) rg.findViewById(R.id.manual);
                    rb.setChecked(true);
                    // This is the inverse of the mapping above: progress 50 with min 2000 gives
                    // 2000 + 8000*50/100 = 6000. Integer division drops the remainder, so one step
                    // is span/100 exposure units.
                    int curExpose = finalMinExpose + (maxExposeNew * progress / 100);
                    if (isNetMode) {
                        // Register 0x910 always receives the exposure plus 2000, and 0x911 (or
                        // setExposeTime on USB) receives the exposure itself. Keep the two writes
                        // together and in this order.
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

        maxGain = isNetMode ? 256 : maxGain;
        int finalMaxGain = maxGain;
       // In network mode the gain runs up to 256 and is mapped through 16 progress steps. On USB
       // both limits come from getGainAbsMax. These limits are fixed here, and the listener below
       // captures them.
       int maxValue =isNetMode ? 16 :  mCameraDepthIR.getGainAbsMax();
        seekDepthGain = initDepthSeekPan(popView, R.id.depthGainPan, R.string.gain, null);
        seekDepthGain.titleText.setText(LanguageUtils.getStringByLocal(this, R.string.gain));
        // The depth gain bar has 10 steps. setMin exists only from API 26, so older versions start
        // at 0.
        seekDepthGain.seekBar.setMax(10);
        if (Build.VERSION.SDK_INT >= 26) {
            seekDepthGain.seekBar.setMin(1);
        }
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

        CheckBox clip = popView.findViewById(R.id.clipPlane);
        clip.setText(LanguageUtils.getStringByLocal(this, R.string.clip));
        clip.setChecked(isClipPlane);
        // The choice is kept in isClipPlane so the box shows it the next time the popup opens.
        clip.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isClipPlane = isChecked;
            algoInterface.setClipPlane(isChecked);
        });
    }



    /**
     * Only the listed device types get a 10 s watchdog. If neither a depth nor an RGB frame has
     * arrived by then, the device is rebooted and the activity finishes 4 s later. With no camera
     * object, nothing happens.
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
     * These flags are static, so they are shared by every instance and keep their value across
     * activity restarts until cleared.
     */
    public static boolean hasRgbReceive;
    public static boolean hasDeptchReceive;
    public DeviceType deviceType;
    boolean isNetMode;
    CountDownTimer rgbTimer;
    boolean isShowLine;
    RelativeLayout lineLayout;
    private void initRGBCameraParamListener(View popView) throws Exception {
        RadioGroup rg = (RadioGroup) popView.findViewById(R.id.rgbExposeMode);
        CheckBox clip = popView.findViewById(R.id.clipLine);
        clip.setChecked(SharedPreferenceUtil.showLine());
        // The preference is read back after being toggled, so isShowLine always matches the stored
        // value. INVISIBLE keeps the layout's space.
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
                        // The stored gain is written 30 ms after the switch to manual, so it
                        // follows the mode command instead of arriving in the same instant.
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
        // The listener is attached before the last choice is restored. This makes check() resend
        // that exposure mode to the camera each time the popup opens.
        rg.check(colorCheckedId);

        seekGAIN.seekBar.setMax(100);
        if (Build.VERSION.SDK_INT >= 26) {
            seekGAIN.seekBar.setMin(1);
        }
        seekGAIN.titleText.setText(LanguageUtils.getStringByLocal(this, R.string.gain));
        // valueGAIN holds the bar's 1..100 value, not the camera value, so it is restored to the
        // bar unchanged.
        seekGAIN.seekBar.setProgress(valueGAIN);
        seekGAIN.valueText.setText(valueGAIN + "");
        // The text follows the drag, but the camera gain is written only when the finger lifts.
        // This sends one command per gesture.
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
                    // Maps the 1..100 bar onto 1..25 for the USB camera: 100 gives 99*24/99+1 =
                    // 25, 50 gives 49*24/99+1 = 12, and 1 gives 1. Below API 26 the bar can reach
                    // 0, which also gives 1 because -24/99 truncates to 0. Network mode sends the
                    // raw 1..100 value instead.
                    mCameraRGB.setGain((valueGAIN - 1) * 24 / 99 + 1);
                }
            }
        });
    }

    /**
     * Same as initSeekPan, except the title comes straight from the resource id and the plus and
     * minus buttons are hidden.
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
        // 10000 is only a default, and both callers reset the max to 100 afterwards.
        seekBarHelper.seekBar.setMax(10000);
        if (listener != null) {
            seekBarHelper.listener = listener;
            seekBarHelper.listener.setUpdateTextView(seekBarHelper.valueText);
            seekBarHelper.seekBar.setOnSeekBarChangeListener(seekBarHelper.listener);

        }

        Button plus = seekBarHelper.pan.findViewById(R.id.plus);
        // Click steps by 1 and long press by 100. setProgress clamps to the bar's range. The
        // change is applied at once through the listener's stop handler.
        plus.setOnClickListener(v -> {
            seekBarHelper.seekBar.setProgress(seekBarHelper.seekBar.getProgress() + 1);
            seekBarHelper.listener.onStopTrackingTouch(seekBarHelper.seekBar);
        });
        plus.setOnLongClickListener(v -> {
            seekBarHelper.seekBar.setProgress(seekBarHelper.seekBar.getProgress() + 100);
            seekBarHelper.listener.onStopTrackingTouch(seekBarHelper.seekBar);
            return true;
        });

        Button reduce = seekBarHelper.pan.findViewById(R.id.reduce);
        reduce.setOnClickListener(v -> {
            seekBarHelper.seekBar.setProgress(seekBarHelper.seekBar.getProgress() - 1);
            seekBarHelper.listener.onStopTrackingTouch(seekBarHelper.seekBar);
        });
        reduce.setOnLongClickListener(v -> {
            seekBarHelper.seekBar.setProgress(seekBarHelper.seekBar.getProgress() - 100);
            seekBarHelper.listener.onStopTrackingTouch(seekBarHelper.seekBar);
            return true;
        });

        return seekBarHelper;
    }

    TASK_TABLE currentTask;
}
