// Stand-in for the model-processing part of the "scanManageSdk" native library behind
// ModelProcessSdkProcessor (mesh, texture, clip and export algorithms). Every call succeeds: int
// results are 0 and the boolean actions answer true. No model is held, so there is no clip
// undo/redo, the counts and estimates are 0, the getters of objects answer null and no callbacks
// are made. Export writes the destination file as a copy of the source model (no conversion).
package com.garvevo.module.scanmanange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

@Implements(value = ModelProcessSdkProcessor.class, isInAndroidSdk = false)
public class ShadowModelProcessSdkProcessor {

    @Implementation
    protected static int native_exportModelByFormat(String fileName, String exportFormat) {
        try {
            Files.copy(Paths.get(fileName), Paths.get(exportFormat), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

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
