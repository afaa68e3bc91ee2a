/*
 * Passes BleManager callbacks on to LiveData fields that pages observe. The constructor adds the
 * instance to the BleManager singleton's listener list through a weak reference, and onCleared
 * removes it again. Between those two calls, each callback posts its value with postValue, so
 * callbacks may come from any thread while observers receive the values on the main thread. Events
 * with no payload post null to a Void LiveData. If one is posted several times before the main
 * thread runs, observers may see only one delivery. connectDevice is static and runs a
 * BleConnectTask on a new thread.
 */
package com.garvevo.revoscan.ble.vm;

import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.MutableLiveData;

import com.garvevo.common.base.viewmodule.BaseViewModule;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.bean.BleDeviceInfo;

import java.lang.ref.WeakReference;

import app.common.LogUtil;

import ble.manager.BleConnectTask;
import ble.manager.BleManager;

import callback.BleCallback;
import callback.BleLink;

public class BaseBleViewModel extends BaseViewModule implements BleCallback {

    // 蓝牙连接状态
    public final MutableLiveData<Boolean> connectionState = new MutableLiveData<>();

    public BleLink connection;

    // 已连接设备信息
    public final MutableLiveData<BleDeviceInfo> deviceInfo = new MutableLiveData<>();

    // 已连接设备
    public final MutableLiveData<BleDevice> connectedDevice = new MutableLiveData<>();

    // 断开连接设备
    public final MutableLiveData<BleDevice> disconnectedDevice = new MutableLiveData<>();

    // 扫描发现的设备
    public final MutableLiveData<BleDevice> foundDevice = new MutableLiveData<>();

    // 正在连接事件
    public final MutableLiveData<Void> connectingEvent = new MutableLiveData<>();

    // 开始扫描事件
    public final MutableLiveData<Void> scanStartEvent = new MutableLiveData<>();

    // 停止扫描事件
    public final MutableLiveData<Void> scanStopEvent = new MutableLiveData<>();

    // 错误事件
    public final MutableLiveData<Void> errorEvent = new MutableLiveData<>();

    // Reply read: the next command may be written.
    public final MutableLiveData<Void> readSuccessCanWrite = new MutableLiveData<>();

    /**
     * Uses no instance state. Each call starts a separate thread for the device's underlying
     * BluetoothDevice.
     */
    public static void connectDevice(BleDevice device) {
        LogUtil.info("==============");
        BleManager manager = BleManager.getInstance();
        BluetoothDevice dev = device.dev;
        new Thread(new BleConnectTask(manager, dev)).start();
    }


    /**
     * Because registration happens here, every subclass instance starts listening as soon as it is
     * built. The weak reference means the manager's list does not by itself keep the ViewModel
     * alive.
     */
    public BaseBleViewModel() {
        super();
        new MutableLiveData<>();
        // 注册监听
        BleManager.getInstance().listeners.add(new WeakReference(this));
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // 取消监听
        BleManager.getInstance().removeListener(this);
        connection = null;
    }

    @Override
    public final void onScanStarted() {
        scanStartEvent.postValue(null);
    }

    @Override
    public final void onScanStopped() {
        scanStopEvent.postValue(null);
    }

    /**
     * Not a BleCallback method; it raises connectingEvent for whoever calls it directly.
     */
    public final void postConnecting() {
        connectingEvent.postValue(null);
    }

    @Override
    public final void onConnected(final BleDevice device) {
        connectedDevice.postValue(device);
    }

    @Override
    public final void onReadComplete() {
        readSuccessCanWrite.postValue(null);
    }

    @Override
    public final void onBleAvailable(boolean state) {
        connectionState.postValue(state);
    }

    /**
     * Left non-final so that BleScanViewModel can also save the device after it has been posted
     * here.
     */
    @Override
    public void onServicesReady(final BleDevice device) {
        foundDevice.postValue(device);
    }

    @Override
    public final void onDisconnected(final BleDevice device) {
        disconnectedDevice.postValue(device);
    }

    /**
     * Only the device's bleDeviceInfo is published. A null device throws a NullPointerException
     * here.
     */
    @Override
    public final void onScanDevice(final BleDevice device) {
        deviceInfo.postValue(device.bleDeviceInfo);
    }

    /**
     * Like postConnecting, this is called directly rather than through a callback.
     */
    public final void postError() {
        errorEvent.postValue(null);
    }
}
