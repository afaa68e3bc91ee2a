// Stand-in for the model-processing part of the "scanManageSdk" native library behind
// ModelProcessSdkProcessor (mesh, texture, clip and export algorithms). Every call succeeds: int
// results are 0 and the boolean actions answer true. No model is held, so the counts and
// estimates are 0 and the getters of objects answer null. Clips keep their edit history: each
// applied clip can be undone and redone until the clip is saved or another model is loaded. A PLY
// model loads from its header: 1 when its vertices carry colour, 0 when not, -1 when the file is
// no readable PLY. Export writes the destination file as a copy of the source model (no
// conversion). A screen capture with a path writes a plain image of the render view's size there
// (white or dark grey, as the background asks). Fuse, mesh and texture run in nine steps of 100 ms,
// report each step's progress and then 100 through the callback given to modelLoadInit, and write
// pointclouds/fuse.ply, meshs/fuse_mesh.ply or meshs/fuse_mesh_tex.ply in the loaded project; a
// cancel request made before the last step has ended stops the running fuse (or the next, if none
// runs yet), which then returns -101 and writes nothing.
package com.garvevo.module.scanmanange;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.view.View;

import com.garvevo.module.render.ShadowOgreSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

@Implements(value = ModelProcessSdkProcessor.class, isInAndroidSdk = false)
public class ShadowModelProcessSdkProcessor {

    private static ModelProcessSdkProcessor.JNINotifyUserCallBack callBack;
    private static String projectPath;
    private static volatile boolean cancelRequested;
    private static int clipsApplied;
    private static int clipsUndone;

    @Implementation
    protected static int native_modelLoadInit(ModelProcessSdkProcessor.JNINotifyUserCallBack jniNotifyUserCallBack) {
        callBack = jniNotifyUserCallBack;
        return 0;
    }

    @Implementation
    protected static int native_fuse(double newVoxelSize, FuseType mFuseType, int fuseRadius, boolean closeFloor,
                                     float smoothThreshold) {
        int ret = run("pointclouds/fuse.ply", true);
        cancelRequested = false;
        return ret;
    }

    @Implementation
    protected static void native_requestCancelFusePostProcess() {
        cancelRequested = true;
    }

    @Implementation
    protected static int native_mesh(double newLevel, boolean isFullColor, double simplifyRate) {
        return run("meshs/fuse_mesh.ply", false);
    }

    @Implementation
    protected static int native_mesh(double newLevel, boolean isFullColor, double simplifyRate, int smooth,
                                     int surfaceSimpl, int fillHoles) {
        return run("meshs/fuse_mesh.ply", false);
    }

    @Implementation
    protected static int native_texture() {
        return run("meshs/fuse_mesh_tex.ply", false);
    }

    private static int run(String output, boolean cancellable) {
        for (int progress = 10; progress < 100; progress += 10) {
            notifyProgress(progress);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return -1;
            }
            if (cancellable && cancelRequested) {
                return ModelProcessSdkProcessor.RET_POST_PROCESS_USER_CANCEL;
            }
        }
        try {
            File file = new File(projectPath, output);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), "ply".getBytes());
        } catch (IOException e) {
            notifyProgress(255);
            return -1;
        }
        notifyProgress(100);
        return 0;
    }

    private static void notifyProgress(int value) {
        if (callBack == null) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0);
        parcel.writeInt(value);
        parcel.setDataPosition(0);
        NotifyUser notifyUser = new NotifyUser(parcel);
        parcel.recycle();
        notifyUser.setNotify(NotifyType.NOTIFY_TYPE_PROCESS_PROGRESS);
        callBack.onNotifyUserCallBack(notifyUser);
    }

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
        projectPath = params.get("project_path");
        clipsApplied = 0;
        clipsUndone = 0;
        return true;
    }

    @Implementation
    protected static int native_loadPlyModel(String pathName, HashMap<String, String> pointSettings) {
        try (BufferedReader reader = Files.newBufferedReader(Paths.get(pathName))) {
            if (!"ply".equals(reader.readLine())) {
                return -1;
            }
            int color = 0;
            for (String line = reader.readLine(); line != null && !line.equals("end_header"); line = reader.readLine()) {
                if (line.startsWith("property") && line.endsWith(" red")) {
                    color = 1;
                }
            }
            return color;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected static int native_modelClipApply() {
        clipsApplied++;
        clipsUndone = 0;
        return 0;
    }

    @Implementation
    protected static int native_modelClipUndo() {
        clipsApplied--;
        clipsUndone++;
        return 0;
    }

    @Implementation
    protected static int native_modelClipRedo() {
        clipsUndone--;
        clipsApplied++;
        return 0;
    }

    @Implementation
    protected static int native_modelClipSave() {
        clipsApplied = 0;
        clipsUndone = 0;
        return 0;
    }

    @Implementation
    protected static boolean native_modelClipCanUndo() {
        return clipsApplied > 0;
    }

    @Implementation
    protected static boolean native_modelClipCanRedo() {
        return clipsUndone > 0;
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
        View view = ShadowOgreSurfaceView.latestView();
        int width = view == null ? 1 : Math.max(1, view.getWidth());
        int height = view == null ? 1 : Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(isWhiteBk ? Color.WHITE : Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
