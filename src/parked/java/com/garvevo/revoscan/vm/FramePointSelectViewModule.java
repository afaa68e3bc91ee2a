package com.garvevo.revoscan.vm;

import app.scan.util.d;

import com.garvevo.common.base.viewmodule.BaseViewModule;

import p6.g_2;

public final class FramePointSelectViewModule extends BaseViewModule {
    /**
     * Made with new, so this GroupModelViewModule belongs to this instance alone.
     */
    public final GroupModelViewModule groupModel = new GroupModelViewModule();

    public final g_2 liveData = d.v(FramePointSelectLiveDataFactory.INSTANCE);
}// end of class
