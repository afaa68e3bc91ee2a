/*
 * Serves two click actions chosen by the kind code. Kind 0 forwards to a material adapter's
 * alternate item select, and every other kind toggles one option of a multi inner diameter view.
 * The toggle first counts the selected options so the view always keeps at least one selected,
 * then redraws the options and runs the view's change callback.
 */
package com.garvevo.revoscan.ui.adapter;

import android.view.View;

import com.garvevo.revoscan.view.MultiInnerDiametersView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class InnerDiameterToggleListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final int position;

    /**
     * Arguments come in target, position, kind order, unlike the kind-first listeners in this
     * package.
     */
    public InnerDiameterToggleListener(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ModelMaterialAdapter.dispatchItemSelectAlt((ModelMaterialAdapter) this.target, this.position, view);
                break;
            default: {
                MultiInnerDiametersView multiInnerDiametersView = (MultiInnerDiametersView) this.target;
                int i = this.position;
                List<Double> list = MultiInnerDiametersView.INNER_DIAMETERS;
                Intrinsics.checkNotNullParameter(multiInnerDiametersView, "this$0");
                // The position indexes the options list directly, so a value outside its range
                // throws IndexOutOfBoundsException before any state changes.
                MultiInnerDiametersView.OptionView optionView = (MultiInnerDiametersView.OptionView) multiInnerDiametersView.options.get(i);
                ArrayList options = multiInnerDiametersView.options;
                int selectedCount = 0;
                if (!(options instanceof Collection) || !options.isEmpty()) {
                    Iterator<?> it = options.iterator();
                    while (it.hasNext()) {
                        // The check throws only if the int counter wraps past Integer.MAX_VALUE.
                        if (((MultiInnerDiametersView.OptionView) it.next()).selected && (selectedCount = selectedCount + 1) < 0) {
                            throw new ArithmeticException("Count overflow has happened.");
                        }
                    }
                }
                // the last selected option cannot be deselected
                if (selectedCount != 1 || !optionView.selected) {
                    optionView.selected = !optionView.selected;
                    multiInnerDiametersView.updateOptionViews();
                    // The callback runs only after a real toggle, and only when one has been set.
                    Function0<Unit> function0 = multiInnerDiametersView.onChanged;
                    if (function0 != null) {
                        function0.invoke();
                        break;
                    }
                }
                break;
            }
        }
    }
}
