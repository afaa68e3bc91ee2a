package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import y6.a_2;

import z6.j_2;

public final class ProcessPanelLiveDataFactory extends j_2 implements a_2 {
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
