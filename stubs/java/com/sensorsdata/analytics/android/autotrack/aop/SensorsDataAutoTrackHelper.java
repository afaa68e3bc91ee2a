// Stand-in for com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
// (SensorsData analytics SDK, not on Maven Central): click tracking is off, so this does nothing.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.view.View;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }
}
