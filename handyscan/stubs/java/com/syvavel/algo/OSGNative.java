// Stand-in for com.syvavel.algo.OSGNative (the vendor SDK's native model viewer): it keeps the list
// of model files loaded; loadObject answers 0 for a file that exists and -1 otherwise.
package com.syvavel.algo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OSGNative {
    private static final List<String> objects = new ArrayList<>();
    private static boolean renderColor = true;

    public static synchronized int loadObject(String fileName, int index, int ome) {
        if (fileName == null || !new File(fileName).isFile()) {
            return -1;
        }
        objects.add(fileName);
        return 0;
    }

    public static synchronized void clearAllObject() {
        objects.clear();
    }

    public static void setObjectRenderColor(boolean color) {
        renderColor = color;
    }

    public static void home() {
    }
}
