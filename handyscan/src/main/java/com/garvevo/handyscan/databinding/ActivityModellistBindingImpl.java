/*
 * Shows the selectedNum string in a text view of the model list layout. setSelectedNum records the
 * value, sets dirty bit 0x1, reports the change and requests a rebind. executeBindings copies the
 * value into the text view when that bit or the all bit 0x2 is set.
 */
package com.garvevo.handyscan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garvevo.handyscan.R;

/**
 * Data-binding implementation of layout/activity_modellist.xml: the root (slot 0) and the views tagged
 * binding_N are found by tag, the others by id.
 */
public class ActivityModellistBindingImpl extends ActivityModellistBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 6 are the views that have ids; slot 0 is the root and slot 1 the tagged text
        // view, giving 7 slots in total.
        sViewsWithIds.put(R.id.back, 2);
        sViewsWithIds.put(R.id.btn_delete, 3);
        sViewsWithIds.put(R.id.cancel, 4);
        sViewsWithIds.put(R.id.listview, 5);
        sViewsWithIds.put(R.id.select, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    private long mDirtyFlags = -1;

    public ActivityModellistBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ActivityModellistBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ListView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 16 is the id that setSelectedNum reports through notifyPropertyChanged; a value that is
        // not a String fails the cast, and any other id returns false.
        if (16 == variableId) {
            setSelectedNum((java.lang.String) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public void setSelectedNum(@Nullable java.lang.String SelectedNum) {
        this.mSelectedNum = SelectedNum;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The bits are taken and cleared together under the lock, so a set that lands after
            // this read stays pending for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x3 covers the value bit and the all bit. For example, the first pass after construction
        // sees flags 0x2 and still writes mSelectedNum, which is null until it is set, into the
        // text view.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView1.setText(mSelectedNum);
        }
    }
}
