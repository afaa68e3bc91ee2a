package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import y6.a_2;

import z6.j_2;

public final class ProjectsLiveDataFactory extends j_2 implements a_2 {
    public static final ProjectsLiveDataFactory INSTANCE = new ProjectsLiveDataFactory();

    public ProjectsLiveDataFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // Returns a new MutableLiveData on every call, starting with no value set.
        return new MutableLiveData<>();
    }
}// end of class
