package com.garvevo.revoscan.vm;

import com.garvevo.common.base.viewmodule.BaseViewModule;

import f7.g_2;

public final class TutorialViewModule extends BaseViewModule {

    {
        // Runs for every new instance, after the BaseViewModule constructor, passing the shared
        // factory.
        g_2.t(LiveDataFactory.INSTANCE);
    }
}
