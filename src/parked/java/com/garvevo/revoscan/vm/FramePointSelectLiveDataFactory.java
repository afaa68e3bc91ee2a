package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FramePointSelectLiveDataFactory extends Lambda implements Function0 {
    /**
     * One shared factory instance; invoke keeps no state and creates a new MutableLiveData each
     * time.
     */
    public static final FramePointSelectLiveDataFactory INSTANCE = new FramePointSelectLiveDataFactory();

    public FramePointSelectLiveDataFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new MutableLiveData<>();
    }
}
