/*
 * Loads the projects of one fixed group on a background thread and publishes them through lazily
 * created LiveData, optionally narrowed to a single project by name. It also starts a coroutine in
 * the view-model scope to load one project's info; viewModelScope cancels that coroutine when the
 * view model is cleared.
 */
package com.garvevo.revoscan.vm;

import kotlin.LazyKt;

import androidx.lifecycle.MutableLiveData;

import com.garvevo.common.base.viewmodule.BaseViewModule;
import com.garvevo.revoscan.bean.ProjectInfoBean;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.ViewModelKt;
import app.scanpanel.jobs.ProjectInfoLoadRequest;
import launcher.CoroutineLauncher;

import kotlin.Lazy;

public final class FrameProcessViewModule extends BaseViewModule {
    public final GroupModelViewModule groupModel = new GroupModelViewModule();

    private final Lazy projects = LazyKt.lazy(FrameProcessLiveDataFactory.INSTANCE);

    public final MutableLiveData<List<ProjectInfoBean>> getProjects() {
        return (MutableLiveData<List<ProjectInfoBean>>) projects.getValue();
    }

    /** Lists the global-marker projects (group 1001) into projects; with onlyShowSelf only projectName. */
    public final void loadBatchProjects(boolean onlyShowSelf, String projectName) {
        // A plain Thread is not tied to the view model's lifecycle, and because it runs off the
        // main thread the result must go out with postValue rather than setValue.
        new Thread(() -> {
            List<ProjectInfoBean> list = groupModel.listProjectsForGroup(1001L);
            if (onlyShowSelf) {
                List<ProjectInfoBean> result = new ArrayList<>();
                for (ProjectInfoBean item : list) {
                    // The match is exact and case-sensitive, and duplicates are kept; a null
                    // projectName yields an empty result list.
                    if (item.getProjectName().equals(projectName)) {
                        result.add(item);
                    }
                }
                list = result;
            }
            getProjects().postValue(list);
        }).start();
    }

    /** Posts the project's scan info to curSubProject. */
    public final void getProjectInfo(String projectName) {
        CoroutineLauncher.launch(ViewModelKt.getViewModelScope(this),
                (scope, continuation) -> new ProjectInfoLoadRequest(projectName).run(continuation));
    }
}// end of class
