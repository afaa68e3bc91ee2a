package com.garvevo.revoscan.vm;

import kotlin.LazyKt;

import com.garvevo.common.base.viewmodule.BaseViewModule;
import com.garvevo.module.scanproject.ScanProjectSdkProcessor;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.logic.NewCameraMgr;

import java.io.File;

import app.display.FileUtils2;

import kotlin.Lazy;

import kotlin.jvm.internal.Intrinsics;
import app.common.LogUtil;

public final class ProcessPanelViewModule extends BaseViewModule {
    public final GroupModelViewModule groupModel = new GroupModelViewModule();

    public final Lazy projects = LazyKt.lazy(ProcessPanelLiveDataFactory.INSTANCE);

    /**
     * Opens the project and builds its info; returns null when openProject fails, so callers must
     * check.
     */
    public static ProjectInfoBean createProjectInfo(String projectName) {
        Intrinsics.checkNotNullParameter(projectName, "projectName");

        if (!NewCameraMgr.getInstance().openProject(projectName)) {
            LogUtil.info("openProject fail, " + projectName);
            return null;
        }

        // These SDK getters take no project name, so they run only after openProject succeeds;
        // null becomes "".
        String stringExtra = ScanProjectSdkProcessor.getProjectName();
        String projectNameTemp = stringExtra == null ? "" : stringExtra;
        // Despite its name, fileSize holds the project directory path, and fileS holds that
        // directory's size.
        String fileSize = NewCameraMgr.getInstance().getProjectDir(projectName);
        long fileS = FileUtils2.getFileSize(new File(fileSize));
        // filePath holds the edit time turned into a string, not a path.
        String filePath = String.valueOf(ScanProjectSdkProcessor.getProjectEditTime());
        stringExtra = NewCameraMgr.getInstance().getProjectDir(projectName);
        // prefer a PNG preview, fall back to a JPG one
        File file = new File(stringExtra + "/preview.png");
        String imagePath = "";
        // If both previews exist the PNG wins; if neither exists, imagePath stays empty.
        if (!file.exists()) {
            String imageName = stringExtra + "/preview.jpg";
            file = new File(imageName);
            if (file.exists()) {
                imagePath = file.getAbsolutePath();
            }
        } else {
            imagePath = file.getAbsolutePath();
        }
        String imageP = imagePath == null ? "" : imagePath;
        Intrinsics.checkNotNullExpressionValue(fileSize, "projectPath");
        // 448 leaves the last three parameters at their defaults
        ProjectInfoBean info = new ProjectInfoBean(
                projectName,
                projectNameTemp,
                fileSize,
                fileS,
                filePath,
                imageP,
                false,
                false,
                null,
                448,
                null);

        return info;
    }
}// end of class
