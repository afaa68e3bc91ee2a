package com.garvevo.revoscan.ui.fragment;

import com.garvevo.revoscan.ui.adapter.SettingItemAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the language list adapter. Each invoke call returns a new SettingItemAdapter.
 */
final class LanguageItemAdapterInitializer extends Lambda<SettingItemAdapter> implements Function0<SettingItemAdapter> {
    public static final LanguageItemAdapterInitializer INSTANCE = new LanguageItemAdapterInitializer();

    LanguageItemAdapterInitializer() {
        super(0);
    }

    @Override
    public final SettingItemAdapter invoke() {
        return new SettingItemAdapter();
    }
}
