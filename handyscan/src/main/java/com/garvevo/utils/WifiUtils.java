/*
 * A lazily created singleton keeps a WifiManager and a connection snapshot taken by getWifiInfo,
 * so getWifiInfo must run before disableWifi, enableWifi or a scan broadcast reaches the receiver.
 * Callers store a button callback through checkWifiIsDevice, and the tips dialog forwards its two
 * button presses to whatever callback is stored at click time. The inner receiver logs Wi-Fi
 * state, connection state and scan-result broadcasts, reading scan results through the shared
 * manager. jumpSetting opens the system Wi-Fi picker.
 */
package com.garvevo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.garvevo.view.WifiConnectTipsDialog;

import java.util.List;

public class WifiUtils {

    private final String TAG = WifiUtils.class.getSimpleName();
    private Context mContext;
    //wifi管理
    private WifiManager mWifiManager;
    //wifi
    private WifiInfo mWifiInfo;
    private List<WifiConfiguration> wifiConfigurations;
    private BroadcastReceiver wifiReceiver;
    //wifi连接提醒弹框
    private WifiConnectTipsDialog dialogWifiConnect;


    //网络请求
    private ConnectivityManager connectivityManager;
    private NetworkRequest requestNet;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Volatile so that double-checked locking in getmInstance never hands another thread a
     * reference to a partly built instance.
     */
    private static volatile WifiUtils mInstance;

    private WifiUtils() {
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static WifiUtils getmInstance() {
        if (null == mInstance) {
            synchronized (WifiUtils.class) {
                if (null == mInstance) {
                    mInstance = new WifiUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Caches the context, manager and connection info in fields instead of returning them; every
     * later call works on this snapshot until getWifiInfo is called again, and the singleton keeps
     * holding the given context.
     */
    public void getWifiInfo(Context mContext) {
        this.mContext = mContext;
        ///获取wifi管理类
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        ///wifi信息
        mWifiInfo = (WifiInfo) mWifiManager.getConnectionInfo();
        Log.e(TAG, "mWifiInfo000=" + mWifiManager.getWifiState());
        Log.e(TAG, "mWifiInfo111=" + mWifiInfo.getSSID() + ";workId=" + mWifiInfo.getNetworkId());
        Log.e(TAG, "mWifiInfo222=" + mWifiInfo.toString());

        if (Build.VERSION.SDK_INT >= 31) {

        } else if (Build.VERSION.SDK_INT >= 30) {


        } else {
        }
    }


    /**
     * 关闭指定wifi
     */
    public void disableWifi() {
        // Below API 29 it acts on the network id from the last getWifiInfo snapshot, which may
        // differ from the current connection; on API 29 and above nothing happens. An id of -1
        // means the snapshot had no network, so the call is skipped.
        if (Build.VERSION.SDK_INT < 29) {
            if (null != mWifiManager) {
                if (mWifiInfo.getNetworkId() != -1) {
                    boolean result = mWifiManager.disableNetwork(mWifiInfo.getNetworkId());
                    Log.e(TAG, "disableWifi-result=" + result);
                }
            }
        }
    }

    /**
     * 打开指定wifi
     */
    public void enableWifi() {
        // Mirrors disableWifi with the same API 29 limit and -1 check, passing true so the system
        // also tries to connect to that network.
        if (Build.VERSION.SDK_INT < 29) {
            if (null != mWifiManager) {
                if (mWifiInfo.getNetworkId() != -1) {
                    boolean result = mWifiManager.enableNetwork(mWifiInfo.getNetworkId(), true);
                    Log.e(TAG, "enableWifi-result=" + result);
                }
            }
        }
    }

    /**
     * 跳转到设置页面
     * 主要跳转到wifi列表页面，不过可能会由于手机不一样跳转到不同页面
     */
    public void jumpSetting(Context mContext) {
        Intent intent = new Intent();
        // Not every device opens the same screen for this action, so the result can differ between
        // phones.
        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        mContext.startActivity(intent);
    }

    public void checkWifiIsDevice(Context mContext) {
        // Passes null, which replaces any callback stored earlier, so dialog buttons then do
        // nothing.
        checkWifiIsDevice(mContext, null);
    }

    private WifiConnectBtnClickCallBack wifiConnectBtnClickCallBack;

    //保存弹框按钮的点击回调
    public void checkWifiIsDevice(Context mContext, WifiConnectBtnClickCallBack wifiConnectBtnClickCallBack) {
        // Only stores the callback; the dialog's listener reads this field when a button is
        // pressed.
        this.wifiConnectBtnClickCallBack = wifiConnectBtnClickCallBack;
    }


    /**
     * 网络切换弹框
     */
    private void showWifiConnectDialog(Context mContext) {
        // The dialog is built once per singleton and reused. Its listener reads
        // wifiConnectBtnClickCallBack at click time, so a newer callback takes effect without
        // rebuilding it.
        if (null == dialogWifiConnect) {
            dialogWifiConnect = new WifiConnectTipsDialog(mContext);
            dialogWifiConnect.setCanceledOnTouchOutside(false);//点击外部区域不消失
            dialogWifiConnect.setBtnClickCallBack(new WifiConnectTipsDialog.BtnClickCallBack() {
                @Override
                public void wifiSetTvCallBack() {//跳转wifi设置页面
                    if (null != wifiConnectBtnClickCallBack) {
                        wifiConnectBtnClickCallBack.wifiSetTvCallBack();
                    }
                }

                @Override
                public void wifiJumpOutCallBack() {//直接跳出使用
                    if (null != wifiConnectBtnClickCallBack) {
                        wifiConnectBtnClickCallBack.wifiJumpOutCallBack();
                    }
                }
            });
            dialogWifiConnect.show();
        }
        // On the first call the dialog was just shown, so this is skipped; on later calls it shows
        // the dialog again only if it was dismissed.
        if (!dialogWifiConnect.isShowing()) {
            dialogWifiConnect.show();
        }
    }

    /**
     * Non-static so it can use the outer TAG and mWifiManager; whoever registers it decides which
     * of the three actions it receives.
     */
    public class WifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {

                // A missing extra falls back to 0, the platform value of WIFI_STATE_DISABLING, so
                // it would be logged as disabling.
                int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifistate) {
                case WifiManager.WIFI_STATE_DISABLING:
                    Log.i(TAG, "正在关闭");
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    Log.i(TAG, "已经关闭");
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    Log.i(TAG, "正在打开");
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    Log.i(TAG, "已经打开");
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    Log.i(TAG, "未知状态");
                    break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                Log.i(TAG, "--NetworkInfo--" + networkInfo.toString());
                // Other states, such as disconnecting or suspended, get only the toString log
                // above.
                if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                    Log.i(TAG, "wifi没连接上");
                } else if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                    //连接上了
                    Log.i(TAG, "wifi连接上了");
                } else if (NetworkInfo.State.CONNECTING == networkInfo.getState()) {
                    //正在连接
                    Log.i(TAG, "wifi正在连接");
                }

            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                //当接收到附近可用的 wifi 改变的时候
                Log.e(TAG, "网络列表变化了");
                // Reads through the manager that getWifiInfo stored, so getWifiInfo has to have
                // run first.
                List<ScanResult> scanResults = mWifiManager.getScanResults();//为信道及其相对强度提供路由器描述符
                if (null != scanResults) {
                    for (ScanResult scanResult : scanResults) {
                        Log.e(TAG, "scanResult=" + scanResult.toString() + "\n");

                    }
                }
            }
        }
    }


    /**
     * wifi连接提醒弹框的按钮点击回调
     */
    public interface WifiConnectBtnClickCallBack {

        // 直接跳出使用
        public void wifiJumpOutCallBack();

        //跳转wifi设置页面
        public void wifiSetTvCallBack();

    }

    public void onDestroy() {
    }
}
