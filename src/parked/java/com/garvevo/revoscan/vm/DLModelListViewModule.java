package com.garvevo.revoscan.vm;

import kotlin.LazyKt;

import com.garvevo.common.base.viewmodule.BaseViewModule;

import kotlin.Lazy;

public final class DLModelListViewModule extends BaseViewModule {

    /**
     * Backed by DLModelListLiveDataFactory, whose invoke returns a new MutableLiveData.
     */
    private final Lazy liveData = LazyKt.lazy(DLModelListLiveDataFactory.INSTANCE);

}// end of class
