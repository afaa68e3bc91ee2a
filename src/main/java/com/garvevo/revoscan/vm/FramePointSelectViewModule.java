/*
 * Exposes a typed Lazy project-list LiveData and its own GroupModelViewModule instance. Nothing in
 * this class fills either one, so other code has to post the list.
 */
package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import kotlin.LazyKt;

import com.garvevo.common.base.viewmodule.BaseViewModule;
import com.garvevo.revoscan.bean.ProjectInfoBean;

import kotlin.Lazy;

import java.util.List;

public final class FramePointSelectViewModule extends BaseViewModule {
    public final GroupModelViewModule groupModel = new GroupModelViewModule();

    public final Lazy<MutableLiveData<List<ProjectInfoBean>>> liveData = LazyKt.lazy(FramePointSelectLiveDataFactory.INSTANCE);
}// end of class
