package com.garvevo.revoscan.vm;

import app.scan.util.d;

import com.garvevo.common.base.viewmodule.BaseViewModule;

import java.util.ArrayList;
import java.util.List;

import p6.g_2;

public final class ModelInfoViewModule extends BaseViewModule {
    /**
     * Raw list, private and starting empty; its element type is unchecked.
     */
    private final List modelInfoList = new ArrayList();

    private final g_2 liveData = d.v(ModelInfoLiveDataFactory.INSTANCE);

}// end of class
