/*
 * Each invoke builds a fresh, empty MutableLiveData and keeps no state. The single INSTANCE is the
 * lazy initializer that BaseModelViewModule uses for its project list.
 */
package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ProjectsLiveDataFactory extends Lambda implements Function0 {
    public static final ProjectsLiveDataFactory INSTANCE = new ProjectsLiveDataFactory();

    public ProjectsLiveDataFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new MutableLiveData<>();
    }
}// end of class
