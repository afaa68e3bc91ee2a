package com.garvevo.revoscan.vm;

import kotlin.LazyKt;

import com.garvevo.common.base.viewmodule.BaseViewModule;

import kotlin.Lazy;

public final class FramePointSelectViewModule extends BaseViewModule {
    /**
     * Made with new, so this GroupModelViewModule belongs to this instance alone.
     */
    public final GroupModelViewModule groupModel = new GroupModelViewModule();

    public final Lazy liveData = LazyKt.lazy(FramePointSelectLiveDataFactory.INSTANCE);
}// end of class
