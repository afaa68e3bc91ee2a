/*
 * Each invoke returns a new, empty MutableLiveData and keeps no state of its own. The single
 * INSTANCE is meant as a lazy initializer, which Kotlin's lazy calls once per holder.
 */
package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FeedbackLiveDataFactory extends Lambda implements Function0 {
    public static final FeedbackLiveDataFactory INSTANCE = new FeedbackLiveDataFactory();

    public FeedbackLiveDataFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new MutableLiveData<>();
    }
}// end of class
