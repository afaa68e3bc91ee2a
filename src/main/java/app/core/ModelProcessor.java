/*
 * Runs point-cloud fusion and mesh building through ModelProcessSdkProcessor, and posts UI events
 * around each run. Each method posts a start event, sets the ScanProcessor status and posts the
 * device model for the current scanner serial. It then stores its parameters and the process type
 * in CommonConfig and calls the SDK, waiting for the return code. On a failing or cancelled
 * result, it sets the status back to None and posts false on the matching result event. A zero
 * return posts nothing here. Both methods share the CommonConfig flags
 * postProcessFuseCancelledByUser and postProcessAbortedByMemory.
 */
package app.core;

import app.common.LogUtil;
import app.livedata.SharedEventHub;
import app.scan.process.ScanProcessor;
import device.DeviceModels;
import com.garvevo.module.scanmanange.FuseType;
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor;
import com.garvevo.module.scanproject.Revo6Info;
import com.garvevo.revoscan.bean.ProcessStatus;
import com.garvevo.revoscan.bean.ProcessType;
import com.garvevo.revoscan.comm.CommonConfig;

public final class ModelProcessor {

    /**
     * 融合点云
     *
     * @param pointPitch         点距
     * @param type               融合类型
     * @param clipMarkRadius     标记点裁剪半径
     * @param isOptimizeFuse     是否优化融合
     * @param isExtractIsolation 是否启用孤立点提取
     */
    public static void fuse(double pointPitch, FuseType type, int clipMarkRadius, boolean isOptimizeFuse, boolean isExtractIsolation) {
        SharedEventHub.getFuseStartEvent().postValue(null);
        ScanProcessor.getInstance().processStatus = ProcessStatus.Fusing;
        SharedEventHub.getDeviceModelData().postValue(DeviceModels.getDeviceModel(ScanProcessor.getInstance().scannerSn));
        // Isolated-point extraction is passed to the SDK as 0.005 when enabled and 0 otherwise. It
        // is not stored in fuseParam.
        float extractIsolation = isExtractIsolation ? 0.005f : 0f;
        LogUtil.info("doFuse===============" + pointPitch + ", " + type.name() + ", " + clipMarkRadius + ", " + isOptimizeFuse + ", extractIsolation=" + extractIsolation);
        Revo6Info.FuseParam fuseParam = new Revo6Info.FuseParam();
        fuseParam.pointPitch = pointPitch;
        // The fuse type is stored by its enum ordinal, so reordering FuseType changes the stored
        // value.
        fuseParam.type = type.ordinal();
        fuseParam.clipMarkRadius = clipMarkRadius;
        CommonConfig.fuseParam = fuseParam;
        CommonConfig.isOptimizeFuse = isOptimizeFuse;
        CommonConfig.curProcessType = ProcessType.TypeFuse;
        // Both flags are cleared before the SDK call. The cancel flag is read again only after the
        // call returns, so a true value set while fusion runs counts as a user cancel.
        CommonConfig.postProcessFuseCancelledByUser = false;
        CommonConfig.postProcessAbortedByMemory = false;
        LogUtil.info("bbbbbbbbbbbbbbbbb " + CommonConfig.curProcessType);
        int ret = ModelProcessSdkProcessor.fuse(pointPitch, type, clipMarkRadius, isOptimizeFuse, extractIsolation);
        LogUtil.info("doFuse===============" + ret + ", " + pointPitch + ", " + type.name() + ", " + clipMarkRadius);

        boolean fuseUserCancelled = CommonConfig.postProcessFuseCancelledByUser;
        // A user cancel wins over a memory abort. If ret is -100 but the cancel flag is set, this
        // branch runs, the memory flag is cleared and the log marks the code as reclassified.
        if (ret == -101 || fuseUserCancelled) {
            // 原生返回用户取消（-101）或用户已点击取消，均按用户取消处理
            LogUtil.warn("[FuseCancelVerify][App] fuse end ret=USER_CANCEL(-101)" + (ret == -100 ? " (reclassified from -100)" : ""));
            CommonConfig.postProcessFuseCancelledByUser = true;
            CommonConfig.postProcessAbortedByMemory = false;
        } else if (ret == -100) {
            // 原生侧因内存不足中止（-100）
            LogUtil.warn("[FuseCancelVerify][App] fuse end ret=MEMORY_ABORT(-100)");
            CommonConfig.postProcessAbortedByMemory = true;
        } else if (ret == 0) {
            LogUtil.info("[FuseCancelVerify][App] fuse end ret=0 (success)");
        } else {
            LogUtil.warn("[FuseCancelVerify][App] fuse end ret=" + ret + " (fail)");
        }

        // Fusion is treated as failed when ret is non-zero or the cancel flag is set. Either way
        // the status goes back to None and false is posted so the buttons are restored.
        if (ret != 0 || CommonConfig.postProcessFuseCancelledByUser) {
            ScanProcessor.getInstance().processStatus = ProcessStatus.None;
            // 恢复按钮状态
            SharedEventHub.getFuseResult().postValue(false);
        }
    }

    /**
     * 生成网格
     *
     * @param level     网格等级
     * @param fillHole  是否补洞
     * @param holeRatio 最大补洞面积比例
     */
    public static void mesh(double level, boolean fillHole, double holeRatio) {
        SharedEventHub.getMeshStartEvent().postValue(null);
        ScanProcessor.getInstance().processStatus = ProcessStatus.Meshing;
        SharedEventHub.getDeviceModelData().postValue(DeviceModels.getDeviceModel(ScanProcessor.getInstance().scannerSn));
        // The denoise level is fixed at 3; callers cannot change it.
        int denoise = 3;
        LogUtil.info("doMesh===============" + level + ", " + fillHole + ", " + holeRatio + ", " + denoise);
        Revo6Info.MeshingParam meshingParam = new Revo6Info.MeshingParam();
        meshingParam.level = level;
        meshingParam.fillHole = fillHole;
        meshingParam.denoise = denoise;
        // The hole ratio is narrowed to float in the stored params, while the SDK call receives
        // the double.
        meshingParam.maxHoleAreaRatio = (float) holeRatio;
        CommonConfig.meshingParam = meshingParam;
        CommonConfig.curProcessType = ProcessType.TypeMeshing;
        // Mesh clears only the memory flag; the fuse cancel flag is left as it is.
        CommonConfig.postProcessAbortedByMemory = false;
        int ret = ModelProcessSdkProcessor.mesh(level, fillHole, holeRatio);
        LogUtil.info("doMesh===============" + ret + ", " + level + ", " + fillHole + ", " + holeRatio + ", " + denoise);
        // Only -100 marks a memory abort. Any non-zero code, -100 included, resets the status and
        // posts a false mesh result.
        if (ret == -100) {
            CommonConfig.postProcessAbortedByMemory = true;
        }
        // 恢复按钮状态
        if (ret != 0) {
            ScanProcessor.getInstance().processStatus = ProcessStatus.None;
            SharedEventHub.getMeshResult().postValue(false);
        }
    }
}
