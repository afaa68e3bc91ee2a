/*
 * Holds a private mutable list and a private LiveData that is created on first read through the
 * shared factory.
 */
package com.garvevo.revoscan.vm;

import kotlin.LazyKt;

import com.garvevo.common.base.viewmodule.BaseViewModule;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

public final class ModelInfoViewModule extends BaseViewModule {
    private final List modelInfoList = new ArrayList();

    private final Lazy liveData = LazyKt.lazy(ModelInfoLiveDataFactory.INSTANCE);

}// end of class
