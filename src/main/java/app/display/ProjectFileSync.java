/*
 * Opens a scan project and fills in empty file references for three entries from files found on
 * disk: the point cloud and two mesh entries. The project is saved only if at least one reference
 * changed. Each entry is updated only when it exists, its file field is empty and a matching file
 * exists on disk. In that case its relative path and a source type are set, and it is written back
 * through ScanProjectSdkProcessor. If openProject fails, nothing else happens.
 */
package app.display;

import android.text.TextUtils;

import com.garvevo.module.scanproject.Revo6Info;
import com.garvevo.module.scanproject.ScanProjectSdkProcessor;
import com.garvevo.revoscan.logic.NewCameraMgr;
import com.garvevo.revoscan.logic.ScanProjectBase;

import app.common.LogUtil;

import java.io.File;

public final class ProjectFileSync {
    public static void syncProjectFiles(String projectName) {
        boolean modified;
        NewCameraMgr.getInstance();
        boolean opened = ScanProjectBase.openProject(projectName);
        LogUtil.info("=========sync project file values. (" + projectName + ")=" + opened);
        if (opened) {
            modified = false;
            Revo6Info.PointCloudInfo pointCloudInfo = ScanProjectSdkProcessor.getPointCloudInfo();
            // Entries that already name a file are left untouched, so running the sync again does
            // not overwrite stored paths.
            if (pointCloudInfo != null && TextUtils.isEmpty(pointCloudInfo.file)) {
                NewCameraMgr.getInstance();
                File file = ScanProjectBase.findFusedPointCloudFile(projectName);
                if (file != null && file.exists()) {
                    // Only the file name is kept, under a project-relative folder; a found
                    // cloud.ply becomes /pointclouds/cloud.ply. The entries get source types 1, 2
                    // and 3 in turn.
                    pointCloudInfo.file = "/pointclouds/" + file.getName();
                    pointCloudInfo.sourceType = 1;
                    ScanProjectSdkProcessor.setPointCloudInfo(pointCloudInfo);
                    LogUtil.info("=========sync pointCloudInfo!");
                    modified = true;
                }
            }
            Revo6Info.MeshInfo meshInfo = ScanProjectSdkProcessor.getMeshInfo(false);
            if (meshInfo != null && TextUtils.isEmpty(meshInfo.file)) {
                NewCameraMgr.getInstance();
                File file = ScanProjectBase.findMeshFile(projectName);
                if (file != null && file.exists()) {
                    meshInfo.file = "/meshs/" + file.getName();
                    meshInfo.sourceType = 2;
                    ScanProjectSdkProcessor.setMeshInfo(meshInfo);
                    LogUtil.info("=========sync meshInfo!");
                    modified = true;
                }
            }
            // The true argument selects the entry that is filled from findTexturedMeshFile. That
            // entry is stored under /meshs/ as well, and it is also flagged with texture set to
            // true.
            Revo6Info.MeshInfo textureMeshInfo = ScanProjectSdkProcessor.getMeshInfo(true);
            if (textureMeshInfo != null && TextUtils.isEmpty(textureMeshInfo.file)) {
                NewCameraMgr.getInstance();
                File file = ScanProjectBase.findTexturedMeshFile(projectName);
                if (file != null && file.exists()) {
                    textureMeshInfo.file = "/meshs/" + file.getName();
                    textureMeshInfo.sourceType = 3;
                    textureMeshInfo.texture = true;
                    ScanProjectSdkProcessor.setMeshInfo(textureMeshInfo);
                    LogUtil.info("=========sync textureInfo!");
                    modified = true;
                }
            }
            // One save covers all three updates. When nothing changed, the project is not
            // rewritten.
            if (modified) {
                ScanProjectSdkProcessor.saveProject();
            } else {
                LogUtil.info("=========sync Nothing!");
            }
        }
    }
}
