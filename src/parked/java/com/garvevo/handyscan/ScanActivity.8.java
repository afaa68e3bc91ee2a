package com.garvevo.handyscan;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.garvevo.handyscan.databinding.ActivityScanBinding;
import com.garvevo.handyscan.fragment.SettingsFragment;
import com.garvevo.utils.DeviceType;
import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.SharedPreferenceUtil;
import com.garvevo.view.NoTextureNoticeDialog;
import com.garvevo.view.VideoSurfaceView;
import com.garvevo.view.VideoTextureView;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.UVCCamera;
import java.io.IOException;

public class ScanActivity extends MainScanActivity implements CameraDialog.CameraDialogParent {
    public DeviceType deviceType;
    String TAG = getClass().getSimpleName();
    ProgressBar processBar;
    Button btnRGB;

    public boolean isDeviceRGB;

    //customize cameraSurface
    private VideoTextureView depthCameraSurfaceTwo;
    private VideoTextureView rgbCameraSurfaceTwo;

    private NoTextureNoticeDialog noTextureNoticeDialog;
    private PopupWindow wifiLoadingPw;
    private String curName;

    private double totalMemory;

    private int currentCheckFrame;
    private Handler handler;
    private int centerProgressOut;

    /**
     * Tries an int parse first, then a decimal parse truncated toward zero. For example, "12"
     * gives 12, "3.7" gives 3, and "abc", null or blank give defValue. A value too large for int,
     * such as "3000000000", fails the int parse and the double cast clamps it to
     * Integer.MAX_VALUE.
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

    private void checkCenterProgress(int centerProgress) {
        // The first non-zero progress is latched as the reference value. A zero leaves the
        // reference unset, so the next call latches instead.
        if (centerProgressOut == 0) {
            centerProgressOut = centerProgress;
        }
        // The simulated progress runs only while the real value is below 40 and still equals the
        // latched value. Any change, or reaching 40, cancels it.
        if (centerProgress < 40) {
            if (centerProgress == centerProgressOut) {
                if (countDownTimer == null) {

                    centerProgressCount=centerProgress;
                    // Runs for 120 s with a tick every 5 s, and each tick advances the bar by one,
                    // so the bar moves up by roughly 24 steps at most. The timer is only cancelled
                    // and never cleared here, so this method will not start a second one.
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

    private CountDownTimer countDownTimer;
    private int centerProgressCount;
    private SettingActivity.ScanMode scanMode;

    /**
     * rotation 0 or 1 turns +90 degrees and anything higher turns -90. Each call starts from 0, so
     * turns do not accumulate. fillAfter keeps the final angle once the 50 ms animation ends.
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

    /**
     * Returns 0 when the params cannot be read, for example with no player yet, which sets it
     * apart from a real speed.
     */
    public float getPlaySpeed() {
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
            // HighAccuracy ignores the device type.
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
                // Only POP2 or OME with accuracy mode 1 narrow this to 150..300 with z 500. Every
                // other device here gets 150..400 with z 600.
                boolean accuracyMode = (deviceType == DeviceType.POP2 || deviceType == DeviceType.OME)
                        && SharedPreferenceUtil.getAccuracyMode() == 1;
                dmax = accuracyMode ? 300 : 400;
                return accuracyMode ? 500 : 600;
            default:
                return 600;
        }
    }

    private UVCCamera mCameraDepthIR;
    private void render() {
    }

    MediaPlayer mediaPlayer;


    private void playAssetsAudio(String fileUrl, Context context) {
        curName= fileUrl;
        Log.d(TAG, "playAssetWordSound: try to play assets sound file. -> " + fileUrl);
        AssetFileDescriptor afd = null;
        // While the restart button is visible, any playing sound is stopped and nothing new is
        // loaded. curName is still updated.
        if (binding.btnRestart.getVisibility() == View.VISIBLE) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            return;
        }

        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            afd = context.getApplicationContext().getAssets().openFd(fileUrl);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepareAsync();
            // With looping on, the completion listener does not fire during normal playback.
            // Playback starts only from onPrepared, since prepareAsync returns before the player
            // is ready.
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
            if (afd != null) {
                try {
                    afd.close();
                } catch (Exception ex) {
                    Log.e(TAG, "Exception close fd: ", ex);
                }
            }
        } finally {
            // The descriptor is closed once setDataSource has returned. The player does not need
            // it open afterwards.
            try {
                if (null != afd) {
                    afd.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Finally, close fd ", e);
            }
        }
    }

    AlertDialog dialog;
    PopupWindow myPop;

    int dmin;
    int dmax;

    Integer ae;
    Integer global_gain;
    Integer gr;
    Integer r;
    Integer b;
    Integer gb;

    enum PARAM_TYPE {
        AE,
        GAIN,
        R,
        B,
        GR,
        GB
    }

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
            // Progress 0 is shown as 1 to match the floor applied in onStopTrackingTouch.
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

            // This call receives the six gain fields as they were before this drag. Only the field
            // for this listener's type is changed afterwards.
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

    class SurfaceCallback implements SurfaceHolder.Callback {
        VideoSurfaceView videoSurfaceView;

        SurfaceCallback(VideoSurfaceView videoSurfaceView) {
            this.videoSurfaceView = videoSurfaceView;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            videoSurfaceView.startDrawThread();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            videoSurfaceView.stopDraw();
        }
    }

    class VideoSurfaceCallback implements SurfaceHolder.Callback {
        VideoSurfaceView videoSurfaceView;
        VideoSurfaceCallback(VideoSurfaceView videoSurfaceView) {
            this.videoSurfaceView = videoSurfaceView;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            videoSurfaceView.startDrawThread();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            videoSurfaceView.stopDraw();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    ActivityScanBinding binding;

    class SeekBarHelper {
        View pan;
        SeekBar seekBar;
        TextView titleText;
        TextView valueText;
        MySeekBarListener listener;
        /**
         * Either view may be missing, and each is updated only when present.
         */
        public void update(int val){
            if (seekBar !=null) {
                seekBar.setProgress(val);
            }
            if (valueText != null) {
                valueText.setText("" + val);
            }
        }
    }

    private boolean usbCameraOk;

    /**
     * The bands do not overlap, so exactly one applies. For example, 5500 gives 2000 and 3999
     * gives 800. A NaN matches no band and leaves currentCheckFrame unchanged.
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

    private int recordeAllCount;

    @Override
    public void onDialogResult(boolean canceled) {

    }



    private void checkMiniScanMode() {

        Log.e(TAG, "checkMiniScanMode----" + SharedPreferenceUtil.getScanMode());

        if (deviceType == DeviceType.MINI) {
            // On MINI only stored modes 0, 1 and 4 are kept. Any other mode is rewritten to
            // Fecture. The ordinal is written from SettingsFragment.ScanMode but read back through
            // SettingActivity.ScanMode, so the two enums must list modes in the same order.
            if (SharedPreferenceUtil.getScanMode() != 0
                    && SharedPreferenceUtil.getScanMode() != 1
                    && SharedPreferenceUtil.getScanMode() != 4) {
                SharedPreferenceUtil.setScanMode(SettingsFragment.ScanMode.Fecture.ordinal());
                scanMode = SettingActivity.ScanMode.getMode(SharedPreferenceUtil.getScanMode());
                Toast.makeText(this, LanguageUtils.getStringByLocalId(R.string.mini_type_no_suport_mode), Toast.LENGTH_LONG).show();
            }
        }


    }
    private void checkMiniHaveTextureColor() {
        if (deviceType == DeviceType.MINI) {
            // This applies only to a MINI without RGB. The preference was just set false, so the
            // button always ends up INVISIBLE here.
            if (!isDeviceRGB &&SharedPreferenceUtil.hasTextureColor()){
                SharedPreferenceUtil.setHasTextureColor(false);
                if (btnRGB!=null){
                    btnRGB.setVisibility(SharedPreferenceUtil.hasTextureColor() ? View.VISIBLE : View.INVISIBLE);
                }
                Toast.makeText(this, LanguageUtils.getStringByLocalId(R.string.mini_type_no_suport_color), Toast.LENGTH_LONG).show();
            }
        }


    }

    private void showNoEleDialog() {
        boolean isSamsung = Build.BRAND.toLowerCase().equals("samsung");
        // The notice shows on Samsung devices until the user ticks the box. The preference stores
        // the inverse of the checkbox, so ticked saves false.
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
                    SharedPreferenceUtil.setStoreBoolean("samsung_show", !isChecked);
                }
            });
            dialog = new AlertDialog.Builder(this).setView(dialogView).show();
            // This is set after show(), so it takes effect on the dialog already displayed.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!usbCameraOk && handler != null) {
                        // After the Samsung notice is dismissed, message 0 follows in 7000 ms
                        // (10*1000-3000), and only if the USB camera is not yet ready. Without the
                        // notice it follows in 10000 ms unconditionally.
                        handler.sendEmptyMessageDelayed(0, 10 * 1000 - 3000);
                    }
                }
            });

        } else {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(0, 10 * 1000);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While myPop is showing, every touch is swallowed and no view in the activity receives
        // it.
        if (myPop != null && myPop.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The result is 5000 unless the device is POP2, OME, RANGE or MINI and the mode is listed.
     * Head keeps 5000 on every device. scanMode is switched on only for those four devices, so a
     * null mode matters only there.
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

    /**
     * Modes not listed, including Head, Fecture and Marker, keep 16. A null deviceType falls into
     * the non-RANGE branch.
     */
    private int getGainAbsFromPositionForNet() {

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
    /**
     * A null deviceType returns 0 before scanMode is read. Head returns 0 for every device.
     */
    private int getGainAbsFromPosition() {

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
                allocatedMemory=getAllocatedMemory();
                double front1=((double) totalMemory-allocatedMemory)/2;
                double totalUserD=recordeAllCount * 0.70 * 2;
                Log.e("Logger", "front1="+front1+";last="+totalUserD+";count="+recordeAllCount);
                if (front1-totalUserD<=0){
                    return false;
                }

            }
        } else {
            // At 6000 and above only available memory is used, with 1000 of headroom. For example,
            // 2000 frames need 2000*0.70*1.5 = 2100, so available memory must exceed 1100.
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
        // The dialog is created once and reused. It is shown only when it is not already visible,
        // so repeated calls do not stack it.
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
            // The popup is built once and reused, with a width of a quarter of the real screen
            // width; for example, 1920 px gives 480 px.
            wifiLoadingPw = new PopupWindow(dialogView, widthPixels / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            wifiLoadingPw.setBackgroundDrawable(null);
        }
        // Showing a window for a finishing activity fails, so this is checked before the call and
        // the call itself is guarded.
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

    public Display getDispaly(Context context) {
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    private void hideWifiLoadingDialog() {
        if (wifiLoadingPw != null && wifiLoadingPw.isShowing()) {
            wifiLoadingPw.dismiss();
        }
    }


}
