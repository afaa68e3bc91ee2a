/*
 * Shows three toggle options side by side, each an icon plus a label, and exposes their on/off
 * flags as a three-bit mask. The constructor reads styled attributes, builds the three option rows
 * in small, medium, large order, stores each in options and calls updateOptionViews. That method
 * syncs the icons to the flags and disables the only selected option so the user cannot clear it.
 * getSelectedStates copies the flags into a lazily created array, renders them as "1"/"0" text,
 * logs it and parses it back into bits. setSelectedStates(int) runs the same path in reverse and
 * refreshes the views.
 */
package com.garvevo.revoscan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ui.adapter.InnerDiameterToggleListener;

import app.display.DisplayUtils;

import app.scan.util.ScanHelper;


import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import app.common.LogUtil;

/**
 * 合并的多重内径自定义控件。
 *
 * 小、中、大三个内径作为3组选项，支持单选，也支持多选，至少保留一项选中。
 */
public final class MultiInnerDiametersView extends LinearLayoutCompat {

    /**
     * Three diameter values in ascending order; option indexes 0, 1, 2 and mask bits 0x01, 0x02,
     * 0x04 follow the same small-to-large order.
     */
    public static final List<Double> INNER_DIAMETERS = ScanHelper.toList(new Double[]{1.5, 3.0, 5.0});

    /**
     * Colour resource for the labels, replaced by attribute index 4 when present; it is read only
     * while the constructor builds the labels, so changing it later does not restyle them.
     */
    public int textColorRes = R.color.white;

    /**
     * Start margin in pixels placed before the second and third options only; it comes from
     * attribute index 0 with a 0dp default and stays 0 when the view is built without attributes.
     */
    public int itemSpacing;

    /**
     * Label text size in pixels; it stays 0 when attrs is null because the whole attribute block
     * is skipped.
     */
    public float textSize;

    /**
     * Forces the Lazy on the first call; the array length is options.size() at that moment, which
     * is 3 once the constructor has finished.
     */
    private final boolean[] getInternalStates() {
        return (boolean[]) this.internalStates.getValue();
    }

    /**
     * Holds the views of one option and its selected flag, which getSelectedStates reads and
     * updateOptionViews renders. equals and hashCode include the mutable flag, so the hash of an
     * instance changes when it is toggled.
     */
    public static final class OptionView {
        public final View container;
        public final ImageView iconView;
        public final TextView textView;
        public boolean selected;

        @Override
        public final String toString() {
            return new StringBuilder("OptionView(container=").append(this.container)
                    .append(", iconView=").append(this.iconView)
                    .append(", textView=").append(this.textView)
                    .append(", isSelected=").append(this.selected)
                    .append(')').toString();
        }

        public OptionView(final LinearLayoutCompat container, final ImageView iconView,
                          final TextView textView) {
            this.container = container;
            this.iconView = iconView;
            this.textView = textView;
            // Every option starts selected, matching the icon set to selected in the construction
            // loop, so a fresh view reports mask 0x07.
            this.selected = true;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof OptionView)) return false;

            OptionView optionView = (OptionView) other;
            if (!Objects.equals(this.container, optionView.container)) return false;
            if (!Objects.equals(this.iconView, optionView.iconView)) return false;
            if (!Objects.equals(this.textView, optionView.textView)) return false;
            return this.selected == optionView.selected;
        }

        @Override
        public final int hashCode() {
            int hc = this.container.hashCode() * 31;
            hc = (this.iconView.hashCode() + hc) * 31;
            hc = (this.textView.hashCode() + hc) * 31;
            hc = (hc + (this.selected ? 1 : 0));
            return hc;
        }
    }

    /**
     * 相同内径的选项集：小, 中，大。
     */
    public final ArrayList<OptionView> options = new ArrayList<>();

    // 三个选项的标签
    public String smallLabel = "";
    public String mediumLabel = "";
    public String largeLabel = "";

    public kotlin.jvm.functions.Function0<kotlin.Unit> onChanged;
    public final kotlin.jvm.functions.Function0<kotlin.Unit> getOnChanged() {
        return this.onChanged;
    }
    public final void setOnChanged(final kotlin.jvm.functions.Function0<kotlin.Unit> function0) {
        this.onChanged = function0;
    }


    /**
     * 约定各组合分别是:<br/>
     *  - 0x00, none<br/>
     *  - 0x01, small<br/>
     *  - 0x02, medium<br/>
     *  - 0x03, small + medium<br/>
     *  - 0x04, large<br/>
     *  - 0x05, small + large<br/>
     *  - 0x06, medium + large<br/>
     *  - 0x07, large + medium + small<br/>
     */
    public final int getSelectedStates() {
        // Refreshes the shared array from the options first, so the result always reflects the
        // current flags; the array length bounds this copy.
        boolean[] selectedStates = this.getInternalStates();
        for (int i = 0, size = selectedStates.length; i < size; ++i) {
            this.getInternalStates()[i] = this.options.get(i).selected;
        }
        boolean[] internalStates = this.getInternalStates();
        BooleanToDigit transform = BooleanToDigit.INSTANCE;
        StringBuilder builder = new StringBuilder();
        builder.append("");
        int count = 0;
        for (boolean state : internalStates) {
            if (++count > 1) {
                builder.append(",");
            }
            // The singleton transform is never null here, so every entry is "1" or "0"; only the
            // "1" text counts as selected further down.
            builder.append(transform != null ? (CharSequence) transform.invoke(state) : String.valueOf(state));
        }
        builder.append("");
        String text = builder.toString();

        LogUtil.info("Marker InnerDiameters states= " + text);

        // Kotlin split with limit 0 places no cap on the number of parts; each part is trimmed
        // before the comparison.
        List<String> parts = StringsKt.split(text, new String[]{","}, false, 0);
        ArrayList<String> states = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (String part : parts) {
            states.add(StringsKt.trim(part).toString());
        }

        // Bit i is set when option i is selected. Example: small and large selected give "1,0,1",
        // so bits 0 and 2 are set and 1 | 4 = 5, the 0x05 entry in the table above.
        int results = 0;
        int i = 0;
        for (int size = states.size(); i < size; ++i) {
            if (Objects.equals(states.get(i), "1")) {
                results |= 1 << i;
            }
        }

        LogUtil.info("Marker InnerDiameters transformed to = " + results);
        return results;
    }

    /**
     * Does nothing, not even a view refresh, unless both the list and options hold at least three
     * entries; otherwise it copies the first three flags in order and re-renders. Elements are
     * unboxed, so each must be non-null.
     */
    private final void setSelectedStates(final List<Boolean> values) {
        if (values.size() >= 3 && this.options.size() >= 3) {
            int i = 0;

            do {
                this.options.get(i).selected = values.get(i);
                ++i;
            } while (i < 3 && i < this.options.size());

            this.updateOptionViews();
        }
    }
    /**
     * Only bits 0 to 2 of value are read, with bit i going to option i. Example: 6 is binary 110,
     * giving "0,1,1", so small is cleared and medium and large are set; 9 keeps only bit 0 and
     * selects small alone; 0 clears all three.
     */
    public final void setSelectedStates(int value) {
        // 按位拆分为三个选项的选中状态
        ArrayList<String> digits = new ArrayList<>(3);
        for (int i = 0; i <= 2; i++) {
            digits.add((1 << i & value) != 0 ? "1" : "0");
        }
        String text = String.join(",", digits);
        // All-true fallback, used only when the split text has fewer than three parts or a part
        // that is not all digits.
        Boolean[] defaults = new Boolean[]{true, true, true};
        List<Boolean> values = ScanHelper.toList(defaults);
        List<String> list = StringsKt.split(text, new String[]{","}, false, 0);
        if (list.size() >= 3) {
            boolean allDigits;
            // The first non-digit part breaks out of this labelled block with allDigits false;
            // otherwise the block falls through to true.
            checkDigits:
            {
                if (!list.isEmpty()) {
                    for (String item : list) {
                        if (!TextUtils.isDigitsOnly(item)) {
                            allDigits = false;
                            break checkDigits;
                        }
                    }
                }

                allDigits = true;
            }

            if (allDigits) {
                ArrayList<Boolean> parsed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));

                for (String item : list) {
                    // A digit above zero counts as selected, so "1" gives true and "0" gives
                    // false.
                    parsed.add(Integer.parseInt(item) > 0);
                }

                values = CollectionsKt.toList(parsed);
            }
        }

        this.setSelectedStates(values);
    }

    /**
     * 定义内部状态值容器的延迟量
     */
    public final Lazy internalStates;

    public MultiInnerDiametersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiInnerDiametersView(final Context context, final AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LinkedHashMap tempStates = new LinkedHashMap();

        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        // The "3mm", "6mm" and "10mm" fallbacks apply only when attrs exist but a label attribute
        // is absent; without attrs the labels stay empty strings.
        if (attrs != null) {
            // 属性索引: 0 间距, 1~3 小/中/大标签, 4 文字颜色, 5 文字大小
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, com.garvevo.revoscan.R.styleable.MultiInnerDiametersView);
            this.itemSpacing = typedArray.getDimensionPixelSize(0,
                    DisplayUtils.dpToPx(context, 0.0F));

            String tempString = typedArray.getString(1);
            this.smallLabel = tempString == null ? "3mm" : tempString;

            tempString = typedArray.getString(2);
            this.mediumLabel = tempString == null ? "6mm" : tempString;

            tempString = typedArray.getString(3);
            this.largeLabel = tempString == null ? "10mm" : tempString;

            if (typedArray.hasValue(4)) {
                textColorRes = typedArray.getResourceId(4, R.color.white);
            }

            // A dimension attribute is already in pixels, and the 14sp default is converted with
            // the display metrics, matching the COMPLEX_UNIT_PX used when the labels are built.
            this.textSize = typedArray.hasValue(5) ? typedArray.getDimension(5, 0.0F) : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0F, context.getResources().getDisplayMetrics());
            typedArray.recycle();
        }

        // The list position becomes the option index given to the click listener and the bit
        // position in the mask.
        List<String> optionLabels = ScanHelper.toList(new String[]{this.smallLabel, this.mediumLabel, this.largeLabel});

        for (int index = 0; index < 3; ++index) {
            String label = optionLabels.get(index);

            final LinearLayoutCompat container = new LinearLayoutCompat(this.getContext());
            container.setOrientation(LinearLayoutCompat.HORIZONTAL);
            container.setGravity(Gravity.CENTER_VERTICAL);

            final ImageView icon = new ImageView(this.getContext());
            int size = DisplayUtils.dpToPx(icon.getContext(), 20.0F);
            icon.setLayoutParams(new LinearLayoutCompat.LayoutParams(size, size));
            icon.setImageResource(R.drawable.ic_multi_inner_diameter);
            icon.setSelected(true);
            container.addView(icon);


            final TextView textView = new TextView(this.getContext());
            textView.setText(label);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            // Loaded as a colour state list so the label colour can follow the enabled state that
            // updateOptionViews toggles.
            textView.setTextColor(ContextCompat.getColorStateList(textView.getContext(), textColorRes));
            ViewGroup.MarginLayoutParams tvLayout = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvLayout.setMarginStart(DisplayUtils.dpToPx(textView.getContext(), 8.0F));
            textView.setLayoutParams(tvLayout);
            container.addView((View) textView);

            container.setOnClickListener(new InnerDiameterToggleListener(this, index, 1));
            // Options are added in the same order as the child views, so options.get(i) is the
            // option for bit i.
            this.options.add(new OptionView(container, icon, textView));

            ViewGroup.MarginLayoutParams mllp = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (index > 0) {
                mllp.setMarginStart(this.itemSpacing);
            }

            this.addView(container, mllp);
        }

        // First render: all three start selected, so the count is 3 and every option is enabled.
        this.updateOptionViews();

        // The factory runs when internalStates is first accessed, not here, and reads
        // options.size() at that time.
        final class StatesFactory extends Lambda<boolean[]> implements Function0<boolean[]> {
            StatesFactory() {
                super(0);
            }

            @Override
            public final boolean[] invoke() {
                return new boolean[options.size()];
            }
        }
        this.internalStates = ScanHelper.createLazy(new StatesFactory());
    }

    /**
     * Counts the selected options, then mirrors each flag onto its icon and sets the enabled
     * state. Example: with only medium selected the count is 1, so the label and container of
     * medium are disabled and cannot be clicked off, while small and large stay enabled. With two
     * or three selected, or none after setSelectedStates(0), every option is enabled.
     */
    public final void updateOptionViews() {

        int selectedCount;
        if (this.options instanceof Collection && this.options.isEmpty()) {
            selectedCount = 0;
        } else {
            selectedCount = 0;

            for (final OptionView container : this.options) {
                if (container.selected && ++selectedCount < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }
        int idx = 0;

        for (OptionView container : this.options) {
            if (idx++ < 0) {
                ScanHelper.throwIndexOverflow();
                throw null;
            }
            container.iconView.setSelected(container.selected);

            // NOTE: 这里不能允许用户取消全部的选择，如果选中的项只有一个，则锁定该项。
            boolean enabled = selectedCount != 1 || !container.selected;
            container.textView.setEnabled(enabled);
            container.container.setEnabled(enabled);
        }
    }
}
