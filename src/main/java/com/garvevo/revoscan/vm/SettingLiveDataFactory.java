/*
 * Supplies the initializer for SettingViewModule's lazy LiveData: one shared, no-argument function
 * object that creates a new, empty MutableLiveData each time it is invoked.
 */
package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SettingLiveDataFactory extends Lambda implements Function0 {

    public final static SettingLiveDataFactory INSTANCE;

    public SettingLiveDataFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new MutableLiveData<Object>();
    }

    static {
        SettingLiveDataFactory scanViewModuleLiveDataFactory = new SettingLiveDataFactory();
        INSTANCE = scanViewModuleLiveDataFactory;
    }
}
