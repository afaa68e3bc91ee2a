package com.garvevo.revoscan.vm;

import kotlin.LazyKt;

import androidx.lifecycle.MutableLiveData;

import com.garvevo.common.base.viewmodule.BaseViewModule;
import com.garvevo.revoscan.bean.ProjectInfoBean;

import java.util.List;

import kotlin.Lazy;

public final class FrameProcessViewModule extends BaseViewModule {
    /**
     * Its own GroupModelViewModule, created directly rather than shared.
     */
    public final GroupModelViewModule groupModel = new GroupModelViewModule();

    public final Lazy projects = LazyKt.lazy(FrameProcessLiveDataFactory.INSTANCE);

    /**
     * Unchecked cast, as in BaseModelViewModule; the list element type is assumed, not verified.
     */
    public final MutableLiveData<List<ProjectInfoBean>> getProjects() {
        return (MutableLiveData<List<ProjectInfoBean>>) projects.getValue();
    }
}// end of class
