/*
 * Shows a bottom sheet with a list of named items and a Cancel button. The list adapter is created
 * lazily, the first time either initView or setDatas asks for it, so both act on the same adapter
 * and data may be set before or after the view is built. setDatas wraps each item's callback so
 * that choosing an item closes the dialog and then runs the caller's callback.
 */
package com.garvevo.revoscan.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ListItemBean;
import com.garvevo.revoscan.ui.adapter.ListDialogAdapter;
import com.garvevo.revoscan.view.RecycleViewDivider;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.display.ContextUtils;
import app.display.DisplayUtils;
import app.scan.util.ScanHelper;
import base.BaseBottomDialog;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BottomListDialog extends BaseBottomDialog {

    // region Member

    private final Lazy adapter$delegate = ScanHelper.createLazy(AdapterProvider.INSTANCE);

    // endregion

    public BottomListDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
        ContextUtils.attach(context);
    }

    static void onCancelClick(BottomListDialog this_, View view) {
        this_.cancel();
    }

    private ListDialogAdapter getAdapter() {
        return (ListDialogAdapter) this.adapter$delegate.getValue();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_list;
    }

    @Override
    public void initView() {
        ((TextView) this.findViewById(R.id.tvCancel)).setText(ContextUtils.getString(R.string.Cancel));
        ((TextView) this.findViewById(R.id.tvCancel)).setOnClickListener(view -> onCancelClick(this, view));
        ((RecyclerView) this.findViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(this.getContext()));
        ((RecyclerView) this.findViewById(R.id.recyclerView)).setAdapter(this.getAdapter());
        // Rows are separated by a 1 dp line in the colorF2 colour.
        RecycleViewDivider divider = new RecycleViewDivider(this.getContext(), DisplayUtils.dpToPx(this.getContext(), 1.0F), this.getContext().getColor(R.color.colorF2));

        ((RecyclerView) this.findViewById(R.id.recyclerView)).addItemDecoration(divider);
    }

    @NotNull
    public final BottomListDialog setDatas(@NotNull List<ListItemBean> list) {
        // The caller's items are not shown directly; a copy of each is made with the same name and
        // highlight but a wrapping callback.
        List items = new ArrayList();

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ListItemBean item = (ListItemBean) iterator.next();

            // Bridges the adapter's Function1 call with a boxed number to the typed invoke(int)
            // below, returning Unit as Kotlin expects.
            final class ItemCallback extends Lambda implements Function1 {
                public final ListItemBean item;

                public ItemCallback(ListItemBean bean) {
                    super(1);
                    this.item = bean;
                }

                @Override
                public Object invoke(Object value) {
                    this.invoke(((Number) value).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(int index) {
                    // The dialog is cancelled before the item's own callback runs, so that
                    // callback may open another dialog without this one still on screen.
                    BottomListDialog.this.cancel();
                    this.item.getCallback().invoke(index);
                }
            }

            items.add(
                    new ListItemBean(item.getName(), item.getHighLight(), new ItemCallback(item)));
        }
        this.getAdapter().setList(items);
        // Returns this so it can be chained after the constructor.
        return this;
    }
}
