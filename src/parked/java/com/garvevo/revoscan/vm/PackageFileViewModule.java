package com.garvevo.revoscan.vm;

import app.scan.util.d;

import com.garvevo.common.base.viewmodule.BaseViewModule;

import p6.g_2;

public final class PackageFileViewModule extends BaseViewModule {

    /**
     * Public field whose MutableLiveData comes from PackageFileLiveDataFactory.
     */
    public final g_2 liveData = d.v(PackageFileLiveDataFactory.INSTANCE);

}// end of class
