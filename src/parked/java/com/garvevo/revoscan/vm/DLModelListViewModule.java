package com.garvevo.revoscan.vm;

import app.scan.util.d;

import com.garvevo.common.base.viewmodule.BaseViewModule;

import p6.g_2;

public final class DLModelListViewModule extends BaseViewModule {

    /**
     * Backed by DLModelListLiveDataFactory, whose invoke returns a new MutableLiveData.
     */
    private final g_2 liveData = d.v(DLModelListLiveDataFactory.INSTANCE);

}// end of class
