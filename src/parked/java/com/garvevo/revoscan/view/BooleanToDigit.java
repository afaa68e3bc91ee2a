package com.garvevo.revoscan.view;

import callbacks.CallbackFunction;

import functions.FunctionBase;

/**
 * Maps a Boolean to "1" or "0" for the state string. A non-Boolean argument throws.
 */
public final class BooleanToDigit extends FunctionBase implements CallbackFunction {
    public static final BooleanToDigit INSTANCE = new BooleanToDigit();

    public BooleanToDigit() {
        super(1);
    }

    @Override
    public final Object invoke(Object p1) {
        return ((Boolean) p1).booleanValue() ? "1" : "0";
    }
}
