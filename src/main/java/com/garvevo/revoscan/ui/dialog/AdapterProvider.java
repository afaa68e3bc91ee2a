/*
 * Supplies a new, empty ListDialogAdapter each time it is invoked; BottomListDialog hands its
 * single shared INSTANCE to a Lazy so the adapter is built on first use.
 */
package com.garvevo.revoscan.ui.dialog;

import com.garvevo.revoscan.ui.adapter.ListDialogAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AdapterProvider extends Lambda<ListDialogAdapter> implements Function0<ListDialogAdapter> {
    public static final AdapterProvider INSTANCE = new AdapterProvider();

    public AdapterProvider() {
        super(0);
    }

    @Override
    public final ListDialogAdapter invoke() {
        return new ListDialogAdapter();
    }
}
