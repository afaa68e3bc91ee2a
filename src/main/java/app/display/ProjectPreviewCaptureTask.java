/*
 * Captures a project's preview image to a fixed path inside the project folder, waits two seconds,
 * then saves that file to the gallery. Unlike the other capture tasks, it passes the output path
 * to modelScreenCapture itself.
 */
package app.display;

import app.common.LogUtil;

import com.garvevo.module.scanmanange.ModelProcessSdkProcessor;
import com.garvevo.revoscan.comm.PathConfig;

public final class ProjectPreviewCaptureTask implements Runnable {
    public final String projectName;
    public final int captureId;

    public ProjectPreviewCaptureTask(String projectName, int captureId) {
        this.projectName = projectName;
        this.captureId = captureId;
    }

    @Override
    public final void run() {
        // Example: projectName p1 gives PATH_MAIN_PROJECT, then the library folder, then
        // /p1/preview.png. No separator is added after PATH_MAIN_PROJECT.
        String previewPath = PathConfig.PATH_MAIN_PROJECT + "MiracoLibrary" + "/" + this.projectName + "/preview.png";
        ModelProcessSdkProcessor.modelScreenCapture(false, previewPath, this.captureId);
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.info("projectName: " + this.projectName + ", modelCapturePath: " + previewPath);
        MediaSaver.saveImageToGallery(previewPath);
    }
}
