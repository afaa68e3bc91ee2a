/*
 * Converts a Boolean argument to the string "1" when true and "0" when false, as a one-argument
 * Kotlin function shared through a singleton.
 */
package com.garvevo.revoscan.view;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BooleanToDigit extends Lambda implements Function1 {
    public static final BooleanToDigit INSTANCE = new BooleanToDigit();

    public BooleanToDigit() {
        super(1);
    }

    @Override
    public final Object invoke(Object p1) {
        return ((Boolean) p1).booleanValue() ? "1" : "0";
    }
}
