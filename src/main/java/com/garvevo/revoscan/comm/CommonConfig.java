/*
 * Holds process-wide mutable state as public static fields that any class reads and writes
 * directly; the only method is one setter. Values last only as long as the process and start from
 * the initializers shown. Most fields are plain, and only the four global-marker flags are
 * volatile, so only their writes are guaranteed visible across threads. Enum-valued settings such
 * as the scan setting tab are kept as ints and turned back into enums with the matching
 * Companion.getEnum.
 */
package com.garvevo.revoscan.comm;

import com.garvevo.module.scanproject.Revo6Info;
import com.garvevo.revoscan.bean.ConnectInfo;
import com.garvevo.revoscan.bean.ProcessType;
import com.garvevo.revoscan.bean.ShareInfo;

public class CommonConfig {

    public static String curNewProjectName;
    public static String curNewProjectShowName;

    /**
     * Stored as an int, 0 for Scan; ScanSettingType.Companion.getEnum turns it back and maps
     * unknown values to Scan.
     */
    public static int scanSettingTabType = ScanSettingType.Scan.ordinal();

    public static boolean isModelListPageShowGlobalMarker = false;
    /** 全局标记点新建页跳过一次数据流恢复 */
    public static volatile boolean skipResumeDataStreamOnceGlobalMarkerPickerNew;
    /** 是否从流程中退出进入全局标记点选择页 */
    public static volatile boolean globalMarkerPickerFromWorkflowExit;
    /** 全局标记点 2vs1 打包后是否强制刷新线扫体积 */
    public static volatile boolean forceFreshLineScanVolumeAfterGlobalPack2To1;
    /** 全局标记点选择页确认时是否提交 */
    public static volatile boolean globalMarkerPickerCommitOnConfirm;
    //是否需要重置scanConfig的参数
    public static boolean needResetScanConfig = false;
    public static boolean isBackScanPage;
    public static boolean notNeedLoadSetting = false;
    public static boolean isDepthAutoExposure = false;
    public static boolean isRgbAutoExposure = true;
    public static boolean isRgbAutoWhiteBalance = true;
    /**
     * These four beans stay null until assigned, so every reader has to handle null.
     */
    public static com.garvevo.revoscan.bean.DepthExposureBean curDepthExposure = null;
    public static com.garvevo.revoscan.bean.DepthRangeBean curDepthRangeInfo = null;
    public static com.garvevo.revoscan.bean.RgbExposureBean curRgbExposure = null;
    public static com.garvevo.revoscan.bean.RgbWhiteBalanceBean curRgbWhiteBalance = null;

    public static String curProjectName = null;

    public static boolean curProcessModelIsMarker = false;
    public static int curModelSortType = 0;
    public static int curSelectPhotoTime = 0;
    public static int curModelLibPageIndex = 0;

    /** 显示模型库页时是否刷新列表 */
    public static boolean shouldRefreshModelLibPageOnShow = false;

    public static ProcessType curProcessType = ProcessType.None;
    /**
     * Null until set; the fuse, meshing and texturing parameter objects have no default instance.
     */
    public static Revo6Info.FuseParam fuseParam = null;
    public static float fusePointPitchBase = 0;
    public static float defaultPointPitch = 0;

    public static Revo6Info.MeshingParam meshingParam = null;
    public static Revo6Info.TexturingParam texutringParam = null;

    // 展示点云操作时锚定的视图
    public static java.lang.ref.WeakReference<android.view.View> showCloudHandleAnchor = null;

    public static boolean isCloudIsolationDetectioned;
    public static boolean isCloudRepeatDetectioned;
    public static boolean isMeshIsolationDetectioned;

    public static boolean isModelListPageLoading;
    public static boolean isChangingCamera;

    public static boolean isOptimizeFuse = false;

    public static double cloudIsolationDetectionedRate = 0;
    public static double cloudRepeatCheckRate = 0;
    public static double meshIsolationDetectionedRate = 0;

    public static ConnectInfo connectInfo;

    public static boolean isProcessPageOpened;

    public static boolean isChangeColorLoading;
    public static boolean isDepthGainSet;
    public static boolean isShowTexture;
    public static boolean isShowTextureStart;
    public static float depthDigitalScale = 1.0f;

    public static ShareInfo shareInfo;
    public static int autoExposureValue;

    public static float autoProcessMeshQuality;
    public static boolean hasShowedProcessMemoryTip = false;
    /** 后处理因内存不足被中止时为 true */
    public static boolean postProcessAbortedByMemory = false;
    /** 用户主动取消融合阶段时为 true */
    public static boolean postProcessFuseCancelledByUser = false;
    public static boolean scanSettingOpened=false;

    /** Time used in the current time-limited scan session, as the scanner last reported it. */
    public static double scanLimitCurrent;

    /**
     * Plain assignment to the static field; scanLimitCurrent stays 0.0 until the first call.
     */
    public static void syncScanLimitCurrent(double current) {
        scanLimitCurrent = current;
    }
}
