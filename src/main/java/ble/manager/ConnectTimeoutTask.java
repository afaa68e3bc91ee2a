/*
 * Scheduled by connect 30 s ahead; unless service discovery cancels it, it posts null to
 * SharedEventHub's connect-timeout event.
 */
package ble.manager;

import app.common.LogUtil;

import app.livedata.SharedEventHub;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;

public final class ConnectTimeoutTask implements Runnable {
    @Override
    public final void run() {
        LogUtil.info("连接超时");
        ((UnPeekLiveData) SharedEventHub.connectTimeoutEvent.getValue()).postValue(null);
    }
}
