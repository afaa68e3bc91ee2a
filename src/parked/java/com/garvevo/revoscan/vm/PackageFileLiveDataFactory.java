package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import y6.a_2;

import z6.j_2;

public final class PackageFileLiveDataFactory extends j_2 implements a_2 {
    public static final PackageFileLiveDataFactory INSTANCE = new PackageFileLiveDataFactory();

    public PackageFileLiveDataFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // Returns a raw, empty MutableLiveData; each call gives a distinct instance.
        return new MutableLiveData();
    }
}// end of class
