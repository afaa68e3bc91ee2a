/*
 * Binds two click listeners to the landscape project-list layout. Callers set them through
 * setVariable or the typed setters. Each setter records a dirty bit and schedules a rebind.
 * executeBindings later copies only the listeners whose bits are set onto their views.
 * mDirtyFlags, read and written under the object's lock, is what tells executeBindings which
 * listeners changed.
 */
package com.garvevo.handyscan.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garvevo.handyscan.R;

public class FragmentProjectListBindingLandImpl extends FragmentProjectListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots 3–6 of the bindings array; slots 0–2 hold the tagged views the
     * constructor keeps and clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tab_container, 3);
        sViewsWithIds.put(R.id.tabs, 4);
        sViewsWithIds.put(R.id.listview, 5);
        sViewsWithIds.put(R.id.titleCreateNew, 6);
    }
    // views
    @NonNull
    private final android.widget.ImageButton gotoEditButton;

    public FragmentProjectListBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Scans the inflated tree once into a 7-slot array whose indices match the casts in the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentProjectListBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ListView) bindings[5]
            , (android.view.View) bindings[0]
            , (android.widget.LinearLayout) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , (com.garvevo.view.RoundRelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[6]
            );
        this.gotoEditButton = (android.widget.ImageButton) bindings[1];
        this.gotoEditButton.setTag(null);
        this.root.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings pushes both listeners to their
        // views, null ones included.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 2 (0x4) is in both masks of executeBindings (0x6 and 0x5), so it updates
                // every view; plain assignment also drops the initial all-ones value.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 12 and 5 route to their setters; any other id returns false, telling the caller this
        // layout has no such variable.
        if (12 == variableId) {
            setOnClickCreateNew((android.view.View.OnClickListener) variable);
        }
        else if (5 == variableId) {
            setGotoEdit((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setOnClickCreateNew(@Nullable android.view.View.OnClickListener OnClickCreateNew) {
        this.mOnClickCreateNew = OnClickCreateNew;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public void setGotoEdit(@Nullable android.view.View.OnClickListener GotoEdit) {
        this.mGotoEdit = GotoEdit;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observed object can dirty this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are read and cleared in one locked step, so a setter that runs after this sets
            // a fresh bit and causes another pass instead of being lost.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        android.view.View.OnClickListener onClickCreateNew = mOnClickCreateNew;
        android.view.View.OnClickListener gotoEdit = mGotoEdit;

        // Example: after only setGotoEdit, dirtyFlags is 0x2; 0x2 & 0x6 is non-zero so the button
        // gets the listener, while 0x2 & 0x5 is zero and title is left unchanged.
        if ((dirtyFlags & 0x6L) != 0) {
            this.gotoEditButton.setOnClickListener(gotoEdit);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.title.setOnClickListener(onClickCreateNew);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): onClickCreateNew
        flag 1 (0x2L): gotoEdit
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
