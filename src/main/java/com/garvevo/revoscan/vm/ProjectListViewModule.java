/*
 * Builds a summary bean for one project from the project registry and that project's .revo
 * properties, and picks a preview image for it. getProjectInfo looks the project up in
 * ProjectGroupManager, reads its properties through a new ModelListViewModule, gets a preview path
 * from findProjectPreviewPath, and passes the finished bean to loadModels before returning it.
 * findProjectPreviewPath reads the same properties again, turns each model node whose folder
 * exists into a ModelInfoBean, sorts these with ModelTimeComparator and returns the first preview
 * file it finds. Two LiveData holders are created lazily on first access.
 */
package com.garvevo.revoscan.vm;

import com.garvevo.common.base.viewmodule.BaseViewModule;
import com.garvevo.revoscan.bean.ModelInfoBean;
import com.garvevo.revoscan.bean.ModelPropertyBean;
import com.garvevo.revoscan.bean.ModelScanParamBean;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.bean.ProjectModelNode;
import com.garvevo.revoscan.bean.ProjectPropertyBean;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.logic.NewCameraMgr;
import com.garvevo.revoscan.logic.ProjectFileHelper;

import comparator.ModelTimeComparator;

import app.core.ProjectGroupManager;

import com.garvevo.revoscan.bean.ProjectInfo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.common.LogUtil;

import app.display.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ProjectListViewModule extends BaseViewModule {
    public final boolean ready = true;
    /**
     * Created by ProjectListViewModule$b the first time getProjectsLiveData is called.
     */
    public final Lazy projectsLiveData$delegate = LazyKt.lazy(ProjectListViewModule$b.INSTANCE);
    /**
     * Created by ProjectListViewModule$a on first access of the delegate.
     */
    public final Lazy modelsLiveData$delegate = LazyKt.lazy(ProjectListViewModule$a.INSTANCE);

    /**
     * The factory builds an untyped MutableLiveData, so this cast to the list type is unchecked.
     */
    public final androidx.lifecycle.MutableLiveData<java.util.List<ProjectInfoBean>> getProjectsLiveData() {
        return (androidx.lifecycle.MutableLiveData<java.util.List<ProjectInfoBean>>) projectsLiveData$delegate.getValue();
    }

    /**
     * Returns null when ProjectGroupManager has no such project or its .revo properties cannot be read.
     */
    public static ProjectInfoBean getProjectInfo(String projectName) {
        Intrinsics.checkNotNullParameter(projectName, "projectName");
        LogUtil.debug("======================");
        // A name not found in the registry returns null here, before any file is read.
        ProjectInfo project = ProjectGroupManager.INSTANCE.findProjectByName(projectName);
        if (project == null) {
            return null;
        }
        LogUtil.debug("======================");
        ModelListViewModule modelListViewModule = new ModelListViewModule();
        // The properties are read from the project's .revo, e.g. "demo" gives
        // PATH_MAIN_PROJECT + "demo/demo.revo".
        ProjectPropertyBean projectProperties = modelListViewModule.readProjectProperty(project.getProjectName());
        if (projectProperties == null) {
            return null;
        }
        LogUtil.debug("======================");
        String property10000002 = projectProperties.getName();
        // The path uses the registry's folder name, not the .revo display name. For example,
        // folder "demo" with .revo name "My Scan" gives PATH_MAIN_PROJECT + "demo".
        String property20000002 = PathConfig.PATH_MAIN_PROJECT + project.getProjectName();
        long property10000004 = projectProperties.getSize();
        String property10000003 = projectProperties.getEdit_time();
        // Reads the .revo a second time inside; a null result is stored in the bean as an empty
        // string.
        String previewPath = findProjectPreviewPath(projectName);
        ProjectInfoBean projectInfoBean = new ProjectInfoBean(projectName, property10000002, property20000002, property10000004, property10000003, previewPath == null ? "" : previewPath, false, false, null);
        LogUtil.debug("======================");
        modelListViewModule.loadModels(projectInfoBean, true, false);
        LogUtil.debug("======================");
        return projectInfoBean;
    }

    /**
     * Returns the absolute path of the first preview.png or preview.jpg found in a model folder,
     * taking models in ModelTimeComparator order. It returns null when the .revo can't be read, no
     * model folder exists, or no model has a preview. Within each model, png is tried before jpg.
     * For example, if the first model has only preview.jpg and the second has preview.png, the
     * first model's jpg is returned.
     */
    public static String findProjectPreviewPath(String projectName) {
        String thumbPath;
        ModelListViewModule modelListViewModule = new ModelListViewModule();
        ProjectPropertyBean readProjectProperty = modelListViewModule.readProjectProperty(projectName);
        if (readProjectProperty == null) {
            return null;
        }
        ArrayList<ModelInfoBean> arrayList = new ArrayList<>();
        // Nodes whose sub-project folder is missing are skipped, so they can never supply the
        // preview.
        for (ProjectModelNode projectModelNode : readProjectProperty.getNodes()) {
            NewCameraMgr cameraMgr = NewCameraMgr.getInstance();
            String guid = projectModelNode.getGuid();
            cameraMgr.getClass();
            String subProjectPath = ProjectFileHelper.getSubProjectPath(projectName, guid);
            if (FileUtils.fileExists(subProjectPath)) {
                ModelInfoBean modelInfoBean = new ModelInfoBean();
                modelInfoBean.setProjectName(projectName);
                modelInfoBean.setModelGuid(projectModelNode.getGuid());
                // Searches all nodes again by guid and takes the first match's name; this is the
                // node's own name unless two nodes share a guid.
                Iterator<ProjectModelNode> it = readProjectProperty.getNodes().iterator();
                while (true) {
                    if (it.hasNext()) {
                        ProjectModelNode next = it.next();
                        if (Intrinsics.areEqual(next.getGuid(), modelInfoBean.getModelGuid())) {
                            modelInfoBean.setModelName(next.getName());
                            break;
                        }
                    } else {
                        break;
                    }
                }
                Intrinsics.checkNotNullExpressionValue(subProjectPath, "subProjectPath");
                modelInfoBean.setModelPath(subProjectPath);
                NewCameraMgr cameraMgr2 = NewCameraMgr.getInstance();
                String modelGuid = modelInfoBean.getModelGuid();
                cameraMgr2.getClass();
                // A missing thumbnail, edit time or serial number becomes an empty string, and a
                // missing model property file gives scan step 0, so the comparator never sees null
                // in these fields.
                File thumbFile = ProjectFileHelper.getThumbFile(projectName, modelGuid);
                if (thumbFile == null) {
                    thumbPath = null;
                } else {
                    thumbPath = thumbFile.getAbsolutePath();
                }
                String str = "";
                if (thumbPath == null) {
                    thumbPath = "";
                }
                modelInfoBean.setThumbPath(thumbPath);
                ModelPropertyBean readModelProperty = modelListViewModule.readModelProperty(subProjectPath);
                String edit_time = readModelProperty == null ? null : readModelProperty.getEdit_time();
                if (edit_time == null) {
                    edit_time = "";
                }
                modelInfoBean.setEditTime(edit_time);
                modelInfoBean.setScanStep(readModelProperty == null ? 0 : readModelProperty.getScan_step());
                if (readModelProperty != null) {
                    ModelScanParamBean scan_param = readModelProperty.getScan_param();
                    if (scan_param != null) {
                        str = scan_param.getScanner_sn();
                    }
                }
                if (str == null) {
                    str = "";
                }
                modelInfoBean.setSerialNum(str);
                arrayList.add(modelInfoBean);
            }
        }
        // Sorting decides which model's preview is chosen; the order is whatever
        // ModelTimeComparator defines over the filled beans.
        CollectionsKt.sortWith(arrayList, new ModelTimeComparator());
        for (ModelInfoBean modelInfoBean2 : arrayList) {
            File file = new File(Intrinsics.stringPlus(modelInfoBean2.getModelPath(), "/preview.png"));
            if (file.exists()) {
                return file.getAbsolutePath();
            }
            File file2 = new File(Intrinsics.stringPlus(modelInfoBean2.getModelPath(), "/preview.jpg"));
            if (file2.exists()) {
                return file2.getAbsolutePath();
            }
        }
        return null;
    }
}
