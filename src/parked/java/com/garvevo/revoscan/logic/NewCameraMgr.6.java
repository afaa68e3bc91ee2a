package com.garvevo.revoscan.logic;

import android.text.TextUtils;
import app.common.LogUtil;
import app.display.FileUtils2;
import coroutine.CoroutineLauncher;
import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.module.camerasdk.FrameFormatType;
import com.garvevo.module.scanmanange.ScanManageSdkProcessor;
import com.garvevo.module.scanproject.Revo6Info;
import com.garvevo.module.scanproject.ScanProjectSdkProcessor;

import java.io.File;

public final class NewCameraMgr extends ScanProjectBase {
    public static NewCameraMgr instance;
    public volatile FrameFormatType depthStreamFormat;

    public boolean fusedFrameReady = false;
    public boolean markerFrameReady = false;

    public boolean exportInProgress = false;

    public final FrameFormatType getDepthStreamFormat() {
        // Cached after the first lookup; two threads may both query the SDK on first use.
        if (depthStreamFormat == null) {
            depthStreamFormat = CameraSdkProcessor.getDepthStreamFormat();
        }
        return depthStreamFormat;
    }

    public final void doubleIRFrameComplete(boolean write) {
        LogUtil.debug("=doubleIRFrameComplete========start============" + write);

        final String projectDir = getInstance().getProjectDir(projectName);

        if (!TextUtils.isEmpty(projectName)) {
            // write chooses between fuse.mkf and marker_framework.mkf.
            final String fusePathName = projectDir + (write ? "/fuse.mkf" : "/marker_framework.mkf");
            LogUtil.info("=doubleIRFrameComplete testPath=" + fusePathName);

            int pgrRet;

            // Scanners that support it export the fused landmarks; otherwise (or on failure) fall back to pgrIRFrameComplete
            if (write && !TextUtils.isEmpty(scannerSn) && CoroutineLauncher.supportsFusedMarkers(scannerSn)) {
                // The scan is exited before the fused export; its result is only logged, so the
                // export runs even if exiting fails.
                int exitRet = ScanManageSdkProcessor.exitScan();
                LogUtil.info("==doubleIRFrameComplete=======exitScan before exportFused ret=" + exitRet);

                // The old file is deleted first so the exists flag logged after the export
                // reflects this run, not an earlier one.
                if (FileUtils2.fileExists(fusePathName)) {
                    FileUtils2.deletePath(fusePathName);
                }
                pgrRet = ScanManageSdkProcessor.exportFusedLandmarksMkf(fusePathName);
                LogUtil.info("==doubleIRFrameComplete=======exportFusedLandmarksMkf=================,result=" + pgrRet + ",exists=" + FileUtils2.fileExists(fusePathName));
                // Any non-zero result counts as failure and retries with pgrIRFrameComplete on the
                // same path.
                if (pgrRet != 0) {
                    pgrRet = ScanManageSdkProcessor.pgrIRFrameComplete(fusePathName);
                    LogUtil.info("==doubleIRFrameComplete=======exportFused fallback pgrIRFrameComplete prgResult=" + pgrRet + ",exists=" + FileUtils2.fileExists(fusePathName));
                }
            } else {
                if (FileUtils2.fileExists(fusePathName)) {
                    FileUtils2.deletePath(fusePathName);
                }
                pgrRet = ScanManageSdkProcessor.pgrIRFrameComplete(fusePathName);
                LogUtil.info("==doubleIRFrameComplete=======pgrIRFrameComplete=================,prgResult=" + pgrRet + ",exists=" + FileUtils2.fileExists(fusePathName));
            }

            // The cache copy runs on its own thread, unjoined, and only after a successful write.
            if (write && pgrRet == 0) {
                final String cacheDir = projectDir + "/cache";
                new Thread(new CacheCopyTask(cacheDir)).start();
            }

            // The project is re-entered whatever the export result was.
            boolean enter = getInstance().enterProject(projectName);
            LogUtil.info("==doubleIRFrameComplete=======openProject=================,ret=" + enter + ",exists=" + FileUtils2.fileExists(fusePathName));
            if (enter && write) {
                Revo6Info.GlobalMarker globalMarker = new Revo6Info.GlobalMarker();
                // Only the file name is stored, not the full project path.
                globalMarker.file = new File(fusePathName).getName();
                globalMarker.markerCount = ScanManageSdkProcessor.getCompleteMarkerCount();
                globalMarker.scannerSN = scannerSn;
                globalMarker.markerType = 0;
                ScanProjectSdkProcessor.setGlobalMarker(globalMarker);
                ScanProjectSdkProcessor.saveProject();
                LogUtil.info("=doubleIRFrameComplete setGlobalMarker");
            }
        } else {
            LogUtil.debug("=doubleIRFrameComplete========error============");
        }

    }
}
