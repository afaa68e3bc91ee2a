/*
 * Supplies the initializer for a Kotlin lazy value: one shared, no-argument function object. Each
 * call creates a new, empty MutableLiveData, and the lazy holder calls it only on first access.
 */
package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ScanSettingLiveDataFactory extends Lambda implements Function0 {

    public final static ScanSettingLiveDataFactory INSTANCE;

    public ScanSettingLiveDataFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new MutableLiveData<Object>();
    }

    static {
        // The single instance is created once, when the class loads, so every
        // ScanSettingViewModule shares it as its lazy initializer.
        ScanSettingLiveDataFactory scanViewModuleLiveDataFactory = new ScanSettingLiveDataFactory();
        INSTANCE = scanViewModuleLiveDataFactory;
    }
}
