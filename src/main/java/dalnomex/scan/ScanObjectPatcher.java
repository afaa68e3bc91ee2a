/*
 * Rewrites the scan_object value inside .dalnomex project files in place, remapping a fixed set of
 * numbers. patchDirectory lists the directory and reads each matching file whole. It searches the
 * bytes for the quoted scan_object key, skips separators, parses the digits after the key and
 * overwrites them with the mapped digit. A changed file is written back and read again to confirm
 * the bytes match; an unchanged file is left alone. The mapping and the marker are built once in
 * the static block and only read afterwards.
 */
package dalnomex.scan;

import app.common.LogUtil;
import app.scan.util.ScanHelper;
import android.util.Pair;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;
import kotlin.text.Charsets;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class ScanObjectPatcher {
    /**
     * Key is the scan_object value found in the file, value is its replacement: 5→7, 6→8, 7→6 and 8→5,
     * and anything else (including 0-4) stays unchanged. Every key and value is a single digit,
     * which the in-place byte overwrite below relies on.
     */
    public static final LinkedHashMap scanObjectNames;
    /**
     * UTF-8 bytes of the key with its quotes. A longer key such as "my_scan_object" therefore does
     * not match, because a letter rather than a quote comes before scan_object.
     */
    public static final byte[] scanObjectMarker;

    static {
        Pair[] pairs = {
                new Pair(Integer.valueOf(5), Integer.valueOf(7)),
                new Pair(Integer.valueOf(6), Integer.valueOf(8)),
                new Pair(Integer.valueOf(7), Integer.valueOf(6)),
                new Pair(Integer.valueOf(8), Integer.valueOf(5))
        };
        scanObjectNames = new LinkedHashMap(ScanHelper.growCapacity(pairs.length));
        for (Pair pair : pairs) {
            scanObjectNames.put(pair.first, pair.second);
        }
        byte[] bytes = "\"scan_object\"".getBytes(Charsets.UTF_8);
        scanObjectMarker = bytes;
    }

    /**
     * Patches every regular file in copyPath whose extension is "dalnomex" (any case), one at a time.
     * It returns false on the first file that cannot be read, written or verified, and files
     * already rewritten stay rewritten. A missing or unlistable directory counts as having no
     * projects and returns true.
     */
    public static boolean patchDirectory(String copyPath) {
        File[] files = new File(copyPath).listFiles();
        List<File> projects;
        if (files != null) {
            ArrayList filtered = new ArrayList();
            for (File f : files) {
                // substringAfterLast with an empty default means a name without a dot never
                // matches.
                boolean dalnomex = f.isFile()
                        && StringsKt.substringAfterLast(f.getName(), '.', "")
                                .equalsIgnoreCase("dalnomex");
                if (dalnomex) filtered.add(f);
            }
            projects = filtered;
        } else {
            projects = null;
        }
        if (projects == null) projects = Collections.emptyList();

        LogUtil.info("[PC6Share] convertProjectAtPath 开始: 工作拷贝=" + copyPath
                + ", 发现 .dalnomex=" + projects.size() + " 个");
        if (projects.isEmpty()) return true;

        for (File dalnomexFile : projects) {
            boolean fileOk = false;
            byte[] data;
            try {
                data = FilesKt.readBytes(dalnomexFile);
            } catch (Exception ex) {
                LogUtil.error("[PC6Share] 读取 .dalnomex 失败: " + dalnomexFile.getName() + ", " + ex.getMessage());
                return false;
            }
            data = Arrays.copyOf(data, data.length);
            boolean changed = false;
            int i = 0;
            while (true) {
                int idx = -1;
                byte[] marker = scanObjectMarker;
                boolean markerEmpty = marker.length == 0;
                // The search runs only while at least marker.length bytes remain from i; otherwise
                // idx stays -1 and the outer loop ends.
                if (!markerEmpty
                        && i >= 0
                        && data.length - i >= marker.length) {
                    int first = data.length - marker.length;
                    // look for the next occurrence of the marker starting at i
                    int j = i;
                    // Byte-by-byte comparison at each start from i up to the last position where
                    // the marker still fits. The first hit stops the scan.
                    while (j <= first) {
                        boolean hit = true;
                        for (int k = 0; k < marker.length; k++) {
                            if (data[j + k] != marker[k]) {
                                hit = false;
                                break;
                            }
                        }
                        if (hit) idx = j;
                        if (idx >= 0 || j == first) break;
                        j += 1;
                    }
                }
                if (idx < 0) break;
                int pos = idx + scanObjectMarker.length;
                // skip whitespace / colon
                while (pos < data.length) {
                    // Bytes are cast to char, so only the ASCII colon and whitespace are skipped.
                    // For "scan_object": 5, pos ends up on the 5.
                    char c = (char) data[pos];
                    if (c == ':' || c == ' ' || c == '\t' || c == '\r' || c == '\n') pos++;
                    else break;
                }
                int numStart = pos;
                while (pos < data.length && Character.isDigit((char) data[pos])) pos++;
                // The search resumes after the digits. This keeps a value that was just rewritten
                // from being mapped again; for example, a 5 turned into 7 is not turned on into
                // 6.
                i = pos;
                // A run with no digits gives an empty string, and toIntOrNull returns null for it,
                // as it does for a digit run too large for an int.
                String numStr = new String(data, numStart, pos - numStart, Charsets.UTF_8);
                Integer num = StringsKt.toIntOrNull(numStr);

                if (num == null) {
                    // With no usable number, the search resumes right after the marker, so a later
                    // occurrence is still found.
                    i = idx + scanObjectMarker.length;
                    continue;
                }

                // Values not in the map, such as 0 to 4 or multi-digit numbers, keep their value
                // and nothing is written for them.
                Integer map = (Integer) scanObjectNames.get(num);
                int newV = (map != null) ? map : num.intValue();

                if (newV != num.intValue()) {
                    // For "scan_object": 5 the byte '5' at numStart becomes '7'. The file length
                    // stays the same.
                    String newStr = String.valueOf(newV);
                    for (int m = 0; m < newStr.length(); m++) {
                        data[numStart + m] = (byte) newStr.charAt(m);
                    }
                    String tag = "";
                    // The name is used only in the log line.
                    switch (newV) {
                        case 0: tag = "GENERAL"; break;
                        case 1: tag = "FACE"; break;
                        case 2: tag = "HEAD"; break;
                        case 3: tag = "BODY"; break;
                        case 4: tag = "DARK"; break;
                        case 5: tag = "REFLECT"; break;
                        case 6: tag = "OUTDOOR"; break;
                        case 7: tag = "LARGE"; break;
                        case 8: tag = "BODY_LARGE"; break;
                        default: tag = "UNKNOWN(" + newV + ")"; break;
                    }
                    LogUtil.info("[PC6Share] scan_object 转换 " + dalnomexFile.getName()
                            + ": " + num + " -> " + newV + " (扫描对象 \"" + tag + "\")");
                    changed = true;
                }
            }

            // A file with nothing to change is not rewritten and counts as a success.
            if (!changed) {
                LogUtil.info("[PC6Share] " + dalnomexFile.getName()
                        + " 无 scan_object 需转换(0-4 或未命中), 跳过");
                fileOk = true;
            } else {
                try {
                    FilesKt.writeBytes(dalnomexFile, data);
                    // The reread compares the whole file with the patched buffer. A mismatch
                    // leaves fileOk false, which stops the directory at this file.
                    byte[] verify = FilesKt.readBytes(dalnomexFile);
                    if (!Arrays.equals(verify, data)) {
                        LogUtil.error("[PC6Share] 警告: 写盘后校验不一致 " + dalnomexFile.getName());
                    } else {
                        LogUtil.info("[PC6Share] scan_object 已改写并落盘校验通过: " + dalnomexFile.getName());
                        fileOk = true;
                    }
                } catch (Exception ex) {
                    LogUtil.error("[PC6Share] 写回 .dalnomex 失败: " + dalnomexFile.getName() + ", " + ex.getMessage());
                    fileOk = false;
                }
            }
            if (!fileOk) return false;
        }
        return true;
    }
}
