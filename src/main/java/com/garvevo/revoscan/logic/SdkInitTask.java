/*
 * Starts the camera SDK and wires USB device handling into a camera manager when run. It
 * initialises the SDK, points the SDK log at its configured path and registers the manager's
 * camera-change callback. If the manager has no USB receiver yet, it then fills in the manager's
 * USB service, permission PendingIntent and receiver, and registers that receiver for attach,
 * detach and permission broadcasts. It always ends by passing the manager to handleUsbReceived.
 */
package com.garvevo.revoscan.logic;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.garvevo.common.BaseApplication;
import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.revoscan.comm.PathConfig;

import app.common.LogUtil;

/**
 * SDK初始化任务类，实现Runnable接口，初始化相机SDK并注册USB广播接收器
 */
public final class SdkInitTask implements Runnable {
    /**
     * The task reads the manager's camera callback and writes its USB fields.
     */
    public final NewCameraMgr cameraMgr;

    /**
     * 构造函数
     *
     * @param cameraMgr 相机管理器实例
     */
    public SdkInitTask(NewCameraMgr cameraMgr) {
        this.cameraMgr = cameraMgr;
    }

    @SuppressLint("WrongConstant")
    @Override
    public final void run() {
        LogUtil.info("sdkInit...");

        // 初始化相机SDK
        LogUtil.info("sdk_init, ret=" + CameraSdkProcessor.sdkInit());

        // 启动相机日志
        CameraSdkProcessor.setCameraLogStart(PathConfig.PATH_CAMERA_SDK_LOG);

        // 设置相机变更回调
        CameraSdkProcessor.setCameraChangeCallback(cameraMgr.cameraChangeCallback);

        // 初始化USB相关组件
        if (cameraMgr.usbReceiver == null) {
            // 获取USB管理器
            cameraMgr.usbManager = (UsbManager) BaseApplication.instance.getSystemService("usb");

            // 创建权限意图
            if (Build.VERSION.SDK_INT >= 34) {
                // This runs only when usbReceiver is null, so running the task again registers no
                // second receiver. The intent action matches the third filter action, so the
                // permission reply reaches the same receiver.
                cameraMgr.permissionIntent = PendingIntent.getBroadcast(
                        BaseApplication.instance,
                        0,
                        new Intent("com.android.example.USB_PERMISSION"),
                        50331648
                );
            } else {
                cameraMgr.permissionIntent = PendingIntent.getBroadcast(
                        BaseApplication.instance,
                        0,
                        new Intent("com.android.example.USB_PERMISSION"),
                        33554432
                );
            }

            // 创建USB广播接收器
            cameraMgr.usbReceiver = cameraMgr.new UsbReceived();

            // 注册USB广播接收器
            IntentFilter filter = new IntentFilter();
            // Attach and detach are system USB actions. The permission action is the app's own and
            // must stay equal to the intent's action above.
            filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
            filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            filter.addAction("com.android.example.USB_PERMISSION");

            // 根据Android版本注册广播接收器
            if (Build.VERSION.SDK_INT >= 26) {
                // From API 26 the overload with a flags argument is used; older versions register
                // without flags.
                BaseApplication.instance.registerReceiver(cameraMgr.usbReceiver, filter, 2);
            } else {
                BaseApplication.instance.registerReceiver(cameraMgr.usbReceiver, filter);
            }
        }

        // 处理USB设备
        NewCameraMgr.handleUsbReceived(cameraMgr);
    }
}
