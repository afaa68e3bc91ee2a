/*
 * Supplies a new MutableLiveData on each invoke through a single stateless Function0 object held
 * in INSTANCE.
 */
package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProjectListLiveDataInitializer extends Lambda implements Function0 {
    public static final ProjectListLiveDataInitializer INSTANCE = new ProjectListLiveDataInitializer();

    /**
     * Passes arity zero to Lambda since invoke takes no parameters.
     */
    public ProjectListLiveDataInitializer() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // Returns an unset holder each time, so no observer callback runs before the first value
        // is assigned.
        return new MutableLiveData();
    }
}
