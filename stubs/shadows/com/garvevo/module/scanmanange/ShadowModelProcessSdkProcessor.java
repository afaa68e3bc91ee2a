// Stand-in for the model-processing part of the "scanManageSdk" native library behind
// ModelProcessSdkProcessor (mesh, texture, clip and export algorithms). Every call succeeds: int
// results are 0 and the boolean actions answer true. No model is held, so there is no clip
// undo/redo, the counts and estimates are 0, the getters of objects answer null and no callbacks
// are made.
package com.garvevo.module.scanmanange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

@Implements(value = ModelProcessSdkProcessor.class, isInAndroidSdk = false)
public class ShadowModelProcessSdkProcessor {

    @Implementation
    protected static boolean native_loadModelProcess(String profilePath, HashMap<String, String> params) {
        return true;
    }

    @Implementation
    protected static boolean native_pgrShowMarkers(String saveFolderPath, HashMap<String, String> pgrParams,
                                                   int showIndex) {
        return true;
    }

    @Implementation
    protected static boolean native_modelScreenCapture(boolean isWhiteBk, int imgSize) {
        return true;
    }

    @Implementation
    protected static boolean native_modelScreenCaptureWithPath(boolean isWhiteBk, String path, int imgSize) {
        return true;
    }
}
