/*
 * Static helpers that measure free external storage and format byte counts, plus a singleton whose
 * stopped flag ends StorageWatcher's polling loop. availableBytes keeps the most recent
 * measurement.
 */
package app.core;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

public final class StorageUtil
{
    public static long availableBytes = 0L;
    public boolean stopped = false;

    public static String formatSize(double size)
    {
        String[] units = UNITS;

        int unitIndex;
        // Divides by 1024 while the value exceeds 1024, stopping at TB; e.g. 1536 gives " 1.50 KB
        // ", while exactly 1024 stays " 1024.00 B ". The decimal separator follows the default
        // locale.
        for(unitIndex = 0; size > 1024.0D && unitIndex < 4; ++unitIndex)
        {
            size /= 1024.0D;
        }

        Object[] args = new Object[]{size, units[unitIndex]};
        String format = String.format(Locale.getDefault(), " %.2f %s ", args);
        return format;
    }

    public static long refreshAvailableBytes()
    {
        File externalStorageDir = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(externalStorageDir.getPath());
        statFs.getBlockCount();
        long blockSize = (long)statFs.getBlockSize();
        long availableBlocks = (long)statFs.getAvailableBlocks();

        statFs.getFreeBlocks();

        // Free bytes usable by the app are the block size times the available blocks; the result
        // also updates the static field.
        availableBytes = blockSize * availableBlocks;

        return availableBytes;
    }

    public static final String[] UNITS = new String[]{"B", "KB", "MB", "GB", "TB"};

    public static final class SingletonHolder
    {
        public static final StorageUtil instance = new StorageUtil();
    }

}
