/*
 * Connects fragment_project_list's views to its two listener variables. The tree is mapped into 7
 * slots: 0 to 2 hold the root, the title layout and a private edit button found through binding
 * tags, and 3 to 6 come from the id table. Each setter raises one dirty bit and requests a rebind.
 * executeBindings then clears the bits under the lock and sets gotoEdit on the edit button and
 * onClickCreateNew on the title layout only when their bit, or the invalidate-all bit 0x4, is set.
 */
package com.garvevo.handyscan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garvevo.handyscan.R;

public class FragmentProjectListBindingImpl extends FragmentProjectListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleCreateNew, 3);
        sViewsWithIds.put(R.id.tab_container, 4);
        sViewsWithIds.put(R.id.tabs, 5);
        sViewsWithIds.put(R.id.listview, 6);
    }
    // views
    @NonNull
    private final android.widget.ImageButton editButton;

    public FragmentProjectListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is one more than the highest slot used, 6 for listview.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentProjectListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ListView) bindings[6]
            , (android.view.View) bindings[0]
            , (android.widget.LinearLayout) bindings[4]
            , (com.google.android.material.tabs.TabLayout) bindings[5]
            , (com.garvevo.view.RoundRelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // The edit button is kept privately because it has no public field. root and title are
        // already assigned by the parent constructor, so their tags are cleared through the
        // inherited fields.
        this.editButton = (android.widget.ImageButton) bindings[2];
        this.editButton.setTag(null);
        this.root.setTag(null);
        this.title.setTag(null);
        // Here root is the constructor parameter, whereas this.root above is the field filled from
        // slot 0.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone satisfies both masks in executeBindings, because 0x4 & 0x6 and 0x4 &
                // 0x5 are both nonzero, so a full invalidate sets both listeners.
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

    @Override
    public void setOnClickCreateNew(@Nullable android.view.View.OnClickListener OnClickCreateNew) {
        // Written before the bit is set, so the pass that clears the bit reads this listener.
        this.mOnClickCreateNew = OnClickCreateNew;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setGotoEdit(@Nullable android.view.View.OnClickListener GotoEdit) {
        this.mGotoEdit = GotoEdit;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags together under the lock lets a setter that runs during the
        // pass raise its bit again for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener onClickCreateNew = mOnClickCreateNew;
        android.view.View.OnClickListener gotoEdit = mGotoEdit;

        // After a lone setGotoEdit call the flags are 0x2: this matches 0x6 but not 0x5, so only
        // the edit button's listener is replaced.
        if ((dirtyFlags & 0x6L) != 0) {
            this.editButton.setOnClickListener(gotoEdit);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.title.setOnClickListener(onClickCreateNew);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field exists and every call returns false.
        switch (localFieldId) { 
            case 0 :
                return false;
        }
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): onClickCreateNew
        flag 1 (0x2L): gotoEdit
        flag 2 (0x4L): null
    flag mapping end*/
}
