/*
 * Runnable that LaserExposureCallback posts to the main Handler. run wraps the level and
 * brightness, which is the controller's laser level when the clamped brightness was 0, in one bean
 * published on SharedEventHub.
 */
package app.scan.process;

import app.livedata.SharedEventHub;
import com.garvevo.revoscan.bean.LineScanAutoExposureUiBean;

/**
 * 线激光自动曝光后在主线程发布 UI 数据。
 *
 * <p>level 为曝光档位，ledLum 为激光亮度，一起封装为 LineScanAutoExposureUiBean 发布。</p>
 */
public final class PostExposureUiUpdate implements Runnable {
    public final int level;
    public final int ledLum;

    public PostExposureUiUpdate(int level, int ledLum) {
        this.level = level;
        this.ledLum = ledLum;
    }

    @Override
    public final void run() {
        SharedEventHub.lineScanAutoExposure.postValue(
                new LineScanAutoExposureUiBean(level, ledLum));
    }
}
