// Stand-in for RxJava 1's Android check (rx.internal.util.PlatformDependent.resolveAndroidApiVersion),
// which loads android.os.Build through the system class loader: under Robolectric that is the plain
// android-all jar, whose Build fails on its native methods. This answers the sandbox's SDK level.
package rx.internal.util;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {
    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
