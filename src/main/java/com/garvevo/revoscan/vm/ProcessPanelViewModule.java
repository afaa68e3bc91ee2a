/*
 * Loads project lists and project info for a processing panel, and builds a ProjectInfoBean for a
 * named project on disk. The two request methods start coroutines in the view-model scope, which
 * are cancelled when the view model is cleared; the list request also receives this view module.
 * createProjectInfo is static and synchronous. It opens the project through NewCameraMgr and only
 * then reads the name and edit time from ScanProjectSdkProcessor, so those reads depend on the
 * open having succeeded.
 */
package com.garvevo.revoscan.vm;

import kotlin.LazyKt;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import app.scanpanel.jobs.LoadSubScanProjectInfoCoroutineKt;
import app.scanpanel.jobs.RequestProjectModelListCoroutineKt;
import launcher.CoroutineLauncher;
import java.util.List;

import com.garvevo.common.base.viewmodule.BaseViewModule;
import com.garvevo.module.scanproject.ScanProjectSdkProcessor;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.logic.NewCameraMgr;

import java.io.File;

import app.common.LogUtil;
import app.display.FileUtils;

import kotlin.Lazy;

import kotlin.jvm.internal.Intrinsics;
import app.common.LogUtil;

public final class ProcessPanelViewModule extends BaseViewModule {
    public final GroupModelViewModule groupModel = new GroupModelViewModule();

    private final Lazy projects = LazyKt.lazy(ProcessPanelLiveDataFactory.INSTANCE);

    /** Unchecked cast, as in FrameProcessViewModule; the list element type is assumed. */
    public final MutableLiveData<List<ProjectInfoBean>> getProjects() {
        return (MutableLiveData<List<ProjectInfoBean>>) projects.getValue();
    }

    /** Lists the project's group (or the project alone in merge mode) into projects. */
    public final void requestProjectModelList(boolean scanMergeMode, String projectId) {
        CoroutineLauncher.launch(ViewModelKt.getViewModelScope(this),
                (scope, continuation) -> RequestProjectModelListCoroutineKt.RequestProjectModelListCoroutine(scanMergeMode, this, projectId, continuation));
    }

    /** Posts the project's scan info to subScanProjectInfoEvent. */
    public final void loadSubScanProjectInfo(String projectId) {
        CoroutineLauncher.launch(ViewModelKt.getViewModelScope(this),
                (scope, continuation) -> LoadSubScanProjectInfoCoroutineKt.LoadSubScanProjectInfoCoroutine(projectId, continuation));
    }

    public static ProjectInfoBean createProjectInfo(String projectName) {
        Intrinsics.checkNotNullParameter(projectName, "projectName");

        // The method returns null, not a bean, when the project cannot be opened, so callers have
        // to check the result.
        if (!NewCameraMgr.getInstance().openProject(projectName)) {
            LogUtil.info("openProject fail, " + projectName);
            return null;
        }

        String stringExtra = ScanProjectSdkProcessor.getProjectName();
        // The SDK name can be null; in that case an empty string is stored instead.
        String projectNameTemp = stringExtra == null ? "" : stringExtra;
        String fileSize = NewCameraMgr.getInstance().getProjectDir(projectName);
        // The size is the total that FileUtils computes for the directory path held in fileSize.
        long fileS = FileUtils.getFileSize(new File(fileSize));
        // The SDK's edit time is stored as its decimal string.
        String filePath = String.valueOf(ScanProjectSdkProcessor.getProjectEditTime());
        stringExtra = NewCameraMgr.getInstance().getProjectDir(projectName);
        // prefer a PNG preview, fall back to a JPG one
        File file = new File(stringExtra + "/preview.png");
        // An empty path means there is no thumbnail; it stays empty when neither preview.png nor
        // preview.jpg exists.
        String imagePath = "";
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
        // This throws NullPointerException if the directory lookup returned null, before any bean
        // is built.
        Intrinsics.checkNotNullExpressionValue(fileSize, "projectPath");
        // The last three parameters are their defaults
        ProjectInfoBean info = new ProjectInfoBean(
                projectName,
                projectNameTemp,
                fileSize,
                fileS,
                filePath,
                imageP,
                false,
                false,
                null);

        return info;
    }
}// end of class
