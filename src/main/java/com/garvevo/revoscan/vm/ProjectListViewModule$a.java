/*
 * Supplies a new, empty MutableLiveData on each call; ProjectListViewModule uses it as the lazy
 * factory for modelsLiveData.
 */
package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProjectListViewModule$a extends Lambda implements Function0 {
    public static final ProjectListViewModule$a INSTANCE = new ProjectListViewModule$a();

    public ProjectListViewModule$a() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new MutableLiveData();
    }
}
