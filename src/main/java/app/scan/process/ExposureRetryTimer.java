/*
 * Three-second timer whose one-second ticks do nothing. When it finishes and the camera manager is
 * not scanning, it moves blockedCount one step down or up based on lastErrorCode and lastMarker.
 * It then reapplies the grid interval for the new count and calls start on the manager's
 * connection.
 */
package app.scan.process;

import android.os.CountDownTimer;
import android.util.Log;

import com.garvevo.revoscan.logic.NewCameraMgr;

/**
 * 3 秒计时器，只在 onFinish 中处理。
 *
 * onFinish 逻辑（isCamOnePic 为 false 时）:
 *   - lastErrorCode == -1，lastMarker 不为 -1 / 1 且 blockedCount < 7 -> blockedCount += 1，更新间隔并重新计时
 *   - lastErrorCode 不为 -1 / 1 且 blockedCount >= 2                   -> blockedCount -= 1，更新间隔并重新计时
 */
public final class ExposureRetryTimer extends CountDownTimer {
    public final NewCameraMgr cameraMgr;
    public ExposureRetryTimer(NewCameraMgr cameraMgr) { super(3000L, 1000L); this.cameraMgr = cameraMgr; }
    @Override
    public void onTick(long millisUntilFinished) {
    }
    @Override
    public void onFinish() {
        NewCameraMgr m = cameraMgr;
        Log.d("Monitor", new StringBuilder("onFinish-----------11=").append(m.lastErrorCode)
                .append(";22=").append(m.lastMarker).toString());
        Log.d("Monitor", "onFinish-----------22=" + m.blockedCount + "    isCamOnePic:false");
        // While scanning, nothing changes. The guards keep a count that starts in 1..7 inside that
        // range: decrement needs at least 2 and increment needs less than 7. For example, 7 with
        // error -1 and marker 3 stays 7 and nothing is restarted.
        if (!m.scanning) {
            if (m.lastErrorCode != -1) {
                if (m.lastErrorCode != 1 && m.blockedCount >= 2) {
                    m.blockedCount -= 1;
                    NewCameraMgr.setFdGridIntervalByIndex(m, m.blockedCount);
                    m.connection.start();
                }
            } else if (m.lastMarker != -1 && m.lastMarker != 1 && m.blockedCount < 7) {
                m.blockedCount += 1;
                NewCameraMgr.setFdGridIntervalByIndex(m, m.blockedCount);
                m.connection.start();
            }
        }
        Log.d("Monitor", new StringBuilder("onFinish-----------33=").append(cameraMgr.blockedCount).toString());
    }
}
