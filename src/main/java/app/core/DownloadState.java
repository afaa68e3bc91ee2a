/*
 * Shared download flag: FileDownloader sets running, and clearing it cancels the copy loop.
 */
package app.core;

public final class DownloadState
{
    public boolean running;

    public interface DownloadCallback
    {
    }

    public static final class SingletonHolder
    {
        public static final DownloadState instance = new DownloadState();
    }
}
