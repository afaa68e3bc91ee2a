package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import y6.a_2;

import z6.j_2;

public final class DLModelListLiveDataFactory extends j_2 implements a_2 {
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
