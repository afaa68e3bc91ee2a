package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import y6.a_2;

import z6.j_2;

public final class FrameProcessLiveDataFactory extends j_2 implements a_2 {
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
