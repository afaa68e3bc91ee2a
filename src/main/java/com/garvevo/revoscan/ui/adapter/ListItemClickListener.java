/*
 * Sends a list row click, with the row position and view, to the list dialog handler for kind 0 or
 * to the material adapter's item select for any other kind.
 */
package com.garvevo.revoscan.ui.adapter;

import android.view.View;

import com.garvevo.revoscan.bean.ListItemBean;

public final class ListItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final int position;

    public ListItemClickListener(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // For kind 0 the target must be the row's list item bean, not an adapter.
                ListDialogAdapter.dispatchItemClick((ListItemBean) this.target, this.position, view);
                return;
            default:
                ModelMaterialAdapter.dispatchItemSelect((ModelMaterialAdapter) this.target, this.position, view);
                return;
        }
    }
}
