/*
 * Supplies a new, empty MutableLiveData on each call; ProjectListViewModule uses it as the lazy
 * factory for projectsLiveData.
 */
package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProjectListViewModule$b extends Lambda implements Function0 {
    public static final ProjectListViewModule$b INSTANCE = new ProjectListViewModule$b();

    public ProjectListViewModule$b() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new MutableLiveData();
    }
}
