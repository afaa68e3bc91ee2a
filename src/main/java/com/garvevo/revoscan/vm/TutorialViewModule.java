/*
 * Extends BaseViewModule, and each instance creates a Kotlin Lazy from LiveDataFactory.instance.
 */
package com.garvevo.revoscan.vm;

import com.garvevo.common.base.viewmodule.BaseViewModule;

import kotlin.LazyKt;

public final class TutorialViewModule extends BaseViewModule {

    {
        LazyKt.lazy(LiveDataFactory.instance);
    }
}
