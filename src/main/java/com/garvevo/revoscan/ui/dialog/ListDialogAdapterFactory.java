/*
 * Supplies a new ListDialogAdapter on every invoke call as a zero-argument Kotlin function, with
 * one shared INSTANCE reused by callers.
 */
package com.garvevo.revoscan.ui.dialog;

import com.garvevo.revoscan.ui.adapter.ListDialogAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ListDialogAdapterFactory extends Lambda<ListDialogAdapter> implements Function0<ListDialogAdapter> {
    public static final ListDialogAdapterFactory INSTANCE = new ListDialogAdapterFactory();

    public ListDialogAdapterFactory() {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
    }

    @Override
    public final ListDialogAdapter invoke() {
        return new ListDialogAdapter();
    }
}
