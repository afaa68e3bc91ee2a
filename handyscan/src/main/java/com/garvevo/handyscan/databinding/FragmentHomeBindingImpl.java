/*
 * Connects the fragment_home view tree to FragmentHomeBinding's four listener variables.
 * Construction maps the tree into a 14-slot array, fills the public view fields, keeps four more
 * views privately, and marks everything dirty so that the first pass sets every listener. Each
 * setter records its listener, sets one dirty bit and requests a rebind. executeBindings later
 * takes and clears the bits under the lock, then calls setOnClickListener only on the views whose
 * own bit, or the invalidate-all bit, is set.
 */
package com.garvevo.handyscan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garvevo.handyscan.R;
import com.garvevo.view.RoundRelativeLayout;

public class FragmentHomeBindingImpl extends FragmentHomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.banner, 5);
        sViewsWithIds.put(R.id.layScan, 6);
        sViewsWithIds.put(R.id.newScan_tv, 7);
        sViewsWithIds.put(R.id.support_tv, 8);
        sViewsWithIds.put(R.id.guide_tv, 9);
        sViewsWithIds.put(R.id.start_guide_tv, 10);
        sViewsWithIds.put(R.id.start_guide_ds_tv, 11);
        sViewsWithIds.put(R.id.scan_tips_tv, 12);
        sViewsWithIds.put(R.id.scan_tips_ds_tv, 13);
    }
    // views
    @NonNull
    private final RoundRelativeLayout supportLayout;
    @NonNull
    private final androidx.core.widget.NestedScrollView rootScrollView;
    @NonNull
    private final RoundRelativeLayout servicesLayout;
    @NonNull
    private final RoundRelativeLayout guideLayout;

    public FragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 14 must be one more than the highest slot index used below, which is 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.yh.banner.MZBannerView) bindings[5]
            , (com.garvevo.view.RoundRelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (com.garvevo.view.RoundRelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the binding tag on each view taken from slots 0 to 4 once it has been mapped.
        // bestOperateRayout is reached through the inherited field because the parent constructor
        // has already assigned it.
        this.bestOperateRayout.setTag(null);
        this.rootScrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.supportLayout = (com.garvevo.view.RoundRelativeLayout) bindings[1];
        this.supportLayout.setTag(null);
        this.servicesLayout = (com.garvevo.view.RoundRelativeLayout) bindings[2];
        this.servicesLayout.setTag(null);
        this.guideLayout = (com.garvevo.view.RoundRelativeLayout) bindings[3];
        this.guideLayout.setTag(null);
        // Tags the root with this binding. invalidateAll then replaces the all-ones initial flags
        // with 0x10 and schedules the first pass, which sets all four listeners, including any
        // that are still null.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only the invalidate-all bit is enough, because every mask in
                // executeBindings includes 0x10. For example, 0x10 & 0x18 is nonzero, so
                // bestOperateRayout is rebound.
                mDirtyFlags = 0x10L;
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
        if (13 == variableId) {
            setOnClickGuide((android.view.View.OnClickListener) variable);
        }
        else if (17 == variableId) {
            setServices((android.view.View.OnClickListener) variable);
        }
        else if (27 == variableId) {
            setSupport((android.view.View.OnClickListener) variable);
        }
        else if (10 == variableId) {
            setOnClickBestOperate((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOnClickGuide(@Nullable android.view.View.OnClickListener OnClickGuide) {
        // The field is written before its bit is set, so the pass that clears this bit reads the
        // new listener.
        this.mOnClickGuide = OnClickGuide;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setServices(@Nullable android.view.View.OnClickListener Services) {
        this.mServices = Services;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setSupport(@Nullable android.view.View.OnClickListener Support) {
        this.mSupport = Support;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setOnClickBestOperate(@Nullable android.view.View.OnClickListener OnClickBestOperate) {
        this.mOnClickBestOperate = OnClickBestOperate;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means a setter that runs during this pass
        // sets its bit again and gets another pass, instead of having its change lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener onClickGuide = mOnClickGuide;
        android.view.View.OnClickListener services = mServices;
        android.view.View.OnClickListener support = mSupport;
        android.view.View.OnClickListener onClickBestOperate = mOnClickBestOperate;

        // Each mask pairs one variable's bit with 0x10. After a lone setSupport call the flags are
        // 0x4, so only the 0x14 check matches and only supportLayout is touched.
        if ((dirtyFlags & 0x18L) != 0) {
            this.bestOperateRayout.setOnClickListener(onClickBestOperate);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.supportLayout.setOnClickListener(support);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.servicesLayout.setOnClickListener(services);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            this.guideLayout.setOnClickListener(onClickGuide);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the local field count is 0, so there is never
        // a field change to react to.
        switch (localFieldId) { 
            case 0 :
                return false;
        }
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): onClickGuide
        flag 1 (0x2L): services
        flag 2 (0x4L): support
        flag 3 (0x8L): onClickBestOperate
        flag 4 (0x10L): null
    flag mapping end*/
}
