/*
 * Builds the model list of a downloaded-models project from the file system and publishes it
 * through lazily created LiveData. loadProject and reloadProjectModels follow the same path: scan
 * the project folder, make one ModelInfoBean per subfolder, attach the list to the project and
 * post the project. deleteModels only removes folders from disk and posts nothing, so observers
 * see the change only after another reload.
 */
package com.garvevo.revoscan.vm;

import kotlin.LazyKt;
import androidx.lifecycle.MutableLiveData;

import app.display.FileUtils;

import com.garvevo.common.base.viewmodule.BaseViewModule;
import com.garvevo.revoscan.bean.ModelInfoBean;
import com.garvevo.revoscan.bean.ProjectInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

public final class DLModelListViewModule extends BaseViewModule {

    private final Lazy liveData = LazyKt.lazy(DLModelListLiveDataFactory.INSTANCE);

    /**
     * The loaded downloaded-models project, with its models filled in.
     */
    public MutableLiveData<ProjectInfoBean> getProjectInfoData() {
        return (MutableLiveData<ProjectInfoBean>) liveData.getValue();
    }

    public void loadProject(ProjectInfoBean project) {
        reloadProjectModels(project);
    }

    /**
     * Each folder directly under the project folder is one downloaded model; its preview.png or
     * preview.jpg is the thumbnail.
     */
    public void reloadProjectModels(ProjectInfoBean project) {
        List<ModelInfoBean> models = new ArrayList<>();
        // listFiles returns null when the path is missing or is not a directory; the project then
        // gets an empty model list instead of an error.
        File[] dirs = new File(project.getProjectPath()).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (!dir.isDirectory()) {
                    continue;
                }
                ModelInfoBean model = new ModelInfoBean();
                model.setProjectName(project.getProjectName());
                model.setProjectPath(project.getProjectPath());
                // The folder name is used as both guid and display name, so two models share a
                // guid only if they share a folder name.
                model.setModelGuid(dir.getName());
                model.setModelName(dir.getName());
                model.setModelPath(dir.getAbsolutePath());
                model.setSize(FileUtils.getFileSize(dir));
                // The folder's last-modified milliseconds become a decimal string, for example
                // 1500 becomes "1500".
                model.setEditTime(String.valueOf(dir.lastModified()));
                for (String preview : new String[]{"preview.png", "preview.jpg"}) {
                    File thumb = new File(dir, preview);
                    if (thumb.exists()) {
                        model.setThumbPath(thumb.getAbsolutePath());
                        break;
                    }
                }
                models.add(model);
            }
        }
        project.setModels(models);
        // postValue lets this run off the main thread; observers receive the same project object
        // that was just changed in place.
        getProjectInfoData().postValue(project);
    }

    public void deleteModels(List<ModelInfoBean> models) {
        for (ModelInfoBean model : models) {
            FileUtils.deleteRecursively(new File(model.getModelPath()));
        }
    }

}// end of class
