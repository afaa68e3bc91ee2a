/*
 * Produces a new, empty MutableLiveData on every invoke and stores no state. Its shared INSTANCE
 * is the initializer given to Kotlin's lazy, called once per holder.
 */
package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ProjectInfoLiveDataFactory extends Lambda implements Function0 {
    public static final ProjectInfoLiveDataFactory INSTANCE = new ProjectInfoLiveDataFactory();

    public ProjectInfoLiveDataFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new MutableLiveData();
    }
}
