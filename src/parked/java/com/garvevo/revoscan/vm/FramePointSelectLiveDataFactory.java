package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import y6.a_2;

import z6.j_2;

public final class FramePointSelectLiveDataFactory extends j_2 implements a_2 {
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
