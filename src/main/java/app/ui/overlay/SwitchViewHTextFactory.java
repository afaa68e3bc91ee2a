/*
 * Zero-argument Kotlin function that builds a new TextView in the SwitchViewH's context on each
 * call, never reusing an earlier one.
 */
package app.ui.overlay;

import android.widget.TextView;

import com.garvevo.revoscan.view.SwitchViewH;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SwitchViewHTextFactory extends Lambda implements Function0
{
    public final SwitchViewH view;

    public SwitchViewHTextFactory(SwitchViewH view) {
        super(0);
        this.view = view;
    }

    @Override
    public final Object invoke()
    {
        return new TextView(view.getContext());
    }
}
