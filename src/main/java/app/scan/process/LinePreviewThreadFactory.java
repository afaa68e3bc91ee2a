/*
 * Creates every thread with the same name and priority 4, one below Thread.NORM_PRIORITY; daemon
 * status is inherited from the creating thread.
 */
package app.scan.process;

import java.util.concurrent.ThreadFactory;

/**
 * 线扫预览线程工厂：线程名 LineScanPreview，优先级 4。
 */
public final class LinePreviewThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        Thread t = new Thread(r, "LineScanPreview");
        t.setPriority(4);
        return t;
    }
}
