/*
 * Connects the web-view layout's views to its three variables. A setter stores the value, sets its
 * dirty bit, notifies property listeners and requests a rebind; executeBindings later copies only
 * the dirty values into the views. The bits are 0x1 for the back listener, 0x2 for the close
 * listener, 0x4 for the title and 0x8 for everything. The flag word is read and written only under
 * the object's lock, so setters and the binding pass never lose each other's bits.
 */
package com.garvevo.handyscan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garvevo.handyscan.R;

/**
 * Data-binding implementation of layout/activity_webview.xml: the root (slot 0) and the views tagged
 * binding_N are found by tag, the others by id.
 */
public class ActivityWebviewBindingImpl extends ActivityWebviewBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The web view has an id and no binding tag, so mapBindings finds it by id and stores it
        // in slot 4, the slot the constructor casts to WebView.
        sViewsWithIds.put(R.id.webView, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    /**
     * Starting at -1 sets every bit, so the binding counts as pending even before the constructor
     * narrows the word to 0x8.
     */
    private long mDirtyFlags = -1;

    public ActivityWebviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 to 3 hold the root and the tagged views, and 4 holds the web view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ActivityWebviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.webkit.WebView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tag drops the binding marker the lookup used, so the tag is free again.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Marking everything dirty makes the first pass set all three views, with nulls if no
        // variable has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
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
        // These are the same ids the setters pass to notifyPropertyChanged; an unknown id returns
        // false, telling the caller that this layout has no such variable.
        if (9 == variableId) {
            setOnClickBack((android.view.View.OnClickListener) variable);
        }
        else if (11 == variableId) {
            setOnClickClose((android.view.View.OnClickListener) variable);
        }
        else if (28 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public void setOnClickBack(@Nullable android.view.View.OnClickListener OnClickBack) {
        this.mOnClickBack = OnClickBack;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        // The bits build up until executeBindings clears them, so several setter calls before the
        // pass runs are applied together in one pass.
        super.requestRebind();
    }

    @Override
    public void setOnClickClose(@Nullable android.view.View.OnClickListener OnClickClose) {
        this.mOnClickClose = OnClickClose;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are copied and cleared under the lock. A setter that runs during this pass
            // sets its bit in the fresh word, and the next pass applies it.
            mDirtyFlags = 0;
        }
        // 0x9 is the back bit 0x1 plus the all bit 0x8. For example, after only setTitle the word
        // is 0x4, and 0x4 & 0x9 is 0, so the back icon's listener is left alone.
        if ((dirtyFlags & 0x9L) != 0) {
            this.mboundView1.setOnClickListener(mOnClickBack);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.mboundView3.setOnClickListener(mOnClickClose);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.mboundView2.setText(mTitle);
        }
    }
}
