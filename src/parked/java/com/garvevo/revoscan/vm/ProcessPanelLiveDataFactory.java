package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ProcessPanelLiveDataFactory extends Lambda implements Function0 {
    public static final ProcessPanelLiveDataFactory INSTANCE = new ProcessPanelLiveDataFactory();

    public ProcessPanelLiveDataFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // Returns a new, empty MutableLiveData each time it is called.
        return new MutableLiveData<>();
    }
}// end of class
