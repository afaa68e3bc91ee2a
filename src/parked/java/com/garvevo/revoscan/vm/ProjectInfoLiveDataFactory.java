package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import y6.a_2;

import z6.j_2;

public final class ProjectInfoLiveDataFactory extends j_2 implements a_2 {
    public static final ProjectInfoLiveDataFactory INSTANCE = new ProjectInfoLiveDataFactory();

    public ProjectInfoLiveDataFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // Raw MutableLiveData, so values of any type can be posted unchecked.
        return new MutableLiveData();
    }
}
