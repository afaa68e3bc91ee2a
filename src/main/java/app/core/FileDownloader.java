/*
 * Downloads one URL over HTTP GET into a directory, reporting start, progress and outcome through
 * the listener of a DownloadResultHandler. The shared DownloadState flag is set on entry, checked
 * between chunks so that clearing it cancels the copy, and cleared at the end. The saved file is
 * named by the caller but takes its extension from the server's file name, and that server name is
 * passed on to select the post-processing. Each outcome (finished, cancelled, non-200 response or
 * exception) goes to the callback as either success or failure.
 */
package app.core;

import android.text.TextUtils;

import app.common.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileDownloader implements Runnable
{
    /**
     * Declared as the interface, but the constructor only accepts a DownloadResultHandler, which
     * is what makes the casts below hold.
     */
    public final DownloadState.DownloadCallback callback;
    public final String url;
    public final String saveDir;
    public final String fileName;
    public final DownloadState downloadState = DownloadState.SingletonHolder.instance;

    @Override
    public final void run()
    {

        try
        {
            // Set on entry, so a cancel that cleared the flag before this thread started has no
            // effect.
            downloadState.running = true;
            if (this.callback != null)
            {
                FileDownloads.DownloadListener listener = ((DownloadResultHandler) this.callback).listener;
                if (listener != null)
                {
                    listener.onDownloadStart();
                }
            }

            HttpURLConnection conn = (HttpURLConnection) new URL(this.url).openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            // Both limits are 5000 ms; a slow connect, or a read that stalls for longer, throws
            // and ends as a failure carrying the exception's message.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // 阻止服务器自动 gzip 压缩
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            if (conn.getResponseCode() == 200)
            {
                // getContentLength returns -1 when the length is unknown, and that -1 is then
                // passed as the total to every progress callback.
                int fileLength = conn.getContentLength();
                String raw = conn.getHeaderField("Content-Disposition");
                String srcFileName;

                if (raw != null && raw.length() >= 1)
                {
                    // Takes everything after "filename=", URL-decodes it and then strips the
                    // quotes, e.g. attachment; filename="models.zip" gives models.zip.
                    String filename = raw.substring(raw.indexOf("filename=") + 9);
                    filename = URLDecoder.decode(filename, "UTF-8");
                    filename = filename.replaceAll("\"", "");
                    srcFileName = filename;
                }
                else
                {
                    // Without the header, the last segment of the connection's final URL is used;
                    // URL.getFile keeps any query string, so /files/a.mp4?x=1 gives a.mp4?x=1.
                    raw = conn.getURL().getFile();
                    srcFileName = raw.substring(raw.lastIndexOf("/") + 1);
                }

                if (TextUtils.isEmpty(srcFileName))
                {
                    // An empty name, such as one from a URL ending in a slash, falls back to a
                    // yyyyMMdd_HHmmss timestamp, which has no dot and so yields no extension.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                    raw = dateFormat.format(new Date(System.currentTimeMillis()));
                    srcFileName = raw;
                }

                LogUtil.info("downloadFile srcFileName:" + srcFileName + ", fileLength:" + fileLength);
                // The extension includes the dot and runs from the last dot, e.g. "scan.v2.zip"
                // gives ".zip"; a name with no dot gives "".
                String dotExtension = !TextUtils.isEmpty(srcFileName) && srcFileName.lastIndexOf(".") >= 0
                        ? srcFileName.substring(srcFileName.lastIndexOf(".")) : "";
                if (this.callback != null)
                {
                    FileDownloads.DownloadListener listener = ((DownloadResultHandler) this.callback).listener;
                    if (listener != null)
                    {
                        listener.onDownloadProgress(0L, (long) fileLength);
                    }
                }

                // The caller's fileName plus the server's extension, e.g. saveDir "/d", fileName
                // "dl" and server name models.zip give /d/dl.zip; an existing file at that path is
                // overwritten.
                String destFilePath = saveDir + "/" + fileName + dotExtension;
                try (InputStream inputStream = conn.getInputStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(destFilePath))
                {
                byte[] buffer = new byte[4 * 1024];
                int offset = 0;

                // Copies 4 KB chunks until end of stream or until the shared flag is cleared;
                // offset is the running byte total sent with each progress call.
                while(this.downloadState.running)
                {
                    int length = inputStream.read(buffer);
                    if (length == -1)
                    {
                        break;
                    }

                    fileOutputStream.write(buffer, 0, length);
                    offset += length;
                    if (this.callback != null)
                    {
                        FileDownloads.DownloadListener listener = ((DownloadResultHandler) this.callback).listener;
                        if (listener != null)
                        {
                            listener.onDownloadProgress((long) offset, (long) fileLength);
                        }
                    }
                }

                fileOutputStream.flush();
                }
                // The streams are closed by now; the flag still being true means end of stream was
                // reached rather than a cancel.
                if (this.downloadState.running)
                {
                    if (this.callback != null)
                    {
                        File destFile = new File(destFilePath);
                        ((DownloadResultHandler) this.callback).handleDownloadSuccess(destFile, srcFileName);
                    }
                }
                else
                {
                    if (this.callback != null)
                    {
                        String cancelMessage = "user cancel donwload";
                        ((DownloadResultHandler) this.callback).handleDownloadFailure(cancelMessage);
                    }
                }
            }
            else
            {
                if (this.callback != null)
                {
                    String errorMessage = "response code not 200";
                    ((DownloadResultHandler) this.callback).handleDownloadFailure(errorMessage);
                }
            }
        }
        catch (Exception e)
        {
            // Covers connection, header-parsing and file errors alike; the message passed on may
            // be null.
            e.printStackTrace();
            if (this.callback != null)
            {
                String exceptMesg = e.getMessage();
                ((DownloadResultHandler) this.callback).handleDownloadFailure(exceptMesg);
            }
        }

        // Cleared after every outcome handled above, so the flag reads false while no download is
        // running.
        this.downloadState.running = false;
    }

    public FileDownloader(DownloadResultHandler callback, String url, String saveDir, String fileName)
    {
        super();
        this.callback = callback;
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }
}
