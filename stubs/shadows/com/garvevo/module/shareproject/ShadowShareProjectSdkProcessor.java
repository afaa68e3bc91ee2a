// Stand-in for the "shareProject" native library behind ShareProjectSdkProcessor (finding the
// desktop program on the network and sending it a project). Discovery starts but finds no desktop
// node and calls no callback; connecting to a desktop fails (-1), so a transfer fails cleanly.
package com.garvevo.module.shareproject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(value = ShareProjectSdkProcessor.class, isInAndroidSdk = false)
public class ShadowShareProjectSdkProcessor {

    @Implementation
    protected static List<RevoNodeInfo> native_getRevoNodes() {
        return new ArrayList<>();
    }

    @Implementation
    protected static int native_fileTransClient_connect(int type, List<String> fileList, int port, String ip) {
        return -1;
    }

    @Implementation
    protected static int native_fileTransClient_transFile(String filePath, String viewPointName) {
        return -1;
    }
}
