package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class DLModelListLiveDataFactory extends Lambda implements Function0 {
    public static final DLModelListLiveDataFactory INSTANCE = new DLModelListLiveDataFactory();

    public DLModelListLiveDataFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // Raw MutableLiveData: the value type is unchecked, and each call returns a new empty
        // instance.
        return new MutableLiveData();
    }
}// end of class
