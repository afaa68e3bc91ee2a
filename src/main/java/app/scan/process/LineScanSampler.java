/*
 * Turns timestamped counter readings into a smoothed rate. addSample stores a reading and, when no
 * summary is pending, schedules run one second later on the main looper. run divides the change
 * between the oldest and newest sample by the elapsed seconds and keeps a newest-first history of
 * rates. It then publishes the mean of the latest five. Both methods lock the sampler.
 */
package app.scan.process;

import android.os.Handler;
import android.os.Looper;

import app.livedata.SharedEventHub;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 线扫速率采样器。
 *
 * 本类运行在主线程（Handler + Looper.getMainLooper），
 * 每秒汇总一次收集到的样本，计算速率，取最近最多 5 次速率的平均值并发布到 SharedEventHub。
 *
 * Handler.postDelayed(this, 1000) 以自身作为下一次汇总任务。
 */
public final class LineScanSampler implements Runnable {
    public Handler mLine = new Handler(Looper.getMainLooper());
    
    public volatile boolean scheduled;  /* 是否已调度下一次汇总任务（1 秒） */
    public volatile boolean collecting;  /* 汇总清空样本期间为 true，此时丢弃新样本 */
    public ArrayList samples = new ArrayList();
    public List<Float> rates = new LinkedList<Float>();

    @Override
    public final synchronized void run() {
        int size = this.samples.size();
        float finalRate = 0.0f;

        // With a single sample the list is not cleared, so that sample becomes the first point of
        // the next window.
        if (size > 1) {
            Sample first = (Sample) this.samples.get(0);
            ArrayList arrayList = this.samples;
            Sample last = (Sample) arrayList.get(arrayList.size() - 1);

            if (first == null || last == null) {
                // 直接返回，不重置 scheduled
                return;
            }

            this.collecting = true;
            this.samples.clear();
            this.collecting = false;

            // The rate is value change per second: 100 at 0 ms and 160 at 1500 ms gives 60 / 1.5 =
            // 40. Samples within one millisecond give time 0 and publish nothing.
            long time = last.timestamp - first.timestamp;
            if (time != 0) {
                float secs = time / 1000.0f;
                float m = ((float) (last.value - first.value)) / secs;
                if (m < 0.0f) {
                    m = 0.0f;
                }
                this.rates.add(0, Float.valueOf(m));

                // Plain mean of up to the five newest rates; for example, [40, 30, 20] gives 30. A
                // falling counter was already recorded as 0.
                int min = Math.min(5, this.rates.size());
                int h = 0;
                float weightedSum = 0.0f;
                for (int i2 = 0; i2 < min; i2++) {
                    h++;
                    weightedSum += this.rates.get(i2).floatValue();
                }
                float averageFps = weightedSum / h;
                finalRate = averageFps;

                // Once the history passes 50 entries, only the newest 10 are kept.
                if (this.rates.size() > 50) {
                    this.rates = new LinkedList<Float>(this.rates.subList(0, 10));
                }
                SharedEventHub.getSampleRate().postValue(Float.valueOf(finalRate));
            }
        } else {
            // 样本不足时推送 0
            SharedEventHub.getSampleRate().postValue(Float.valueOf(finalRate));
        }

        this.scheduled = false;
    }

    public final synchronized void addSample(int i) {
        if (!this.collecting) {
            this.samples.add(new Sample(i));
        }
        if (!this.scheduled) {
            this.scheduled = true;
            this.mLine.postDelayed(this, 1000L);
        }
    }

    /**
     * 样本：数值及其采集时间。
     */
    public static final class Sample {
        public int value;
        public long timestamp;

        public Sample(int i) {
            long currentTimeMillis = System.currentTimeMillis();
            this.value = i;
            this.timestamp = currentTimeMillis;
        }
    }
}
