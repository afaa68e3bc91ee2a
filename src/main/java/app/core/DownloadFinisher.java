/*
 * Post-processes a finished download on its own thread, choosing the work by the server-side file
 * name rather than by the saved file's name. A model archive is unzipped and the extracted folder
 * is moved into the target directory. A recordings archive is unzipped, its images and videos are
 * copied to the gallery, and the folder is deleted. A single image or video is copied to the
 * gallery and the downloaded file is deleted. Each handled case reports to the optional listener;
 * a name matching none of the four cases does nothing and sends no callback.
 */
package app.core;

import android.text.TextUtils;

import app.common.LogUtil;
import app.display.FileUtils;
import app.display.MediaSaver;
import app.display.ZipUtils;

import java.io.File;

public final class DownloadFinisher implements Runnable
{
    public final FileDownloads manager;
    public final String fileName;
    public final File file;
    public final String targetDir;
    public final FileDownloads.DownloadListener listener;
    public final long totalLength;

    @Override
    public final void run() {
        if (TextUtils.equals(this.fileName, "models.zip")) {
            // 解压缩ZIP模型文件
            String zipFilePath = file.getAbsolutePath();
            // The extraction folder sits beside the archive with ".zip" cut off, e.g. /data/dl.zip
            // unzips into /data/dl.
            String unzipDirPath = zipFilePath.substring(0, zipFilePath.lastIndexOf(".zip"));
            ZipUtils.unzip(zipFilePath, unzipDirPath);
            LogUtil.info("unzipDirPath "+unzipDirPath);

            File unzipDir = new File(unzipDirPath);
            String fileName = unzipDir.getName();

            // The folder keeps the name taken from the archive path, so /data/dl moves to
            // targetDir/dl. A failed rename reports failure and skips the success callback.
            File newFile = new File(targetDir+"/"+fileName);
            //重命名以修改模型名
            if (!unzipDir.renameTo(newFile)) {
                LogUtil.info("rename failed: " + unzipDirPath + " -> " + newFile);
                if (listener != null) {
                    listener.onDownloadFailure("rename failed");
                }
                return;
            }

            if (listener != null) {
                listener.onDownloadSuccess(FileDownloads.FileType.FILE_TYPE_MODEL, totalLength, newFile);
            }
        } else if (TextUtils.equals(this.fileName, "ScreenRecordings.zip")) {
            // 解压缩ZIP识别视频文件
            String zipFilePath = file.getAbsolutePath();
            String unzipDirPath = zipFilePath.substring(0, zipFilePath.lastIndexOf(".zip"));
            ZipUtils.unzip(zipFilePath, unzipDirPath);
            LogUtil.info("unzipDirPath "+unzipDirPath);

            File unzipDir = new File(unzipDirPath);
            // Only top-level entries are examined, and extension matching is case-sensitive, so a
            // ".JPG" file or anything inside a subfolder is not copied before the folder is
            // deleted.
            File[] files = unzipDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    // 按扩展名判断文件类型
                    FileDownloads.FileType fileType = FileDownloads.FileType.FILE_TYPE_UNKOWN;
                    File checkFile = new File(f.getAbsolutePath());
                    if (checkFile.exists()) {
                        String name = checkFile.getName();
                        // .ply entries are classed as models but, like entries of unknown type,
                        // are not copied anywhere in this branch.
                        if (name.endsWith(".ply")) {
                            fileType = FileDownloads.FileType.FILE_TYPE_MODEL;
                        } else if (name.endsWith(".jpg") || name.endsWith(".png")) {
                            fileType = FileDownloads.FileType.FILE_TYPE_IMAGE;
                        } else if (name.endsWith(".mp4")) {
                            fileType = FileDownloads.FileType.FILE_TYPE_VIDEO;
                        }
                    }
                    if (fileType == FileDownloads.FileType.FILE_TYPE_IMAGE) {
                        MediaSaver.saveImageToGallery(f.getAbsolutePath());
                        LogUtil.info("saveImageToDCIM path: " + f.getAbsolutePath());
                    } else if (fileType == FileDownloads.FileType.FILE_TYPE_VIDEO) {
                        MediaSaver.saveVideoToGallery(f.getAbsolutePath());
                        LogUtil.info("saveVideoToDCIM path: " + f.getAbsolutePath());
                    }
                }
            }

            // Removes the whole extraction folder after the loop, including entries that were not
            // copied; the zip archive itself is left in place.
            FileUtils.deleteRecursively(unzipDir);

            if (listener != null) {
                listener.onDownloadSuccess(FileDownloads.FileType.FILE_TYPE_IMAGE_OR_VIDEO, totalLength, unzipDir);
            }
        } else if (fileName.endsWith(".jpg") || fileName.endsWith(".png")) {
            // 保存识别图片到系统相册
            MediaSaver.saveImageToGallery(file.getAbsolutePath());
            LogUtil.info("saveImageToDCIM path: " + file.getAbsolutePath());

            // 删除下载的文件
            FileUtils.deleteRecursively(file);

            if (listener != null) {
                listener.onDownloadSuccess(FileDownloads.FileType.FILE_TYPE_IMAGE, totalLength, file);
            }
        } else if (fileName.endsWith(".mp4")) {
            // 保存识别视频到系统相册
            MediaSaver.saveVideoToGallery(file.getAbsolutePath());
            LogUtil.info("saveVideoToDCIM path: " + file.getAbsolutePath());

            // 删除下载的文件
            FileUtils.deleteRecursively(file);

            if (listener != null) {
                listener.onDownloadSuccess(FileDownloads.FileType.FILE_TYPE_VIDEO, totalLength, file);
            }
        }
    }

    /**
     * fileName is the name reported by the server and selects the branch; file is the saved copy,
     * whose name may differ; totalLength is the saved file's size in bytes, measured by the caller
     * before any processing.
     */
    public DownloadFinisher(FileDownloads manager, String fileName, File file, String targetDir, FileDownloads.DownloadListener listener, long totalLength) {
        super();
        this.manager = manager;
        this.fileName = fileName;
        this.file = file;
        this.targetDir = targetDir;
        this.listener = listener;
        this.totalLength = totalLength;
    }
}
