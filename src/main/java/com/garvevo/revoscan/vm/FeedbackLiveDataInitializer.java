/*
 * Provides one shared zero-argument function object, INSTANCE, whose invocation yields a new,
 * empty MutableLiveData.
 */
package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FeedbackLiveDataInitializer extends Lambda implements Function0 {
    public static final FeedbackLiveDataInitializer INSTANCE = new FeedbackLiveDataInitializer();

    /**
     * Arity 0 matches Function0, whose invoke takes no arguments.
     */
    public FeedbackLiveDataInitializer() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // Each call builds a separate holder with no value set, so observers get nothing until a
        // value is set or posted.
        return new MutableLiveData();
    }
}
