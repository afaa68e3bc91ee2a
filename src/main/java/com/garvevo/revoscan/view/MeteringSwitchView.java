/*
 * Is a LinearLayout that holds a single Kotlin callback taking an Integer, which setCallback
 * replaces.
 */
package com.garvevo.revoscan.view;

import android.widget.LinearLayout;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/* Metering switch control View */
public final class MeteringSwitchView extends LinearLayout {

    /**
     * Stays null until setCallback is called.
     */
    public Function1<? super Integer, Unit> callback;

    private final ArrayList<String> getTextList() {
        throw null;
    }

    /* Set callback function */
    public final void setCallback(Function1<? super Integer, Unit> cutCallback) {
        this.callback = cutCallback;
    }

    protected MeteringSwitchView() {
        super(null);
    }
}
