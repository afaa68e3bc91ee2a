/*
 * Builds zip archives from files and folder trees, extracts an archive into a cleared folder,
 * deletes folder trees and computes MD5 hex digests. zipFiles resets the shared volatile cancelled
 * flag, walks the requested paths and feeds each file or folder to addFileToZip, which recurses
 * through folders. Setting cancelled from another thread stops the copying, and zipFiles then
 * deletes the partial archive. unzip clears the target folder, then passes each entry to
 * extractEntry, which refuses names that resolve outside it.
 */
package app.display;

import android.annotation.SuppressLint;

import app.common.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@SuppressLint("SimpleDateFormat")
public final class ZipUtils {

    /**
     * A file becomes one entry named zipEntryName; a folder recurses with names joined by /, so a
     * folder scan holding a.ply gives scan/a.ply, and an empty or unlistable folder gets a scan/
     * entry so it still appears.
     */
    public static void addFileToZip(File file, ZipOutputStream zipOut, String zipEntryName) throws IOException {
        if (!file.exists()) return;
        if(cancelled) return;

        byte[] buffer = new byte[1024 * 10];
        if (file.isFile()){
            zipOut.putNextEntry(new ZipEntry(zipEntryName));
            int len;
            FileInputStream in = new FileInputStream(file);
            try {
                // Cancellation is checked per 10 KB block; the entry is still closed, so it stays
                // in the archive truncated.
                while (!cancelled && ((len = in.read(buffer)) != -1)){
                    zipOut.write(buffer, 0, len);
                }
                zipOut.closeEntry();
            } finally {
                in.close();
            }
        }else {
            File[] files = file.listFiles();
            if(files == null || files.length == 0){
                zipOut.putNextEntry(new ZipEntry(zipEntryName + "/"));
                zipOut.closeEntry();
            }else {
                for (File fileItem : files){
                    addFileToZip(fileItem, zipOut, zipEntryName + "/" + fileItem.getName());
                }
            }


        }
    }
    /**
     * Each digest byte is printed as two lowercase hex digits, negative bytes included (-1 gives
     * ff), so the result is always 32 characters.
     */
    public static String computeMd5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        FileInputStream fis = new FileInputStream(file);
        byte[] dataBytes = new byte[1024];

        int nread;
        try {
            while ((nread = fis.read(dataBytes)) != -1) {
                md.update(dataBytes, 0, nread);
            }
        } finally {
            fis.close();
        }

        byte[] digest = md.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }

        return sb.toString();
    }
    /**
     * Children are deleted before their folder because File.delete fails on a non-empty folder;
     * the first failure stops the walk and returns false, and a missing path also returns false.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] directoryContent = fileOrDirectory.list();

            if (directoryContent != null) {
                for (String child : directoryContent) {
                    File childFile = new File(fileOrDirectory, child);

                    if (!deleteRecursively(childFile)) {
                        return false;
                    }
                }
            }

        }
        return fileOrDirectory.delete();
    }

    /**
     * Any existing content of outputDirectory is deleted first, so the result holds only this
     * archive's entries; an IOException opening the archive is printed and nothing is extracted.
     */
    public static void unzip(String zipFileName, String outputDirectory) {
        try {
            // 获取解压位置
            deleteRecursively(new File(outputDirectory));
            File file = new File(outputDirectory);
            if (!file.exists()) {
                file.mkdirs();
            }

            // 通过ZipFile操作zip
            ZipFile zipFile = new ZipFile(zipFileName);

            // 每个ZipEntry相当于zip的一个层级，逐个解压
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                extractEntry(zipFile, entry, outputDirectory);
            }

            // 解压缩完成，关闭zipFile，否则无法删除
            zipFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are caught per entry, so a bad entry is skipped and unzip goes on with the rest.
     */
    public static void extractEntry(ZipFile zipFile, ZipEntry entry, String outputDirectory) {
        try {

            File baseDir = new File(outputDirectory);
            // An entry named ../a.txt resolves outside outputDirectory and is skipped through the
            // thrown exception.
            if (!isInsideDirectory(baseDir, new File(outputDirectory, entry.getName()))) {
                throw new IOException("Entry outside output directory: " + entry.getName());
            }
            if (!entry.isDirectory()) {
                // 读取Zip中文件的输入流
                InputStream in = zipFile.getInputStream(entry);
                try {
                    // 创建一个空文件，用来负责向其中写入zip文件
                    FileOutputStream out = new FileOutputStream(new File(outputDirectory, entry.getName()));
                    try {
                        byte[] buffer = new byte[1024];

                        int len;
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            } else {
                String name = entry.getName();
                File tempFile = new File(outputDirectory, name);
                tempFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops a base of /out from accepting /out2/x; canonical paths
        // resolve .. and symbolic links before the comparison.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Volatile, so a cancel set on another thread is seen by a zipping loop already in progress.
     */
    public static volatile boolean cancelled = false;

    public static boolean zipFiles(String rootPath, String zipPath, ArrayList<String> srcFilesList) {

        FileUtils.deletePath(zipPath);
        FileUtils.ensureDirectory(new File(zipPath).getParent());

        boolean success = false;
        try{
            cancelled = false;
            ZipOutputStream zipOut;
            zipOut = new ZipOutputStream(new FileOutputStream(zipPath));
            try {
            for (String srcFilePath : srcFilesList){

                // Paths are joined by plain concatenation, so rootPath must end with a separator,
                // as in /data/ plus scan/a.ply; the entry name keeps only the relative part.
                String srcPath = rootPath + srcFilePath;
                File srcFile = new File(srcPath);
                if(srcFile.isFile()){
                    success = true;
                    addFileToZip(srcFile, zipOut, srcFilePath);
                }else {
                    // For a folder, only its filtered children are added, under srcFilePath/name;
                    // a missing path lists as null and adds nothing.
                    File[] files = srcFile.listFiles(new NonEmptyNameFilter());
                    if(files != null){
                        for (File file : files){
                            success = true;
                            addFileToZip(file, zipOut, srcFilePath + "/" + file.getName());
                        }
                    }
                }

            }
            } finally {
                zipOut.close();
            }
            
        }catch (Exception e){
            success = false;
            LogUtil.info(e.getMessage());
        }

        if(cancelled){
            FileUtils.deletePath(zipPath);
            LogUtil.info("isCancelZipFile, delete zip file");
            success = false;
        }
        return success;
    }
}
