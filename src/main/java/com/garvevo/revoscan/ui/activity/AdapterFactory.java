/*
 * Supplies a new FeedbackImageAdapter on each invoke; FeedbackActivity hands the shared INSTANCE
 * to a lazy holder, so one adapter is built on first access.
 */
package com.garvevo.revoscan.ui.activity;

import com.garvevo.revoscan.ui.adapter.FeedbackImageAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AdapterFactory extends Lambda<FeedbackImageAdapter> implements Function0<FeedbackImageAdapter> {
    public static final AdapterFactory INSTANCE = new AdapterFactory();

    AdapterFactory() {
        super(0);
    }

    @Override
    public final FeedbackImageAdapter invoke() {
        return new FeedbackImageAdapter();
    }
}
