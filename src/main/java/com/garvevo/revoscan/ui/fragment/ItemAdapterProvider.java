/*
 * Supplies a zero-argument Kotlin function whose invoke builds a ShareAdapter, with one shared
 * INSTANCE for callers.
 */
package com.garvevo.revoscan.ui.fragment;

import com.garvevo.revoscan.ui.adapter.ShareAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ItemAdapterProvider extends Lambda<ShareAdapter> implements Function0<ShareAdapter> {
    public static final ItemAdapterProvider INSTANCE = new ItemAdapterProvider();

    public ItemAdapterProvider() {
        // Arity zero matches Function0's empty parameter list.
        super(0);
    }

    @Override
    public final ShareAdapter invoke() {
        // Each call creates a new adapter; nothing is cached.
        return new ShareAdapter();
    }
}
