package com.garvevo.revoscan.vm;

import com.app.common.util.AppUtils;
import com.garvevo.common.base.viewmodule.BaseViewModule;

import kotlin.Lazy;

public final class SettingViewModule extends BaseViewModule {
    /**
     * Each module holds its own Lazy, and the factory supplies a new MutableLiveData for it.
     */
    public final Lazy liveData = AppUtils.lazy(SettingLiveDataFactory.INSTANCE);
}
