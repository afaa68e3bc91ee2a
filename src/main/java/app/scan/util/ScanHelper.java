/*
 * Static helpers for the scanning app, plus a class that plugs into Glide and Firebase.
 * convertProject copies a project folder into a per-task temp area, exports it through
 * ProjectExporter, and checks a before/after fingerprint of the source. resolvePlanFile,
 * resolveColorByCode, extractCode and joinPath together pick a Pl.bin plan file for a chip code,
 * and isMarkerSynced compares file MD5s against that pick. lockRgbExposure and isPop2Project
 * depend on resolveProjectName's fallback chain. Instances also act as a GIF resource encoder, as
 * a lifecycle that starts each listener at once, and as a factory that delegates to the analytics
 * registrar.
 */
package app.scan.util;

import android.net.Uri;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;

import app.display.DeviceModel;
import device.DeviceModels;
import app.display.ZipUtils;
import app.livedata.SharedEventHub;
import app.support.StorageUtils;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.ByteBufferUtil;
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.module.camerasdk.ParmType;
import com.garvevo.module.camerasdk.WorkParm;
import com.garvevo.module.camerasdk.WorkType;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanSurfaceType;
import com.garvevo.revoscan.logic.NewCameraMgr;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.DispatchedTask;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.UndispatchedCoroutine;
import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.ThreadContextKt;

import dalnomex.scan.ProjectExporter;
import dalnomex.scan.DalnomexFileParser;
import app.common.LogUtil;

public class ScanHelper implements ResourceEncoder, Lifecycle, ComponentFactory {
    /**
     * Public static flags and counters shared process-wide. Nothing in this class synchronizes
     * them, and retryLimit and circleTimes start at 30 and 35.
     */
    public static ScanHelper sInstance;
    public static boolean speedSet;
    public static boolean sceneReady;
    public static int retryLimit = 30;
    public static boolean bigTurnRunning;
    public static int circleTimes = 35;
    public static boolean paused;
    /**
     * A kotlinx Symbol, which is meant to be compared by reference rather than by name.
     */
    public static final Symbol RESUME_TOKEN = new Symbol("RESUME_TOKEN");
    /**
     * INSTANCE and SHARED are two separate objects, so they are never the same reference even
     * though both have no state.
     */
    public static final ScanHelper INSTANCE = new ScanHelper();
    public static final ScanHelper SHARED = new ScanHelper();

    public ScanHelper() {
    }

    /**
     * The int argument is ignored, so this builds the same object as the no-argument constructor.
     */
    public ScanHelper(int kind) {
    }

    /**
     * A project whose .dalnomex carries a scanner serial goes to the desktop program as it is,
     * as in ShareProjectJob.
     */
    public static boolean isRevoScan5Scanner(String scannerSN) {
        // Any non-empty serial counts, and both null and "" give false.
        return scannerSN != null && !scannerSN.isEmpty();
    }

    /**
     * Compares against enum ordinals, so callers must pass an ordinal; reordering ScanSurfaceType
     * would change which ints match.
     */
    public static boolean isLineScanSurface(int i) {
        return i == ScanSurfaceType.SCAN_SURFACE_TYPE_SINGLE_LINE.ordinal()
                || i == ScanSurfaceType.SCAN_SURFACE_TYPE_CROSSWIRE_LINE.ordinal()
                || i == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal();
    }

    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    /**
     * Clamps d into [d2, d3], and a range with d2 > d3 throws. For example (5, 0, 3) gives 3 and
     * (-1, 0, 3) gives 0, while a NaN d fails both comparisons and comes back as NaN.
     */
    public static final double clampDouble(double d, double d2, double d3) {
        if (d2 > d3) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + d3 + " is less than minimum " + d2 + '.');
        } else if (d < d2) {
            return d2;
        } else {
            return d > d3 ? d3 : d;
        }
    }

    /**
     * Same reference, including both null, is equal; a null first argument with a non-null second
     * is not. Otherwise the result rests on a.equals(b), so asymmetric equals implementations
     * decide it.
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null) {
            return false;
        }
        return a.equals(b);
    }

    /**
     * Sizes a hash table so i entries stay under a 0.75 load factor: 12 gives (int)(12/0.75 + 1) =
     * 17. Values 0 to 2 just add one, negatives pass through unchanged, and 2^30 or more saturate
     * to Integer.MAX_VALUE.
     */
    public static final int growCapacity(int i) {
        if (i < 0) {
            return i;
        }
        if (i < 3) {
            return i + 1;
        }
        return i < 1073741824 ? (int) ((i / 0.75f) + 1.0f) : Integer.MAX_VALUE;
    }

    /**
     * Reads a long system property in base 10; throws if it cannot be parsed or lies outside [minValue, maxValue].
     */
    public static final long getLongProperty(String key, long defaultValue, long minValue, long maxValue) {
        String property = null;
        // A SecurityException is treated like an unset property, so the default is used.
        try {
            property = System.getProperty(key);
        } catch (SecurityException unused) {
        }
        // The default is returned as given when the property is unset; only a parsed value goes
        // through the range check.
        long longValue = defaultValue;
        if (property != null) {
            kotlin.text.CharsKt.checkRadix(10);
            int length = property.length();
            Long customLongOrNull = null;
            // Every break out of this labelled block leaves customLongOrNull null, which the check
            // after it turns into the unrecognized-value exception; an empty string never enters
            // the block and fails the same way.
            parse:
            if (length != 0) {
                char charAt = property.charAt(0);
                // For unsigned or '+' input the lowest allowed accumulated value is
                // -Long.MAX_VALUE, and a leading '-' widens it to Long.MIN_VALUE.
                long limit = -9223372036854775807L;
                int i;
                boolean negative;
                if (charAt < '0') {
                    // A lone character below '0', such as "-" or "+", has no digits and is
                    // rejected.
                    if (length == 1) {
                        break parse;
                    }
                    if (charAt == '-') {
                        limit = Long.MIN_VALUE;
                        negative = true;
                    } else if (charAt == '+') {
                        negative = false;
                    } else {
                        break parse;
                    }
                    i = 1;
                } else {
                    i = 0;
                    negative = false;
                }
                // The value is accumulated as a negative number to cover Long.MIN_VALUE
                long result = 0L;
                // A coarse first threshold. The first time result drops below it, the exact limit
                // / 10 replaces it, and finding result below an already replaced threshold means
                // the next multiply would overflow.
                long limitBeforeMul = -256204778801521550L;
                for (; i < length; i++) {
                    int digit = Character.digit((int) property.charAt(i), 10);
                    if (digit < 0) {
                        break parse;
                    }
                    if (result < limitBeforeMul) {
                        if (limitBeforeMul != -256204778801521550L) {
                            break parse;
                        }
                        limitBeforeMul = limit / 10;
                        if (result < limitBeforeMul) {
                            break parse;
                        }
                    }
                    result *= 10;
                    // Checks result * 10 - digit >= limit without overflowing. For
                    // "9223372036854775808", result -9223372036854775800 is below -Long.MAX_VALUE
                    // + 8, so it is rejected; with a leading '-' the limit is Long.MIN_VALUE, the
                    // check passes and the value becomes Long.MIN_VALUE.
                    if (result < limit + digit) {
                        break parse;
                    }
                    result -= digit;
                }
                // Digits were subtracted, so a positive input is negated back here; a negative one
                // is already correct.
                customLongOrNull = negative ? result : -result;
            }
            if (customLongOrNull == null) {
                throw new IllegalStateException(("System property '" + key + "' has unrecognized value '" + property + "'").toString());
            }
            longValue = customLongOrNull.longValue();
            // Both bounds are inclusive, and a parsed value outside them throws instead of being
            // clamped.
            if (minValue > longValue || longValue > maxValue) {
                throw new IllegalStateException(("System property '" + key + "' should be in range " + minValue + ".." + maxValue + ", but is '" + longValue + '\'').toString());
            }
        }
        return longValue;
    }

    public static int getIntProperty(String key, int defaultValue, int minValue, int maxValue, int mask) {
        // Bits 4 and 8 of mask replace the minimum with 1 and the maximum with Integer.MAX_VALUE.
        // Since both bounds are ints, the range check keeps the long-to-int cast exact.
        if ((mask & 4) != 0) {
            minValue = 1;
        }
        if ((mask & 8) != 0) {
            maxValue = Integer.MAX_VALUE;
        }
        return (int) getLongProperty(key, defaultValue, minValue, maxValue);
    }

    public static File getTempDir() {
        // No separator is inserted, so whether this names a subfolder depends on PATH_TEMP_FILE
        // already ending in one.
        return new File(new StringBuilder().append(PathConfig.PATH_TEMP_FILE).append("RS6To5Convert").toString());
    }

    /**
     * Converts a project directory into a task folder under the temp directory.
     * Type 2 converts a global marker library, type 3 is returned unchanged, other types are converted as scan projects.
     */
    public static ConvertResult convertProject(String projectPath, int projectType) throws IOException {
        Intrinsics.checkNotNullParameter(projectPath, "projectPath");
        Intrinsics.checkNotNullParameter(projectType, "projectType");
        ConvertResult result = new ConvertResult();
        File projectDir = new File(projectPath);
        // An empty path or a non-directory returns at once with only the message set.
        if (projectPath.length() == 0 || !projectDir.isDirectory()) {
            result.message = "\u5de5\u7a0b\u8def\u5f84\u4e0d\u5b58\u5728\u6216\u4e0d\u662f\u76ee\u5f55: " + projectPath;
            return result;
        }
        // Type 3 succeeds with the input path as output, before any .dalnomex check or copy is
        // made.
        if (projectType == 3) {
            result.success = true;
            result.outputPath = projectPath;
            return result;
        }
        String dalnomexName = null;
        File[] files = projectDir.listFiles();
        if (files != null) {
            // Only the first .dalnomex file found is used. File.listFiles gives no order, so with
            // several such files the pick is not fixed.
            for (File file : files) {
                if (file.isFile()) {
                    String fileName = file.getName();
                    Intrinsics.checkNotNullExpressionValue(fileName, "it.name");
                    if (fileName.endsWith(".dalnomex")) {
                        dalnomexName = file.getName();
                        break;
                    }
                }
            }
        }
        // Without a .dalnomex file no temp folders are created and only the message is returned.
        if (dalnomexName == null) {
            result.message = "\u5de5\u7a0b\u76ee\u5f55\u5185\u65e0 .dalnomex: " + projectPath;
            return result;
        }
        long availableBytes = 0L;
        // Global marker library branch: same steps as the scan branch below, but it keeps the
        // folder name as the group and writes group type 5.
        if (projectType == 2) {
            ConvertResult convertResult = new ConvertResult();
            ArrayList warnings = new ArrayList<>();
            String groupName = projectDir.getName();
            // The source is fingerprinted before the copy and again after export. A change in
            // between marks the result failed even though output was written.
            String fingerprintBefore = StorageUtils.fingerprint(projectDir);
            long projectSize = StorageUtils.directorySize(projectDir);
            File tempDir = getTempDir();
            tempDir.mkdirs();
            try {
                // If StatFs throws, availableBytes stays 0, so the space check below fails
                // whenever the project size is non-negative.
                availableBytes = new StatFs(tempDir.getAbsolutePath()).getAvailableBytes();
            } catch (Exception e) {
            }
            // Requires twice the project size plus 52428800 bytes, so a 100 MiB project needs 250
            // MiB free.
            long requiredBytes = projectSize * 2 + 52428800L;
            String message;
            if (availableBytes < requiredBytes) {
                StringBuilder builder = new StringBuilder("\u5269\u4f59\u7a7a\u95f4\u4e0d\u8db3\uff0c\u9700\u8981\u2248");
                long bytesPerMb = 1048576;
                // Sizes are shown in whole MiB by integer division, so 262144000 bytes shows as
                // 250.
                builder.append(requiredBytes / bytesPerMb);
                builder.append("MB\uff0c\u53ef\u7528");
                builder.append(availableBytes / bytesPerMb);
                builder.append("MB");
                message = builder.toString();
            } else {
                // A fresh UUID gives each run its own tmp/<uuid>/GlobalMarkerLibrary output and
                // tmp/.scratch/<uuid> copy.
                String taskId = UUID.randomUUID().toString();
                Intrinsics.checkNotNullExpressionValue(taskId, "randomUUID().toString()");
                File taskRoot = new File(new File(getTempDir(), taskId), "GlobalMarkerLibrary");
                File scratchDir = new File(new File(getTempDir(), ".scratch"), taskId);
                File dataDir = new File(taskRoot, "data");
                // mkdirs returns false if the folder exists or cannot be made; that path only
                // reports the scratch path and creates nothing else.
                if (scratchDir.mkdirs()) {
                    dataDir.mkdirs();
                    File copyDir = new File(scratchDir, groupName);
                    try {
                        // Copying does not overwrite, and the error handler rethrows each file
                        // error. Any failure therefore reaches the catch, which removes both the
                        // task folder and the scratch folder.
                        kotlin.io.FilesKt.copyRecursively(projectDir, copyDir, false, (file, exception) -> { throw new RuntimeException(exception); });
                    } catch (Exception e) {
                        convertResult.message = "\u4fdd\u771f\u62f7\u8d1d\u5931\u8d25 " + groupName + ": " + e;
                        kotlin.io.FilesKt.deleteRecursively(new File(getTempDir(), taskId));
                        kotlin.io.FilesKt.deleteRecursively(scratchDir);
                        return convertResult;
                    }
                    // The original .dalnomex is parsed, not the copy. A null result only adds a
                    // warning, and conversion goes on with info null.
                    DalnomexFileParser.ScanData info = DalnomexFileParser.parseFile(new File(projectDir, dalnomexName));
                    if (info == null) {
                        warnings.add(groupName
                                + ": dalnomex \u89e3\u6790\u5931\u8d25\uff0c\u6309\u57fa\u7840\u4fe1\u606f\u964d\u7ea7\u8f6c\u6362");
                    }
                    String id = info != null ? info.guid : null;
                    // A non-empty guid becomes the data node folder name; otherwise the source
                    // folder name is kept.
                    if (id != null && id.length() != 0) {
                        Intrinsics.checkNotNull(info);
                        groupName = info.guid;
                    }
                    // A one-element array lets copyProject update a count that the caller's
                    // reference can see.
                    int[] counter = {0};
                    ProjectExporter.CopyResult node = ProjectExporter.copyProject(copyDir, dalnomexName, info,
                            new File(dataDir, groupName), counter, warnings);
                    long dataSize = StorageUtils.directorySize(dataDir);
                    ProjectExporter.writeRevoGroup("GlobalMarkerLibrary", singletonListOf(node), 5, dataSize, taskRoot);
                    String fingerprintAfter = StorageUtils.fingerprint(projectDir);
                    String absolutePath = taskRoot.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "taskRoot.absolutePath");
                    convertResult.outputPath = absolutePath;
                    // Scratch is deleted before the fingerprint decides success, and outputPath
                    // stays set even when the result is a failure.
                    kotlin.io.FilesKt.deleteRecursively(scratchDir);
                    if (Intrinsics.areEqual(fingerprintBefore, fingerprintAfter)) {
                        convertResult.success = true;
                        return convertResult;
                    }
                    convertResult.success = false;
                    message = "\u6e90\u5de5\u7a0b\u6307\u7eb9\u524d\u540e\u4e0d\u4e00\u81f4\uff0c\u8f6c\u6362\u5224\u5b9a\u5931\u8d25\uff08\u4ea7\u7269\u4fdd\u7559\u5728 tmp \u4f9b\u6392\u67e5\uff09";
                } else {
                    StringBuilder builder = new StringBuilder("\u4e34\u65f6\u76ee\u5f55\u521b\u5efa\u5931\u8d25: ");
                    builder.append(scratchDir.getAbsolutePath());
                    message = builder.toString();
                }
            }
            convertResult.message = message;
            return convertResult;
        }
        ConvertResult convertResult = new ConvertResult();
        ArrayList warnings = new ArrayList<>();
        String fingerprintBefore = StorageUtils.fingerprint(projectDir);
        long projectSize = StorageUtils.directorySize(projectDir);
        File tempDir = getTempDir();
        tempDir.mkdirs();
        try {
            availableBytes = new StatFs(tempDir.getAbsolutePath()).getAvailableBytes();
        } catch (Exception e) {
        }
        long requiredBytes = projectSize * 2 + 52428800L;
        String message;
        if (availableBytes < requiredBytes) {
            StringBuilder builder = new StringBuilder("\u5269\u4f59\u7a7a\u95f4\u4e0d\u8db3\uff0c\u9700\u8981\u2248");
            long bytesPerMb = 1048576;
            builder.append(requiredBytes / bytesPerMb);
            builder.append("MB\uff0c\u53ef\u7528");
            builder.append(availableBytes / bytesPerMb);
            message = builder.append("MB").toString();
        } else {
            // The group is named "Project" plus 14 digits of month, day, year, hour, minute and
            // second. Locale.US keeps them ASCII, and because the name changes every second the
            // rename warning below is nearly always added.
            String groupName = new StringBuilder("Project")
                    .append(new SimpleDateFormat("MMddyyyyHHmmss", Locale.US).format(new Date())).toString();
            if (!Intrinsics.areEqual(groupName, projectDir.getName())) {
                warnings.add(new StringBuilder("\u7ec4\u540d\u89c4\u8303\u5316: ").append(projectDir.getName())
                        .append(" -> ").append(groupName).toString());
            }
            String taskId = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(taskId, "randomUUID().toString()");
            File taskRoot = new File(new File(getTempDir(), taskId), groupName);
            File scratchDir = new File(new File(getTempDir(), ".scratch"), taskId);
            File dataDir = new File(taskRoot, "data");
            if (scratchDir.mkdirs()) {
                dataDir.mkdirs();
                File copyDir = new File(scratchDir, projectDir.getName());
                try {
                    kotlin.io.FilesKt.copyRecursively(projectDir, copyDir, false, (file, exception) -> { throw new RuntimeException(exception); });
                } catch (Exception e) {
                    convertResult.message = new StringBuilder("\u4fdd\u771f\u62f7\u8d1d\u5931\u8d25 ")
                            .append(projectDir.getName()).append(": ").append(e).toString();
                    kotlin.io.FilesKt.deleteRecursively(new File(getTempDir(), taskId));
                    kotlin.io.FilesKt.deleteRecursively(scratchDir);
                    return convertResult;
                }
                DalnomexFileParser.ScanData info = DalnomexFileParser.parseFile(new File(projectDir, dalnomexName));
                if (info == null) {
                    warnings.add(projectDir.getName()
                            + ": dalnomex \u89e3\u6790\u5931\u8d25\uff0c\u6309\u57fa\u7840\u4fe1\u606f\u964d\u7ea7\u8f6c\u6362");
                }
                // Projects whose parsed version is exactly "6.1" get an extra compatibility
                // warning; conversion still continues.
                if (Intrinsics.areEqual(info != null ? info.version : null, "6.1")) {
                    warnings.add(projectDir.getName()
                            + ": 6.1(POP4)\u5de5\u7a0b\uff0c\u8001\u683c\u5f0f\u4ec5\u517c\u5bb9\u4e3b\u8282\u70b9");
                }
                String id = info != null ? info.guid : null;
                String nodeName;
                // Without a guid the node folder gets a random UUID, so repeated runs of the same
                // project produce different node names.
                if (id != null && id.length() != 0) {
                    Intrinsics.checkNotNull(info);
                    nodeName = info.guid;
                } else {
                    nodeName = UUID.randomUUID().toString();
                    Intrinsics.checkNotNullExpressionValue(nodeName, "randomUUID().toString()");
                }
                int[] counter = {0};
                ProjectExporter.CopyResult node = ProjectExporter.copyProject(copyDir, dalnomexName, info,
                        new File(dataDir, nodeName), counter, warnings);
                // A fused or mesh result only adds a warning; the node is still written and the
                // group type stays 2.
                if (node.hasFuse || node.hasMesh) {
                    warnings.add(node.name
                            + ": \u542b\u6210\u54c1\u6a21\u578b\uff0c\u8282\u70b9 type \u6682\u6309\u626b\u63cf\u6001 2 \u586b\u5145\uff0c\u9700\u8001 App \u5b9e\u6d4b\u786e\u8ba4");
                }
                long dataSize = StorageUtils.directorySize(dataDir);
                // Scan projects are written with group type 2, while the marker library branch
                // uses 5.
                ProjectExporter.writeRevoGroup(groupName, singletonListOf(node), 2, dataSize, taskRoot);
                String fingerprintAfter = StorageUtils.fingerprint(projectDir);
                String absolutePath = taskRoot.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "taskRoot.absolutePath");
                convertResult.outputPath = absolutePath;
                kotlin.io.FilesKt.deleteRecursively(scratchDir);
                if (Intrinsics.areEqual(fingerprintBefore, fingerprintAfter)) {
                    convertResult.success = true;
                    return convertResult;
                }
                convertResult.success = false;
                message = "\u6e90\u5de5\u7a0b\u6307\u7eb9\u524d\u540e\u4e0d\u4e00\u81f4\uff0c\u8f6c\u6362\u5224\u5b9a\u5931\u8d25\uff08\u4ea7\u7269\u4fdd\u7559\u5728 tmp \u4f9b\u6392\u67e5\uff09";
            } else {
                StringBuilder builder = new StringBuilder("\u4e34\u65f6\u76ee\u5f55\u521b\u5efa\u5931\u8d25: ");
                message = builder.append(scratchDir.getAbsolutePath()).toString();
            }
        }
        convertResult.message = message;
        return convertResult;
    }

    public static final float clampUnitFloat(float f) {
        // Clamps to [0, 1]; NaN fails both comparisons and is returned unchanged.
        return f < 0.0f ? 0.0f : f > 1.0f ? 1.0f : f;
    }

    public static final int clampInt(int value, int min, int max) {
        // Throws when min > max; otherwise, for example, (-4, 0, 10) gives 0 and (12, 0, 10) gives
        // 10.
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + '.');
        } else if (value < min) {
            return min;
        } else {
            return value > max ? max : value;
        }
    }

    public static void cancelJob(CoroutineContext ctx) {
        // A context without a Job is left alone; otherwise its Job is cancelled with no cause.
        Job job = ctx.get(Job.Key);
        if (job != null) {
            job.cancel(null);
        }
    }

    public static void checkArgument(boolean z) {
        if (!z) {
            // Throws with no message, so callers get no detail about which argument failed.
            throw new IllegalArgumentException();
        }
    }

    public static void requireNonNull(Object obj) {
        if (obj == null) {
            throw new NullPointerException("Argument must not be null");
        }
    }

    public static final void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }

    public static final String identityHex(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * DispatchedContinuation supplies its own toString. Others become toString@identity-hex, and
     * if toString throws, the failure value is not a String, so the class name is used instead.
     */
    public static final String describeContinuation(Continuation continuation) {
        if (continuation instanceof DispatchedContinuation) {
            return continuation.toString();
        }
        Object obj;
        try {
            obj = continuation + "@" + identityHex(continuation);
        } catch (Throwable th) {
            obj = kotlin.ResultKt.createFailure(th);
        }
        if (!(obj instanceof String)) {
            obj = continuation.getClass().getName() + '@' + identityHex(continuation);
        }
        return (String) obj;
    }

    public static final ArrayList arrayListOf(Object... objArr) {
        // Copies the varargs into a growable list, so later edits to either the array or the list
        // do not affect the other.
        return objArr.length == 0 ? new ArrayList() : new ArrayList(Arrays.asList(objArr));
    }

    public static final boolean isMainThread() {
        // A thread with no Looper gets null from myLooper, which is not the main looper, so the
        // result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static final Object unwrapResult(Object obj) {
        // A CompletedExceptionally state becomes a Result failure carrying its cause; any other
        // state passes through as the success value.
        return obj instanceof CompletedExceptionally ? kotlin.ResultKt.createFailure(((CompletedExceptionally) obj).cause) : obj;
    }

    public static final List singletonListOf(Object obj) {
        // The list is immutable and has a fixed size of one, so callers cannot add to it.
        List singletonList = Collections.singletonList(obj);
        Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(element)");
        return singletonList;
    }

    public static final kotlin.Lazy createLazy(Function0 initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        // Kotlin's lazy with no mode argument is synchronized, so the initializer runs at most
        // once even when threads race.
        return kotlin.LazyKt.lazy(initializer);
    }

    public static final void lockRgbExposure(String stage, String projectName) {
        // Does nothing unless the resolved name maps to a POP2 device. For POP2 it pushes an RGB
        // auto-exposure value of 1.0 to the camera SDK, sets the shared flag, and logs the stage.
        if (!isPop2Project(resolveProjectName(projectName))) {
            return;
        }
        WorkType workType = WorkType.WORK_TYPE_RGB;
        ParmType parmType = ParmType.PARAM_TYPE_AUTO_EXPOSURE;
        WorkParm workParm = new WorkParm();
        workParm.setAutoExposureValue(1.0F);
        Unit unit = Unit.INSTANCE;
        CameraSdkProcessor.setWorkParm(workType, parmType, workParm);
        CommonConfig.isRgbAutoExposure = true;
        LogUtil.info("RgbExposureLock keepAutoExposure reason=" + stage);
    }

    public static final boolean isPop2Project(String projectName) {
        String resolveProjectName = resolveProjectName(projectName);
        // A null name, after all fallbacks are tried, never matches a device model.
        if (resolveProjectName == null) {
            return false;
        }
        return DeviceModels.getDeviceModel(resolveProjectName) == DeviceModel.POP2;
    }

    /**
     * Fallback order: the argument if non-empty, then the live project name, then the connected
     * camera id. Empty strings are treated as missing, and null is returned if all three fail.
     */
    public static final String resolveProjectName(String projectName) {
        if (projectName != null && projectName.length() != 0) {
            return projectName;
        }
        String liveName = (String) SharedEventHub.getProjectNameLive().getValue();
        if (liveName != null && liveName.length() <= 0) {
            liveName = null;
        }
        if (liveName != null) {
            return liveName;
        }
        String cameraId = NewCameraMgr.getInstance().connectedCameraId;
        if (cameraId != null && cameraId.length() <= 0) {
            cameraId = null;
        }
        return cameraId;
    }

    /**
     * The lookup order is the colour subfolder of the base folder, then "red" for the four codes
     * below, then Pl.bin in the base folder itself. That last path is returned without a check. A
     * null or empty baseDir means PATH_MAIN_PARAM.
     */
    public static String resolvePlanFile(int surfaceType, int mode, String code, String baseDir) {
        String dir;
        if (baseDir == null || baseDir.isEmpty()) {
            dir = PathConfig.PATH_MAIN_PARAM;
        } else {
            dir = baseDir;
        }
        String colorByCode = resolveColorByCode(surfaceType, mode, code);
        if (colorByCode != null && !colorByCode.isEmpty()) {
            String joinPath = joinPath(joinPath(dir, colorByCode), "Pl.bin");
            if (new File(joinPath).exists()) {
                return joinPath;
            }
        }
        // Gives a red fallback when the colour pick fails. For example, 0AF on a line surface
        // resolves to blue, and if blue/Pl.bin is missing, red/Pl.bin is tried next.
        if (Intrinsics.areEqual("0E1", code) || Intrinsics.areEqual("0AD", code) || Intrinsics.areEqual("0AE", code) || Intrinsics.areEqual("0AF", code)) {
            String joinPath = joinPath(joinPath(dir, "red"), "Pl.bin");
            if (new File(joinPath).exists()) {
                return joinPath;
            }
        }
        // For a code like "0XX" the colour lookup is null, so with dir "/p" the result is
        // "/p/Pl.bin", whether or not it exists.
        return joinPath(dir, "Pl.bin");
    }

    public static String extractCode(String fileName) {
        // Only 17-character names are parsed: the three characters before the last, at indexes 13
        // to 15, so "ABCDEFGHIJKLM0AFZ" gives "0AF". Any other length, or null, gives "0E1".
        if (fileName != null && fileName.length() == 17) {
            return fileName.substring(fileName.length() - 4, fileName.length() - 1);
        }
        return "0E1";
    }

    public static String resolveColorByCode(int surfaceType, int mode, String code) {
        if ("0AE".equals(code)) {
            return "red";
        }
        if ("0AF".equals(code)) {
            // For 0AF, blue applies only on line surfaces outside Texture mode; marker lookups
            // from isMarkerSynced take the blue path on line surfaces.
            if (isLineScanSurface(surfaceType) && mode != ScanMode.Texture.ordinal()) {
                return "blue";
            }
            return "red";
        } else if ("0E1".equals(code) || "0AD".equals(code) || "0AF".equals(code)) {
            return "red";
        } else {
            // Unknown codes give null, which makes resolvePlanFile skip the colour subfolder.
            return null;
        }
    }

    public static int nextStep(int i) {
        // Steps 0 to 6 advance by one; 7 and any other value, including negatives, wrap to 0.
        switch (i) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            default:
                return 0;
        }
    }

    public static String joinPath(String path, String name) {
        // Adds "/" only when path lacks a trailing one; a name with a leading slash still ends up
        // doubled, as in "a/" + "/b".
        if (path.endsWith("/")) {
            return path + name;
        }
        return path + "/" + name;
    }

    public static boolean isMarkerSynced(String chipModel, int scanType, String fileDir) {
        String fileMd5;
        String resolvedMd5;
        String redMd5;
        File file = new File(fileDir);
        String planMd5 = null;
        if (file.exists()) {
            try {
                fileMd5 = ZipUtils.computeMd5(file);
            } catch (Exception unused) {
                fileMd5 = null;
            }
        } else {
            fileMd5 = null;
        }
        // A missing or unreadable file gives a null MD5, so the result is false.
        if (fileMd5 == null || fileMd5.isEmpty()) {
            return false;
        }
        String code = extractCode(chipModel);
        String paramDir = PathConfig.PATH_MAIN_PARAM;
        // Every case except 0AF on a line surface needs an exact match with the single resolved
        // plan; a missing plan leaves planMd5 null and the result false.
        if (!"0AF".equals(code) || !isLineScanSurface(scanType)) {
            String resolvePlanFile = resolvePlanFile(scanType, ScanMode.Marker.ordinal(), code, paramDir);
            File file2 = new File(resolvePlanFile);
            if (file2.exists()) {
                try {
                    planMd5 = ZipUtils.computeMd5(file2);
                } catch (Exception unused2) {
                }
            }
            return fileMd5.equals(planMd5);
        }
        // For 0AF on a line surface, the file counts as synced if it matches either the resolved
        // plan, which may be blue, or the red plan.
        String resolvePlanFile2 = resolvePlanFile(scanType, ScanMode.Marker.ordinal(), code, paramDir);
        String joinPath = joinPath(joinPath(paramDir, "red"), "Pl.bin");
        File file3 = new File(resolvePlanFile2);
        if (file3.exists()) {
            try {
                resolvedMd5 = ZipUtils.computeMd5(file3);
            } catch (Exception unused3) {
                resolvedMd5 = null;
            }
        } else {
            resolvedMd5 = null;
        }
        File file4 = new File(joinPath);
        if (file4.exists()) {
            try {
                redMd5 = ZipUtils.computeMd5(file4);
            } catch (Exception unused4) {
                redMd5 = null;
            }
        } else {
            redMd5 = null;
        }
        return (resolvedMd5 != null && resolvedMd5.equals(fileMd5)) || (redMd5 != null && redMd5.equals(fileMd5));
    }

    public static final void resumeCoroutine(DispatchedTask task, Continuation continuation, boolean immediate) {
        // The task state is taken once and turned into a Result, a failure if an exceptional
        // result is present and otherwise the success value.
        Object state = task.takeState$kotlinx_coroutines_core();
        Throwable exception = task.getExceptionalResult$kotlinx_coroutines_core(state);
        Object result = exception != null ? kotlin.ResultKt.createFailure(exception) : task.getSuccessfulResult$kotlinx_coroutines_core(state);
        // immediate requires a DispatchedContinuation, because of the cast. Its thread context is
        // installed around resumeWith and restored in finally, unless an undispatched coroutine
        // reports that it still owns the context.
        if (immediate) {
            DispatchedContinuation dispatchedContinuation = (DispatchedContinuation) continuation;
            Continuation continuation2 = dispatchedContinuation.continuation;
            Object obj = dispatchedContinuation.countOrElement;
            CoroutineContext context = continuation2.getContext();
            Object updateContext = ThreadContextKt.updateThreadContext(context, obj);
            UndispatchedCoroutine undispatchedCoroutine = updateContext != ThreadContextKt.NO_THREAD_ELEMENTS ? CoroutineContextKt.updateUndispatchedCompletion(continuation2, context, updateContext) : null;
            try {
                dispatchedContinuation.continuation.resumeWith(result);
                Unit unit = Unit.INSTANCE;
            } finally {
                if (undispatchedCoroutine == null || undispatchedCoroutine.clearThreadContext()) {
                    ThreadContextKt.restoreThreadContext(context, updateContext);
                }
            }
        } else {
            continuation.resumeWith(result);
        }
    }

    public static int mapScanIndex(int i) {
        // Returns i + 1 for i from 0 to 5, so 3 gives 4; any other input, such as 9 or -1, gives
        // 1.
        int[] values = {1, 2, 3, 4, 5, 6};
        for (int i2 = 0; i2 < 6; i2++) {
            int i3 = values[i2];
            if (i3 == 0) {
                throw null;
            }
            if (i3 - 1 == i) {
                return i3;
            }
        }
        return 1;
    }

    public static int sumArray(int[] array) {
        // Sums with int arithmetic, which wraps silently on overflow; an empty array gives 0.
        int sum = 0;
        for (int i : array) {
            sum += i;
        }
        return sum;
    }

    public static final List toList(Object... objArr) {
        // Non-empty input gives a fixed-size list backed by the array, so set calls write through
        // to it; empty input gives Kotlin's shared EmptyList.
        if (objArr.length > 0) {
            List asList = Arrays.asList(objArr);
            Intrinsics.checkNotNullExpressionValue(asList, "asList(this)");
            return asList;
        }
        return EmptyList.INSTANCE;
    }

    public static JsonElement parseJson(JsonReader reader) {
        boolean isEmpty = true;
        try {
            // peek tells an empty document apart from a cut-off one. EOF before the first token
            // yields JsonNull, while EOF after it throws JsonSyntaxException.
            reader.peek();
            isEmpty = false;
            return TypeAdapters.JSON_ELEMENT.read(reader);
        } catch (EOFException e) {
            if (!isEmpty) {
                throw new JsonSyntaxException(e);
            }
            return JsonNull.INSTANCE;
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override // com.bumptech.glide.load.Encoder
    public boolean encode(Object object, File file, Options options) {
        boolean z;
        // Expects a Resource holding a GifDrawable; any other payload fails the casts with
        // ClassCastException.
        GifDrawable gifDrawable = (GifDrawable) ((Resource) object).get();
        try {
            ByteBufferUtil.toFile(gifDrawable.getBuffer(), file);
            z = true;
        } catch (IOException e2) {
            // On IOException it logs at WARN only if that level is loggable for the tag, then
            // returns false without rethrowing.
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e2);
            }
            z = false;
        }
        return z;
    }

    @Override
    public void removeListener(LifecycleListener listener) {
    }

    @Override
    public void addListener(LifecycleListener listener) {
        // Each listener is started immediately and is not stored, so this class never sends it a
        // stop or destroy; removeListener does nothing.
        listener.onStart();
    }

    @Override
    public Object create(ComponentContainer container) {
        // Builds the component by delegating to the analytics registrar's component lambda with
        // the given container.
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(container);
    }

    @Override // com.bumptech.glide.load.ResourceEncoder
    public EncodeStrategy getEncodeStrategy(Options options) {
        // SOURCE tells Glide that this encoder writes the original GIF bytes, not a transformed
        // resource.
        return EncodeStrategy.SOURCE;
    }

    public static int roundHalfUp(float f) {
        // Rounds halves away from zero: 2.5 gives 3, -2.5 gives -3, and 2.4 gives 2. The cast
        // saturates floats beyond the int range.
        return (int) (f + (f < 0.0f ? -0.5f : 0.5f));
    }
}
