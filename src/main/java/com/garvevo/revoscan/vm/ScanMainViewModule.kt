/*
 * Tears down the scan session by starting the camera manager's destroy in GlobalScope, then waits
 * a bounded time for it to finish. The isDestroying flag is the only link between the two.
 */
package com.garvevo.revoscan.vm

import androidx.lifecycle.MutableLiveData
import com.garvevo.common.base.viewmodule.BaseViewModule
import com.garvevo.revoscan.logic.NewCameraMgr
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.common.LogUtil

class ScanMainViewModule : BaseViewModule() {
    val modelLoadResult by lazy { MutableLiveData<Boolean>() }
    var isDestroying = false
    /**
     * Returns after the destroy finishes or after ten 500 ms checks, about 5 seconds at most. If
     * it times out, the destroy still keeps running in GlobalScope.
     */
    suspend fun destroyScanProject() {
        LogUtil.info("=============destroyScanProject start")
        isDestroying = true
        GlobalScope.launch {
            LogUtil.info("=============NewCameraMgr.destory start")
            NewCameraMgr.instance.destroy();
            isDestroying = false
            LogUtil.info("=============NewCameraMgr.destory end")
        }
        // Once the flag is cleared, the remaining iterations do nothing and finish without delay.
        // The last check also logs a timeout.
        for (index in 0 until 10) {
            if (isDestroying) {
                delay(500)
                LogUtil.info("============= 检测次数:$index")
                if (index == 9) {
                    LogUtil.info("============= NewCameraMgr.destory超时，跳过处理")
                }
            }
        }
        LogUtil.info("=============destroyScanProject end")
    }
}
