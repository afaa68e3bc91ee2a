/*
 * Read-only lookup tables keyed by level 1 upward. LinkedHashMap keeps the keys in ascending
 * insertion order, and the unmodifiable wrappers make any put throw UnsupportedOperationException.
 * get returns null for a level a table lacks, so callers must keep levels within each table's
 * keys.
 */
package app.scan.process;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 线扫曝光分档查找表。
 *
 * 调用方：LaserExposureCallback.onLineLaserAutoExposure
 *
 * 字段名：exposureByLevel / gainByLevel / thresholdByLevel / irLedByLevel
 */
public final class ExposureTables {

    /* 档位 1-10 → 曝光值 */
    public static final Map<Integer, Integer> exposureByLevel;

    /* 档位 1-20 → 增益倍数 */
    public static final Map<Integer, Float> gainByLevel;

    /* 档位 1-10 → 阈值 */
    public static final Map<Integer, Integer> thresholdByLevel;

    /* 档位 1-10 → IR 灯亮度 */
    public static final Map<Integer, Integer> irLedByLevel;

    static {
        // Exposure rises from 3000 at level 1 to 6000 at level 10, in steps of 100 from level 4
        // on.
        Map<Integer, Integer> e = new LinkedHashMap<Integer, Integer>();
        e.put(1, 3000);
        e.put(2, 4600);
        e.put(3, 5100);
        e.put(4, 5400);
        e.put(5, 5500);
        e.put(6, 5600);
        e.put(7, 5700);
        e.put(8, 5800);
        e.put(9, 5900);
        e.put(10, 6000);
        exposureByLevel = Collections.unmodifiableMap(e);

        Map<Integer, Float> g = new LinkedHashMap<Integer, Float>();
        // Levels 1 and 2 share 1.0; from level 2 on, the gain is level × 0.5, so level 20 gives
        // 10.0. LaserExposureCallback caps its level at 10, so levels 11 to 20 are not reached
        // from there.
        g.put(1, 1.0f);  g.put(2, 1.0f);  g.put(3, 1.5f);  g.put(4, 2.0f);
        g.put(5, 2.5f);  g.put(6, 3.0f);  g.put(7, 3.5f);  g.put(8, 4.0f);
        g.put(9, 4.5f);  g.put(10, 5.0f); g.put(11, 5.5f); g.put(12, 6.0f);
        g.put(13, 6.5f); g.put(14, 7.0f); g.put(15, 7.5f); g.put(16, 8.0f);
        g.put(17, 8.5f); g.put(18, 9.0f); g.put(19, 9.5f); g.put(20, 10.0f);
        gainByLevel = Collections.unmodifiableMap(g);

        Map<Integer, Integer> t = new LinkedHashMap<Integer, Integer>();
        t.put(1, 500);  t.put(2, 666);  t.put(3, 833);  t.put(4, 1000);
        t.put(5, 1166); t.put(6, 1333); t.put(7, 1500); t.put(8, 1666);
        t.put(9, 1833); t.put(10, 2000);
        thresholdByLevel = Collections.unmodifiableMap(t);

        Map<Integer, Integer> l = new LinkedHashMap<Integer, Integer>();
        l.put(1, 21);  l.put(2, 20);  l.put(3, 12);  l.put(4, 8);
        l.put(5, 6);   l.put(6, 4);   l.put(7, 2);   l.put(8, 2);
        l.put(9, 1);   l.put(10, 1);
        irLedByLevel = Collections.unmodifiableMap(l);
    }
}
