/*
 * Holds one LiveData behind a public Lazy; it is created the first time its value is read.
 */
package com.garvevo.revoscan.vm;

import kotlin.LazyKt;

import com.garvevo.common.base.viewmodule.BaseViewModule;

import kotlin.Lazy;

public final class FeedbackViewModule extends BaseViewModule {

    public final Lazy liveData = LazyKt.lazy(FeedbackLiveDataFactory.INSTANCE);

}// end of class
