/*
 * A zero-argument function object whose invoke builds a new, empty MutableLiveData on each call;
 * Pop4ScanSettingViewModule passes it to LazyKt.lazy to create its liveData field.
 */
package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class LiveDataFactory extends Lambda implements Function0 {
    public static final LiveDataFactory instance = new LiveDataFactory();

    public LiveDataFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new MutableLiveData();
    }
}
