package com.garvevo.revoscan.vm;

import app.scan.util.d;

import androidx.lifecycle.MutableLiveData;

import com.garvevo.common.base.viewmodule.BaseViewModule;
import com.garvevo.revoscan.bean.ProjectInfoBean;

import java.util.List;

import p6.g_2;

public class BaseModelViewModule extends BaseViewModule {
    public final g_2 projects = d.v(ProjectsLiveDataFactory.INSTANCE);

    /**
     * Unchecked cast: callers assume List<ProjectInfoBean> values, and nothing checks posted
     * values at runtime.
     */
    public final MutableLiveData<List<ProjectInfoBean>> getProjects() {
        return (MutableLiveData<List<ProjectInfoBean>>) projects.getValue();
    }
}// end of class
