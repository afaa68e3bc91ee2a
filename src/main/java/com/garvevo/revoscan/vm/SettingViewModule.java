/*
 * Holds a single LiveData, which SettingLiveDataFactory creates lazily on first access.
 */
package com.garvevo.revoscan.vm;

import com.garvevo.common.base.viewmodule.BaseViewModule;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SettingViewModule extends BaseViewModule {
    public final Lazy liveData = LazyKt.lazy(SettingLiveDataFactory.INSTANCE);
}
