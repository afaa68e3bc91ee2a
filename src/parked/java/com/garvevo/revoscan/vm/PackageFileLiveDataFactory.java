package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class PackageFileLiveDataFactory extends Lambda implements Function0 {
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
