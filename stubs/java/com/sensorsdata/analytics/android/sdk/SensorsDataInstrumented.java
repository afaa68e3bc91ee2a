// Stand-in for com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented (SensorsData
// analytics SDK, not on Maven Central): the marker its build plugin puts on tracked methods.
package com.sensorsdata.analytics.android.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface SensorsDataInstrumented {
}
