/*
 * Zero-argument Kotlin function that builds a new TextView in the SwitchView's context on each
 * call, never reusing an earlier one.
 */
package app.ui.overlay;

import android.widget.TextView;

import com.garvevo.revoscan.view.SwitchView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SwitchViewTextFactory extends Lambda implements Function0
{
    public final SwitchView view;

    public SwitchViewTextFactory(SwitchView view) {
        super(0);
        this.view = view;
    }

    @Override
    public final Object invoke()
    {
        return new TextView(view.getContext());
    }
}
