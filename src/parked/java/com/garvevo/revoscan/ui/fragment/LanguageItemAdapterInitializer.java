package com.garvevo.revoscan.ui.fragment;

import com.garvevo.revoscan.ui.adapter.SettingItemAdapter;

import y6.a_2;
import z6.j_2;

/**
 * Creates the language list adapter. Each invoke call returns a new SettingItemAdapter.
 */
final class LanguageItemAdapterInitializer extends j_2<SettingItemAdapter> implements a_2<SettingItemAdapter> {
    public static final LanguageItemAdapterInitializer INSTANCE = new LanguageItemAdapterInitializer();

    LanguageItemAdapterInitializer() {
        super(0);
    }

    @Override
    public final SettingItemAdapter invoke() {
        return new SettingItemAdapter();
    }
}
