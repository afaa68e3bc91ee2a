/*
 * Requests a model screen capture with the flag false, blocks its thread for two seconds, then
 * saves the project's preview image to the gallery. An interrupt during the sleep is printed and
 * the save goes ahead at once. Running it on the UI thread would freeze that thread for the whole
 * wait.
 */
package app.display;

import app.common.LogUtil;

import com.garvevo.module.scanmanange.ModelProcessSdkProcessor;

public final class ModelCaptureNoPreviewTask implements Runnable {
    public final int captureId;
    public final String projectName;

    public ModelCaptureNoPreviewTask(int captureId, String projectName) {
        this.captureId = captureId;
        this.projectName = projectName;
    }

    @Override
    public final void run() {
        ModelProcessSdkProcessor.modelScreenCapture(false, this.captureId);
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String previewPath = MediaSaver.getPreviewPath(this.projectName);
        LogUtil.info("projectName: " + this.projectName + ", modelCapturePath: " + previewPath);
        MediaSaver.saveImageToGallery(previewPath);
    }
}
