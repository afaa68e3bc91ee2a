/*
 * Hands back a fresh, empty MutableLiveData on each invoke and stores nothing itself. The single
 * INSTANCE is the initializer given to Kotlin's lazy, which runs it once per holder.
 */
package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ModelInfoLiveDataFactory extends Lambda implements Function0 {
    public static final ModelInfoLiveDataFactory INSTANCE = new ModelInfoLiveDataFactory();

    public ModelInfoLiveDataFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new MutableLiveData();
    }
}// end of class
