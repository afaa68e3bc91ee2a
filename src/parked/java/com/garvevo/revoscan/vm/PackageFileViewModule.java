package com.garvevo.revoscan.vm;

import kotlin.LazyKt;

import com.garvevo.common.base.viewmodule.BaseViewModule;

import kotlin.Lazy;

public final class PackageFileViewModule extends BaseViewModule {

    /**
     * Public field whose MutableLiveData comes from PackageFileLiveDataFactory.
     */
    public final Lazy liveData = LazyKt.lazy(PackageFileLiveDataFactory.INSTANCE);

}// end of class
