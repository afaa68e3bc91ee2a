/*
 * Zero-argument Kotlin function that builds a new ImageView in the SwitchViewH's context on each
 * call, never reusing an earlier one.
 */
package app.ui.overlay;

import android.widget.ImageView;

import com.garvevo.revoscan.view.SwitchViewH;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SwitchViewHImageFactory extends Lambda implements Function0
{
    public final SwitchViewH view;

    public SwitchViewHImageFactory(SwitchViewH view) {
        super(0);
        this.view = view;
    }

    @Override
    public final Object invoke()
    {
        return new ImageView(view.getContext());
    }
}
