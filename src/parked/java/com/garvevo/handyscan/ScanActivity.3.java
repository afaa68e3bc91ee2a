package com.garvevo.handyscan;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syvavel.algo.AlgoInterface;
import com.garvevo.handyscan.databinding.ActivityScanBinding;
import com.garvevo.net.NetCamera;
import com.garvevo.net.NetMonitor;
import com.garvevo.utils.DeviceTypeUtils;
import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.Logger;
import com.garvevo.utils.SharedPreferenceUtil;
import com.garvevo.utils.WifiUtils;
import com.garvevo.view.CenterFullDialog;
import com.garvevo.view.NoTextureNoticeDialog;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import java.util.List;

/**
 * Scan screen. It reaches the device in one of two ways: through NetMonitor when network mode is
 * saved in preferences, or through USBMonitor otherwise. It also owns the algorithm instance and
 * releases everything on destroy.
 */
public class ScanActivity extends MainScanActivity implements CameraDialog.CameraDialogParent
{
    String TAG = getClass().getSimpleName();
    ActivityScanBinding binding;

    CenterFullDialog centerFullDialog;

    private DeviceAdapter adapter;
    AlgoInterface algoInterface;
    private CountDownTimer countDownTimer;
    UVCCamera mCameraRGB;
    NetCamera mNetCamera;
    NetMonitor mNetMonitor;
    private USBMonitor mUSBMonitor;
    PopupWindow myPop;
    private NoTextureNoticeDialog noTextureNoticeDialog;
    boolean inputStreamValid = true;
    boolean isNetMode;
    boolean isShowLine;
    private Handler handler;
    Handler handlerBtn;
    private boolean wifiConnectSet;
    String[] permissions;
    List<String> mPermissionList;
    boolean isRestart;
    private final NetMonitor.NetCameraListener mNetMonitorListener;
    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener;
    boolean isWorking;
    boolean isMeshing;
    private boolean isNoMatch;

    //control
    private boolean permissionGetOKFlag;
    private boolean onCreateFlag;

    public static void startScanActivity(Context mContext, String ip) {
        Intent it = new Intent(mContext, ScanActivity.class);
        mContext.startActivity(it);
    }

    private SettingActivity.ScanMode scanMode;
    public static boolean hasDeptchReceive = false;
    public static boolean hasRgbReceive = false;

    private double totalMemory = 0;
    private double systemMemory = 0;

    RelativeLayout lineLayout;

    //modelController
    boolean scanWithRGB = false;

    //timer
    CountDownTimer rgbTimer;

    private int screenWidth;

    /**
     * This start-up block also appears in onCreate, and each copy runs only if the other side's
     * flag is already set. So whichever of permission grant and onCreate finishes last starts the
     * monitor, and the monitor starts once.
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
                    handler.sendEmptyMessageDelayed(1, 30000);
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
                            // Message 1 is queued 30 s out when monitoring starts. It is removed
                            // so it cannot fire while monitoring is stopped.
                            handler.removeMessages(1);
                            handler.sendEmptyMessageDelayed(2, 0);
                            handler.sendEmptyMessageDelayed(4, 200);
                        }
                    }
                    @Override
                    public void wifiJumpOutCallBack() {

                    }
                });

            } else {
                // onStart may already have run while mUSBMonitor was still null, so the monitor is
                // registered here instead of waiting for the next onStart.
                Logger.i(TAG,"onCreate USBMonitor ...");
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
                handler.sendEmptyMessageDelayed(3, 100);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.i(TAG,"onResume ...");
        // The flag is set only by the WLAN callback, and that callback is created only after
        // mNetMonitor is assigned. That is why mNetMonitor is used here without a null check.
        if(wifiConnectSet) {
            wifiConnectSet = false;

            mNetMonitor.startMointer();
            if(handler != null) {
                handler.sendEmptyMessageDelayed(1, 30000);
            }
            if(handler != null) {
                handler.sendEmptyMessageDelayed(3, 100);
            }
        }
    }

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.i(TAG,"onCreate ..." + permissionGetOKFlag + ";brand=" + Build.BRAND.toLowerCase());

        isNoMatch = SharedPreferenceUtil.hasAudio();
        isNetMode = SharedPreferenceUtil.isNetMode();
        // These flags are static and outlive any single activity instance, so each new screen
        // resets them.
        hasRgbReceive = false;
        hasDeptchReceive = false;
        screenWidth = DeviceTypeUtils.getScreenWidth(this);
        int screenHeight = DeviceTypeUtils.getScreenHeight(this);
        Log.e(TAG,"onCreate--screenWidth=" + screenWidth + ";screenHeight=" + screenHeight);

        // Runs only when permissions were granted before this point. Otherwise permissionGetOK
        // does the same work once onCreateFlag is set.
        if(permissionGetOKFlag) {
            if (isNetMode) {
                Logger.i(TAG,"onCreate NetMode ...");
                mNetMonitor = new NetMonitor();
                mNetMonitor.setListener(mNetMonitorListener);

                // Start NetMonitor
                mNetMonitor.startMointer();
                if(handler != null) {
                    handler.sendEmptyMessageDelayed(1, 30000);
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
                            handler.removeMessages(1);
                            handler.sendEmptyMessageDelayed(2, 0);
                            handler.sendEmptyMessageDelayed(4, 200);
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
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = ActivityScanBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.setIsShowLeftVideo(false);

        initView();
        initListener();

        isShowLine = SharedPreferenceUtil.showLine();
        lineLayout = findViewById(R.id.lineLayout);
        if(isShowLine) {
            lineLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the line layout keeps its space and the rest of the
            // layout does not shift.
            lineLayout.setVisibility(View.INVISIBLE);
        }

        algoInterface = new AlgoInterface();

        scanWithRGB = SharedPreferenceUtil.hasTextureColor();
        totalMemory = getTotalMemory();
        getAvailableMemory();

        getCurrentScanCheckFrameFun();

        if(permissionGetOKFlag) {
            Logger.i(TAG,"sendEmptyMessageDelayed(MSG_SHOW_FINDING, 0)");
            if(handler != null) {
                handler.sendEmptyMessageDelayed(3, 100);
            }
        }

        scanMode = SettingActivity.ScanMode.getMode(SharedPreferenceUtil.getScanMode());

        // Set last, so a permissionGetOK arriving after this point sees a fully built screen with
        // binding and handler in place.
        onCreateFlag = true;
    }

    /**
     * All values are in MB. If the computed free memory (total minus own PSS minus systemMemory)
     * is below 2000, the smaller of it and the system's availMem is used. Example: total 3800,
     * alloc 2000, sys 0 gives 1800; with availMem 1200 the result is 1200. A computed 5500 would
     * be returned as is.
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

    private double getTotalMemory() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        double total = mi.totalMem / (1024.0 * 1024);
        return total;
    }

    private double getAvailMemory() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        double available = mi.availMem / (1024.0 * 1024);
        return available;
    }

    /**
     * Returns this process's total PSS in whole MB. The KB value is integer-divided, so 153700 KB
     * gives 150. The result is 0 when the query fails or PSS is negative.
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


    //promote: device not found
    PopupWindow popupWinDevNotFound;
    private void showDeviceNotFound(int titleId, int contentId, boolean isUseModel) {
        showDeviceNotFound(LanguageUtils.getStringByLocal(this, titleId), LanguageUtils.getStringByLocal(this, contentId), isUseModel);
    }

    /**
     * Tapping the image or the text opens the help dialog. Confirm closes the popup and finishes
     * the activity.
     */
    private void showDeviceNotFound(String title, String content, boolean isUseModel) {

        if(handler != null) {
            handler.sendEmptyMessageDelayed(4, 200);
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
            // Showing a popup on the window of a finishing activity throws, so that case is
            // skipped.
            if(!isFinishing()) {
                popupWinDevNotFound.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button centerBtn = layout.findViewById(R.id.centerBtn);
        centerBtn.setText(R.string.confirm);
        centerBtn.setOnClickListener(v -> {
            Logger.i(TAG,"button confirm click, PopWindow Device Not Found dimiss ...");
            popupWinDevNotFound.dismiss();
            popupWinDevNotFound = null;
            finish();
        });
    }

    private boolean isCenterFullDialogShow;
    /**
     * The flag stops a second tap from stacking dialogs. It is cleared by the close button and in
     * onStop.
     */
    private void showContentDsDialog(boolean isUseModel) {
        if(isCenterFullDialogShow) {
            return;
        }
        isCenterFullDialogShow = true;
        if(centerFullDialog == null) {
            // Built once and reused later. Because the dialog cannot be cancelled, the close
            // button below is the only way to dismiss it, which keeps isCenterFullDialogShow in
            // step with what is on screen.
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

    //pop window: device finding
    PopupWindow popupWinDevFinding;
    private void showDeviceFinding(int textId) {
        showDeviceFinding(LanguageUtils.getStringByLocal(this, textId));
    }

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
        isRestart = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        Logger.i(TAG,"onStart ..." + binding.getIsShowLeftVideo() + ";input="+ inputStreamValid);
        // Pairs with the unregister in onStop, so USB events are received only while the screen is
        // visible.
        if(!binding.getIsShowLeftVideo()) {
            if (mUSBMonitor != null && !mUSBMonitor.isRegistered()) {
                mUSBMonitor.register();
            }
        }

        // On return from the stopped state, the device list is redrawn.
        if(isRestart) {
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered on every stop; onStart registers it again.
        if(mUSBMonitor != null) {
            mUSBMonitor.unregister();
        }

        if(centerFullDialog != null && centerFullDialog.isShowing()) {
            centerFullDialog.dismiss();
            isCenterFullDialogShow = false;
        }

        // Drops pending button messages so they do not run while the screen is hidden.
        if(handlerBtn != null) {
            handlerBtn.removeMessages(20000);
            handlerBtn.removeMessages(20011);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(noTextureNoticeDialog != null && noTextureNoticeDialog.isShowing()){
            noTextureNoticeDialog.dismiss();
            noTextureNoticeDialog = null;
        }

        // Cleared first, so stream handling that checks this flag stops before the sources are
        // torn down.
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
            // A non-null mNetCamera marks network mode, and only the network side is stopped.
            // Otherwise the USB camera and its monitor are closed.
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

            // Ends the whole process, so all releases above must be finished before this line.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving during a scan or meshing needs confirmation; otherwise the screen finishes at
        // once.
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
}
