/*
 * Generated binding for activity_creat_project. It maps the view tree into a bindings array and
 * passes its slots to the base class. Setting gotoScan marks a dirty bit and requests a rebind,
 * and executeBindings then puts that listener on the RoundRelativeLayout in slot 1. Settings and
 * about are only stored and reach no view. All dirty-flag reads and writes happen under the
 * binding's own lock.
 */
package com.garvevo.handyscan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garvevo.handyscan.R;

public class ActivityCreatProjectBindingImpl extends ActivityCreatProjectBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array that mapBindings fills.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 and 1 are not listed; they hold the tagged root LinearLayout and the
        // RoundRelativeLayout, found by their binding tags rather than by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scanLevelGroup, 2);
        sViewsWithIds.put(R.id.base_level, 3);
        sViewsWithIds.put(R.id.high_level, 4);
        sViewsWithIds.put(R.id.featureWayGroup, 5);
        sViewsWithIds.put(R.id.mode_feature, 6);
        sViewsWithIds.put(R.id.mode_market, 7);
        sViewsWithIds.put(R.id.mode_texture, 8);
        sViewsWithIds.put(R.id.scanModelGroup, 9);
        sViewsWithIds.put(R.id.scanMarker, 10);
        sViewsWithIds.put(R.id.scanFace, 11);
        sViewsWithIds.put(R.id.scanBody, 12);
        sViewsWithIds.put(R.id.scanDark, 13);
        sViewsWithIds.put(R.id.textureModelColor, 14);
        sViewsWithIds.put(R.id.texture_no_color, 15);
        sViewsWithIds.put(R.id.texture_colors, 16);
        sViewsWithIds.put(R.id.format, 17);
        sViewsWithIds.put(R.id.formatPly, 18);
        sViewsWithIds.put(R.id.formatObj, 19);
        sViewsWithIds.put(R.id.formatStl, 20);
    }
    /**
     * Root view in slot 0 and listener target in slot 1; they are kept here because the base class
     * has no field for them.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.garvevo.view.RoundRelativeLayout mboundView1;

    public ActivityCreatProjectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the slot count: 0 and 1 for the tagged views plus ids 2 through 20 above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityCreatProjectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reorders slots into the base constructor's parameter order, for example baseLevel from
        // slot 3 and formatObj from slot 19.
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioGroup) bindings[5]
            , (android.widget.RadioGroup) bindings[17]
            , (android.widget.RadioButton) bindings[19]
            , (android.widget.RadioButton) bindings[18]
            , (android.widget.RadioButton) bindings[20]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[12]
            , (android.widget.RadioButton) bindings[13]
            , (android.widget.RadioButton) bindings[11]
            , (android.widget.RadioGroup) bindings[2]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioGroup) bindings[9]
            , (android.widget.RadioButton) bindings[16]
            , (android.widget.RadioGroup) bindings[14]
            , (android.widget.RadioButton) bindings[15]
            );
        // Clears the binding tags after mapping, so they do not stay on the views.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.garvevo.view.RoundRelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Tags the root with this binding so a later bind on the same view can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit; executeBindings tests it together with the gotoScan
                // bit 0x1.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means a rebind is still queued.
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
        // Routes by variable id to the matching setter; the cast throws ClassCastException if the
        // value is not a click listener.
        if (6 == variableId) {
            setGotoScan((android.view.View.OnClickListener) variable);
        }
        else if (18 == variableId) {
            setSettings((android.view.View.OnClickListener) variable);
        }
        else if (1 == variableId) {
            setAbout((android.view.View.OnClickListener) variable);
        }
        else {
            // Unknown ids are not handled here, and the call reports false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGotoScan(@Nullable android.view.View.OnClickListener GotoScan) {
        this.mGotoScan = GotoScan;
        synchronized(this) {
            // Marks only the gotoScan bit, so the next executeBindings reapplies just that
            // listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setSettings(@Nullable android.view.View.OnClickListener Settings) {
        // Stores the value only: no dirty bit, no property notice and no rebind.
        this.mSettings = Settings;
    }
    @Override
    public void setAbout(@Nullable android.view.View.OnClickListener About) {
        this.mAbout = About;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so a setter that runs during binding sets
            // fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener gotoScan = mGotoScan;

        // 0x9 covers a gotoScan change (0x1) or a full invalidate (0x8); for example, right after
        // construction the flags are 0x8, so the current gotoScan, even if null, is applied.
        if ((dirtyFlags & 0x9L) != 0) {
            this.mboundView1.setOnClickListener(gotoScan);
        }
    }
    /**
     * Initialized to all bits set, but the constructor's invalidateAll call replaces this with
     * 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
