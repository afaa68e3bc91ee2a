/*
 * Wires the same four listeners as FragmentHomeBindingImpl, but for another arrangement of
 * fragment_home whose root is a LinearLayout and whose slot numbers differ. The root and the four
 * listener views sit in slots 0 to 4: guide at 1, bestOperateRayout at 2, support at 3 and
 * services at 4. Views that have only an id take slots 5 to 13 from the table below. Setters set
 * one dirty bit and request a rebind, and executeBindings clears the bits and updates only the
 * matching views.
 */
package com.garvevo.handyscan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garvevo.handyscan.R;
import com.garvevo.view.RoundRelativeLayout;

public class FragmentHomeBindingLandImpl extends FragmentHomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.banner, 5);
        sViewsWithIds.put(R.id.start_guide_tv, 6);
        sViewsWithIds.put(R.id.start_guide_ds_tv, 7);
        sViewsWithIds.put(R.id.scan_tips_tv, 8);
        sViewsWithIds.put(R.id.scan_tips_ds_tv, 9);
        sViewsWithIds.put(R.id.layScan, 10);
        sViewsWithIds.put(R.id.newScan_tv, 11);
        sViewsWithIds.put(R.id.support_tv, 12);
        sViewsWithIds.put(R.id.guide_tv, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final RoundRelativeLayout guideLayout;
    @NonNull
    private final RoundRelativeLayout supportLayout;
    @NonNull
    private final RoundRelativeLayout servicesLayout;

    public FragmentHomeBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots cover indices 0 through 13, the highest index used in the table and the super
        // call.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must match the table above or a binding tag. For example, layScan comes from
        // slot 10 here, whereas the other implementation takes it from slot 6.
        super(bindingComponent, root, 0
            , (com.yh.banner.MZBannerView) bindings[5]
            , (com.garvevo.view.RoundRelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (com.garvevo.view.RoundRelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[12]
            );
        // Clears the binding tag on each view from slots 0 to 4 once it has been stored.
        // bestOperateRayout is already assigned by the parent constructor.
        this.bestOperateRayout.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.guideLayout = (com.garvevo.view.RoundRelativeLayout) bindings[1];
        this.guideLayout.setTag(null);
        this.supportLayout = (com.garvevo.view.RoundRelativeLayout) bindings[3];
        this.supportLayout.setTag(null);
        this.servicesLayout = (com.garvevo.view.RoundRelativeLayout) bindings[4];
        this.servicesLayout.setTag(null);
        // invalidateAll replaces the all-ones starting flags with 0x10, so the first pass sets
        // every listener, even ones that are still null.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone matches every mask below, for example 0x10 & 0x11 is nonzero, so a
                // full invalidate rebinds all four views.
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
        // The listener is stored before the bit is raised, so whichever pass clears the bit reads
        // the new value.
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
        // The flags are swapped out under the lock, so a setter running mid-pass raises its bit
        // again and is picked up by a later pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener onClickGuide = mOnClickGuide;
        android.view.View.OnClickListener services = mServices;
        android.view.View.OnClickListener support = mSupport;
        android.view.View.OnClickListener onClickBestOperate = mOnClickBestOperate;

        // The four checks are independent, so their order does not matter. For example, flags of
        // 0x3 after setOnClickGuide and setServices match only 0x11 and 0x12, so only guideLayout
        // and servicesLayout change.
        if ((dirtyFlags & 0x18L) != 0) {
            this.bestOperateRayout.setOnClickListener(onClickBestOperate);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            this.guideLayout.setOnClickListener(onClickGuide);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.supportLayout.setOnClickListener(support);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.servicesLayout.setOnClickListener(services);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 there are no observed fields, so every call returns false.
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
