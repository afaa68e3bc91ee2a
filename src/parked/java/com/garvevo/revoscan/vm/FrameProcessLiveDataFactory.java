package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FrameProcessLiveDataFactory extends Lambda implements Function0 {
    public static final FrameProcessLiveDataFactory INSTANCE = new FrameProcessLiveDataFactory();

    public FrameProcessLiveDataFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // New MutableLiveData per call, holding no value until one is set.
        return new MutableLiveData<>();
    }
}
