/*
 * Bridges FileDownloader results to an optional DownloadListener. Failures go straight to the
 * listener, while successes are handed to a DownloadFinisher on a new thread, so the downloading
 * thread is not held up by unzipping or gallery copies.
 */
package app.core;

import app.common.LogUtil;
import app.display.FileUtils;

import com.garvevo.revoscan.comm.PathConfig;

import java.io.File;

public final class DownloadResultHandler implements DownloadState.DownloadCallback
{
    public final FileDownloads manager = FileDownloads.Holder.instance;
    public final FileDownloads.DownloadListener listener;

    public final void handleDownloadSuccess(File downloadFile, String srcFileName)
    {
        LogUtil.info("handleDownloadSuccess, downloadFilePath:" + downloadFile.getAbsolutePath() + ", srcFileName:" + srcFileName);
        // The size is measured from the saved file before post-processing can move or delete it,
        // and it is passed through to the success callback.
        long totalLength = downloadFile.length();
        String targetDir = PathConfig.PATH_MAIN_PROJECT + "MiracoLibrary";
        FileUtils.createDirectory(targetDir);
        new Thread(new DownloadFinisher(this.manager, srcFileName, downloadFile, targetDir, this.listener, totalLength)).start();
    }

    public final void handleDownloadFailure(String message)
    {
        FileDownloads.DownloadListener listener = this.listener;
        if (listener != null)
        {
            listener.onDownloadFailure(message);
        }

    }

    public DownloadResultHandler(FileDownloads.DownloadListener listener)
    {
        super();
        this.listener = listener;
    }
}
