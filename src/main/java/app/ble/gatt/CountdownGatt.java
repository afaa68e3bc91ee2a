/*
 * Drives a countdown on a BLE device through one GATT service and passes the device's text replies
 * to registered BigTurnCallback listeners. startCountdown stores command 21 in currentCommand and
 * writes the start command in two pieces. onResponse later reads currentCommand to choose which
 * callback gets the reply, and reports success for any reply without "ERR". Service lookup,
 * writing and listener filtering come from GattServiceBase.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

import callback.BigTurnCallback;
import app.common.LogUtil;

public final class CountdownGatt extends GattServiceBase<BigTurnCallback> {
  /**
   * Read, write and notify all name the same characteristic under this service, so the getters
   * below return equal UUIDs.
   */
  public static final UUID serviceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
  public static final UUID readCharUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
  public static final UUID writeCharUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
  public static final UUID notifyCharUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
  /**
   * -1 means no command is pending, and onResponse ignores replies while it holds that value. The
   * value is not cleared after a reply, so later replies go to the same branch.
   */
  public int currentCommand = -1;

  public CountdownGatt(BluetoothGatt gatt) {
    super(gatt);
  }

  @Override
  public UUID getReadCharUuid() {
    return readCharUuid;
  }

  @Override
  public UUID getNotifyCharUuid() {
    return notifyCharUuid;
  }

  @Override
  public UUID getWriteCharUuid() {
    return writeCharUuid;
  }

  @Override
  public UUID getServiceUuid() {
    return serviceUuid;
  }

  @Override
  public void onNotify(String result) {
  }

  @Override
  public void onResponse(String result) {
    LogUtil.info("result=" + result + ";num=" + currentCommand);

    // This is tested before trimming, so an empty reply with no pending command returns here
    // instead of throwing in substring.
    if (currentCommand == -1) {
      return;
    }

    // 去掉末尾一个字符
    String subSubResult = result.substring(0, result.length() - 1);
    ArrayList<WeakReference<BigTurnCallback>> callbacks = getListeners();
    // Only 21 is assigned within this class; 9 and 10 depend on the public field being set by a
    // caller. Any other number matches no branch and nothing is reported.
    if (currentCommand == 9) {
      if (subSubResult.contains("ERR")) {
        for (WeakReference<BigTurnCallback> callback : callbacks) {
          if (callback.get() != null) {
            callback.get().onStopState(false);
          }
        }
      } else {
        for (WeakReference<BigTurnCallback> callback : callbacks) {
          if (callback.get() != null) {
            callback.get().onStopState(true);
          }
        }
      }

    } else if (currentCommand == 10) {
      if (subSubResult.contains("ERR")) {
        for (WeakReference<BigTurnCallback> callback : callbacks) {
          if (callback.get() != null) {
            callback.get().onResetState(false);
          }
        }
      } else {
        for (WeakReference<BigTurnCallback> callback : callbacks) {
          if (callback.get() != null) {
            callback.get().onResetState(true);
          }
        }
      }
      // startCountdown 的返回
    } else if (currentCommand == 21) {
      if (subSubResult.contains("ERR")) {
        for (WeakReference<BigTurnCallback> callback : callbacks) {
          if (callback.get() != null) {
            callback.get().onRotateState(false);
          }
        }
      } else {
        for (WeakReference<BigTurnCallback> callback : callbacks) {
          if (callback.get() != null) {
            callback.get().onRotateState(true);
          }
        }
      }
    }

  }

  /**
   * 发送 CT+START 指令
   */
  public void startCountdown(int seconds) {
    // The command number is stored before the writes so the reply is routed to the onRotateState
    // branch.
    currentCommand = 21;
    // 0 不是有效值
    if (seconds == 0) {
      throw new NullPointerException();
    }
    // The device gets one less than the argument: 60 writes "CT+START(59,0", and with the second
    // piece the full text is "CT+START(59,0,0,0,0,0);".
    sendCommand(String.format("CT+START(" + "%d,%d", seconds - 1, 0));

    // 指令分两次发送，中间间隔 100ms
    try {
      // This blocks the calling thread for 100 ms. If the sleep is interrupted, the trace is
      // printed and the second piece is still sent.
      Thread.sleep(100);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    sendCommand(",0,0,0,0);");
  }
}
