/*
 * Static file helpers. They resolve picker and provider Uris to paths through the _data column,
 * copy bundled assets into the app's working directory on first use, copy, delete and measure
 * directory trees, and read or write whole text files. getFileFromUri sends every provider lookup
 * through queryDataPath. The model and shader path getters call the asset copiers only when their
 * target is missing. I/O failures in the copy, read and write helpers come back as false, -1, null
 * or an empty string, or are only printed; they are not thrown.
 */
package app.display;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.comm.PathConfig;

import app.common.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * Maps a document, content or file Uri to a local File, or null when no path can be found. The other
 * members copy, delete, read and write files and directories.
 */
public final class FileUtils {
    /**
     * Document Uris are dispatched by provider authority before plain content and file schemes are
     * tried. Only the downloads branch wraps its work in a catch.
     */
    public static File getFileFromUri(AppCompatActivity appCompatActivity, Uri uri) {
        if (appCompatActivity == null || uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(appCompatActivity, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // External-storage ids have the form volume:relative path. For example,
                // primary:Download/scan.pdf becomes the external storage root plus
                // /Download/scan.pdf. Ids on any other volume fall through to the final return.
                final String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return new File(Environment.getExternalStorageDirectory() + "/" + split[1]);
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    // A raw: prefix already carries an absolute path, which is used with the
                    // prefix stripped.
                    if (documentId.startsWith("raw:")) {
                        return new File(documentId.replaceFirst("raw:", ""));
                    }
                    // Otherwise the id is read as a numeric download row and appended to the
                    // public downloads content Uri. A non-numeric id makes parseLong throw, and
                    // the catch returns null.
                    Uri withAppendedId = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    final String path = queryDataPath(appCompatActivity, withAppendedId, null, null);
                    if (!TextUtils.isEmpty(path)) {
                        return new File(path);
                    }
                } catch (Exception e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media ids look like image:42. The part before the colon picks the MediaStore
                // table, and the number is bound to the _id=? selection. Any type other than
                // image, video or audio leaves contentUri null for the query.
                String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                String mediaType = parts[0];
                Uri contentUri = "image".equals(mediaType) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : "video".equals(mediaType) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : "audio".equals(mediaType) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
                final String mediaPath = queryDataPath(appCompatActivity, contentUri, "_id=?", new String[]{parts[1]});
                if (!TextUtils.isEmpty(mediaPath)) {
                    return new File(mediaPath);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Any other content Uri is queried directly for its _data column.
            final String contentPath = queryDataPath(appCompatActivity, uri, null, null);
            if (!TextUtils.isEmpty(contentPath)) {
                return new File(contentPath);
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return new File(uri.getPath());
        }
        return null;
    }

    /**
     * Returns the _data value of the first row. A null cursor, no rows, a missing column
     * (getColumnIndexOrThrow) or any thrown exception all give null. The finally closes the cursor
     * on every path, including the early return inside the inner try.
     */
    public static String queryDataPath(AppCompatActivity appCompatActivity, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {"_data"};
        Cursor cursor = null;
        try {
            try {
                cursor = appCompatActivity.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 目录下所有文件删除
     */
    public static void clearDirectory(File dir){
        // Deletes every entry inside dir but keeps dir itself. A plain file or a directory that
        // cannot be listed is left as it is.
        if (dir.isDirectory()){
            File[] files = dir.listFiles();
            if(files != null && files.length > 0){
                for (int i = 0; i<files.length; i++){
                    deleteRecursively(files[i]);
                }
            }
        }
    }
    /**
     * Copies an asset path recursively to targetDir. AssetManager.list gives no entries for a
     * plain file, so an empty listing is first tried as a file. If opening it fails, the path is
     * created as an empty directory instead. Example: a dir holding a.bin and sub/b.bin yields
     * target/a.bin, then target/sub and target/sub/b.bin.
     */
    public static boolean copyAssetsDirectory(BaseApplication context, String assetDir,
                                        String targetDir) {
        AssetManager am = context.getAssets();
        try {
            String[] assets = am.list(assetDir);
            File targetDirFile = new File(targetDir);
            if (assets == null || assets.length == 0) {
                // assetDir 是文件
                File targetFile = new File(targetDir);
                // Only the parent is created here, because targetDir itself is the file about to
                // be written.
                if (!targetDirFile.getParentFile().exists() && !targetDirFile.getParentFile().mkdirs()) {
                    return false;
                }
                try (InputStream inputStream = am.open(assetDir); FileOutputStream outputStream = new FileOutputStream(targetFile)) {
                    byte[] bytes = new byte[4096];
                    int len;
                    while ((len = inputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, len);
                    }
                    outputStream.flush();
                } catch (IOException e) {
                    // 无法作为文件复制时按空目录处理
                    if (!targetFile.exists() && !targetFile.mkdirs()) {
                        return false;
                    }
                    return true;
                }
                return true;
            } else {
                // assetDir 是文件夹
                if (!targetDirFile.exists() && !targetDirFile.mkdirs()) {
                    return false;
                }
                boolean allSuccess = true;
                for (String assetFile : assets) {
                    // .DS_Store entries are skipped and do not count as failures.
                    if (".DS_Store".equals(assetFile)) {
                        continue;
                    }
                    String assetPath = assetDir + "/" + assetFile;
                    String targetPath = targetDir + "/" + assetFile;
                    // The &= keeps going after a failed child, so every sibling is still
                    // attempted; the result is false if any one failed.
                    allSuccess &= copyAssetsDirectory(context, assetPath, targetPath);
                }
                return allSuccess;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the top-level asset named fileName into dirPath under the same name, creating dirPath
     * first and overwriting any existing file. False means the directory could not be made or the
     * copy threw.
     */
    public static boolean copyAssetFile(BaseApplication context, String dirPath, String fileName){
        File dir = new File(dirPath);
        if(!dir.exists() && !dir.mkdirs()){
            Log.e("--Method--", "copyAssetsSingleFile: cannot create directory.");
            return false;
        }
        File targetFile = new File(dir, fileName);
        try(InputStream is = context.getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(targetFile)){
            byte[] buffer = new byte[1024];
            int len;
            while (-1 != (len = is.read(buffer))){
                fos.write(buffer, 0, len);
            }
            is.close();
            fos.flush();
            fos.close();
        }catch (IOException e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static String getMarkerDetectModelPath(BaseApplication context) {
        // The file name is appended to PATH_MAIN with no separator added. The asset is copied only
        // when the target is missing. The second existence check turns a failed copy into an empty
        // string, so callers test for "" rather than null.
        String path = PathConfig.PATH_MAIN + "models_markerDetect.enc";
        if(!fileExists(path)) copyAssetFile(context, PathConfig.PATH_MAIN, "models_markerDetect.enc");
        return fileExists(path) ? path : "";
    }
    public static String getXfeatModelPath(BaseApplication context){
        String path = PathConfig.PATH_MAIN + "xfeat_dynamic_256.bin";

        if(!fileExists(path)) copyAssetFile(context, PathConfig.PATH_MAIN, "xfeat_dynamic_256.bin");
        return fileExists(path) ? path : "";
    }
    public static String getComputeShaderPath(BaseApplication context){
        String path = PathConfig.PATH_MAIN + "compute_shader";
        // Only the directory's existence is checked, so once it exists later calls return the path
        // without copying, whatever it contains.
        if(!fileExists(path)) copyAssetsDirectory(context, "compute_shader", path);
        return fileExists(path) ? path : "";
    }
    /**
     * Unlike copyAssetFile, this neither creates the parent directory nor reports failure; every
     * exception is only printed.
     */
    public static void copyAssetToFile(Context context, String assetPath, String targetPath) {
        try (InputStream is = context.getAssets().open(assetPath);
             FileOutputStream fos = new FileOutputStream(new File(targetPath))) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            is.close();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 复制文件夹
    public static boolean copyDirectory(File sourceDir, File targetDir) {
        //1 判断原文件夹是否存在，不存在则结束方法
        boolean success = sourceDir.exists();
        // A missing source returns false before anything is created.
        if (!success) {
            LogUtil.info("copyDirectory faild, sourceDir not exists");
            return success;
        }

        //2 取得原文件夹下的子文件
        File[] files = sourceDir.listFiles();
        // An empty or unlistable source also returns false, and the target directory is not
        // created in that case.
        if (files == null || files.length == 0) {
            LogUtil.info("copyDirectory faild, sourceDir no childs");
            return false;
        }
        //2.1 目标文件夹不存在，创建文件夹
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        // Walks depth-first. Results of nested copyDirectory and copyFile calls are not checked,
        // so true only means the source had entries to walk.
        for (File sourceFile : files) {
            File targetFile = new File(targetDir, sourceFile.getName());
            if (sourceFile.isDirectory()) {
                copyDirectory(sourceFile, targetFile);
            } else {
                copyFile(sourceFile.getAbsolutePath(), targetFile.getAbsolutePath());
            }
        }
        return true;
    }

    // 复制文件
    public static int copyFile(String sourceFilePath, String dstFilePath) {
        // Streams the file through a 20480-byte buffer, creating or truncating the destination.
        // Returns 0 on success and -1 if opening, reading or writing throws.
        try (InputStream inStream = new FileInputStream(sourceFilePath);
             OutputStream outStream = new FileOutputStream(dstFilePath)) {
            int byteread;
            byte[] buffer = new byte[1024 * 20];
            while ((byteread = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, byteread);
            }
            inStream.close();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    // 删除文件或目录
    public static void deleteRecursively(File file) {
        // Children are deleted first because File.delete removes only empty directories. Each
        // delete result is ignored, so an entry that cannot be removed stays without notice.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if(files != null && files.length > 0){
                for (int i = 0; i<files.length; i++){
                    deleteRecursively(files[i]);
                }
            }
        }
        if (file.exists()){
            file.delete();
        }
    }

    public static void deletePath( String filePath)
    {
        File subFile;
        subFile = new File(filePath);
        // Deletes the path and everything below it.
        deleteRecursively(subFile);
    }

    public static void ensureDirectory( String dirPath)
    {
        File folder = new File(dirPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * new File(null) throws NullPointerException, which the catch turns into false, so a null path
     * reads as missing.
     */
    public static boolean fileExists(String filePath) {
        boolean bExist;
        try {
            File f = new File(filePath);
            if (f.exists()) bExist = true;
            else  bExist = false;
        } catch (Exception e) {
            bExist = false;
        }
        return bExist;
    }

    /**
     * Sums file lengths recursively. An unlistable directory counts as 0, and a missing path also
     * gives 0 through File.length.
     */
    public static long getFileSize(File file){
        if(!file.isDirectory()){
            return file.length();
        }else {
            long size = 0;
            File[] fileList = file.listFiles();
            if(fileList == null){
                return 0;
            }else {
                for (File f : fileList){
                    size += getFileSize(f);
                }
            }
            return size;
        }
    }

    /**
     * Uses the first unit whose threshold the size is under and prints two decimals. 512 gives 512
     * B and 1536 gives 1.50 K. 1048575 divides to 1023.999 and prints as 1024.00 K, because the
     * threshold is tested before rounding.
     */
    public static String formatFileSize(long fileSizeByte){
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileSizeByte < 1024){
            fileSizeString = fileSizeByte + " B";
        }else if(fileSizeByte < 1048576){
            fileSizeString = df.format((double) fileSizeByte / 1024) + " K";

        }else if(fileSizeByte < 1073741824){
            fileSizeString = df.format((double) fileSizeByte / 1048576) + " M";
        }else {
            fileSizeString = df.format((double) fileSizeByte / 1073741824) + " G";

        }
        return fileSizeString;
    }

    /**
     * Creates the directory and any missing parents; a failed mkdirs is ignored.
     */
    public static void createDirectory(String absoluteFilesPath) {

        File folder = new File(absoluteFilesPath);

        // 判断文件夹是否存在
        if (!folder.exists()) {
            // 如果文件夹不存在，则创建文件夹
            folder.mkdirs();
        }
    }


    /**
     * Reads all bytes and decodes them with the platform default charset. A missing or unreadable
     * file leaves buffer empty, so both a failure and an empty file return null.
     */
    public static String readTextFile(String filePath){
        byte[] buffer = new byte[0];
        try (FileInputStream fis = new FileInputStream(filePath)) {
            byte[] tempBuffer = new byte[1024];
            int it = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            while((it = fis.read(tempBuffer)) != -1){
                bos.write(tempBuffer,0,it);
            }
            buffer = bos.toByteArray();
            bos.close();
            fis.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        String retBuffer = new String(buffer);
        if(!retBuffer.equals("")){
            return retBuffer;
        }
        return null;
    }

    /**
     * Creates or truncates the file and writes content in the platform default charset. If the
     * file cannot be opened, for example because its directory is missing, the error is printed
     * and nothing is written.
     */
    public static void writeTextFile(String filePath, String content){

        File file = new File(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fos == null) {
            return;
        }

        try (FileOutputStream out = fos) {
            fos.write(content.getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
