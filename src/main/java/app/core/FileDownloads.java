package app.core;

import java.io.File;

/**
 * @name 文件下载
 */
public final class FileDownloads {

    public static final class Holder {
        /**
         * Created when Holder is first loaded, so the single instance is built lazily by class
         * initialization.
         */
        public static final FileDownloads instance = new FileDownloads();
    }


    // 文件类型
    public enum FileType{

        FILE_TYPE_UNKOWN,           // 未知类型
        FILE_TYPE_MODEL,            // 模型类型
        FILE_TYPE_IMAGE,            // 图片类型
        FILE_TYPE_VIDEO,            // 视频类型
        FILE_TYPE_IMAGE_OR_VIDEO    // 有可能是图片也有可能是视频

    }


    /**
     * Callbacks reporting a download's start, its progress as current out of total, and its
     * success or failure.
     */
    public static interface DownloadListener {



        /**
         * 开始下载
         */
        void onDownloadStart();

        /**
         * 下载进度
         *
         * @param current 当前下载进度
         * @param total   总进度
         */
        void onDownloadProgress(long current, long total);

        /**
         * 下载成功
         *
         * @param fileType     文件类型
         * @param fileSize     文件大小
         * @param downloadFile 下载得到的文件
         */
        void onDownloadSuccess(FileType fileType, long fileSize, File downloadFile);

        /**
         * 下载失败
         *
         * @param response 错误原因
         */
        void onDownloadFailure(String response);
    }
}
