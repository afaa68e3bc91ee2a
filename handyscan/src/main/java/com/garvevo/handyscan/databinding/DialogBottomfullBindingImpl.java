/*
 * Connects the bottom dialog's views to four listener variables through a dirty-bit word. Each
 * setter stores its listener, ORs in its bit, notifies property listeners and requests a rebind.
 * executeBindings snapshots and clears the word, then sets only the listeners whose bit or the all
 * bit is set. The bits are 0x1 for close, 0x2 for delete, 0x4 for rename, 0x8 for share and 0x10
 * for everything, and every read and write of the word takes the object's lock.
 */
package com.garvevo.handyscan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garvevo.handyscan.R;

/**
 * Data-binding implementation of layout/dialog_bottomfull.xml: the root (slot 0) and the views tagged
 * binding_N are found by tag, the others by id.
 */
public class DialogBottomfullBindingImpl extends DialogBottomfullBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.deleteTv, 2);
        sViewsWithIds.put(R.id.reNameTv, 3);
        // These ids put the three text views in slots 2 to 4, matching the constructor's casts.
        // The tagged root and close view fill slots 0 and 1.
        sViewsWithIds.put(R.id.shareTv, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * -1 sets every bit, so the binding reports pending work until the first pass clears it.
     */
    private long mDirtyFlags = -1;

    public DialogBottomfullBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: two tagged views and three views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private DialogBottomfullBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // The first pass sets all four listeners, with null for any variable never set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is the one bit that every test in executeBindings includes.
            mDirtyFlags = 0x10L;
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
        // Ids 3, 4, 15 and 19 are the same ids the matching setters notify. Any other id returns
        // false without touching state.
        if (3 == variableId) {
            setClose((android.view.View.OnClickListener) variable);
        }
        else if (4 == variableId) {
            setDelete((android.view.View.OnClickListener) variable);
        }
        else if (15 == variableId) {
            setRename((android.view.View.OnClickListener) variable);
        }
        else if (19 == variableId) {
            setShare((android.view.View.OnClickListener) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public void setClose(@Nullable android.view.View.OnClickListener Close) {
        this.mClose = Close;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        // The bit stays set until the next executeBindings, so calls made in between collapse into
        // one update.
        super.requestRebind();
    }

    @Override
    public void setDelete(@Nullable android.view.View.OnClickListener Delete) {
        this.mDelete = Delete;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setRename(@Nullable android.view.View.OnClickListener Rename) {
        this.mRename = Rename;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setShare(@Nullable android.view.View.OnClickListener Share) {
        this.mShare = Share;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot and clear happen under one lock, so a bit set by a concurrent setter
            // lands in the new word and the next pass applies it.
            mDirtyFlags = 0;
        }
        // 0x11 is close (0x1) plus all (0x10). For example, a word of 0x6 after setDelete and
        // setRename passes the 0x12 and 0x14 tests but fails 0x11 and 0x18, so the close and share
        // listeners stay as they were.
        if ((dirtyFlags & 0x11L) != 0) {
            this.mboundView1.setOnClickListener(mClose);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.deleteTv.setOnClickListener(mDelete);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.reNameTv.setOnClickListener(mRename);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.shareTv.setOnClickListener(mShare);
        }
    }
}
