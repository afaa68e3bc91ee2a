/*
 * Keeps a project list in LiveData that is built on first read through the shared
 * ProjectsLiveDataFactory, so every getProjects call on one instance returns the same object.
 */
package com.garvevo.revoscan.vm;

import kotlin.LazyKt;

import androidx.lifecycle.MutableLiveData;

import com.garvevo.common.base.viewmodule.BaseViewModule;
import com.garvevo.revoscan.bean.ProjectInfoBean;

import java.util.List;

import kotlin.Lazy;

public class BaseModelViewModule extends BaseViewModule {
    public final Lazy projects = LazyKt.lazy(ProjectsLiveDataFactory.INSTANCE);

    public final MutableLiveData<List<ProjectInfoBean>> getProjects() {
        return (MutableLiveData<List<ProjectInfoBean>>) projects.getValue();
    }
}// end of class
