/*
 * Wires three click listeners to views of the device settings layout. Each setter stores its
 * listener, sets its own dirty bit under the object lock, reports the property change and requests
 * a rebind. executeBindings then takes and clears the bits and applies only those listeners whose
 * bit, or the all bit, is set. setVariable routes a numeric variable id to the matching setter.
 */
package com.garvevo.handyscan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garvevo.handyscan.R;

/**
 * Data-binding implementation of layout/activity_device_settings.xml: the root (slot 0) and the views tagged
 * binding_N are found by tag, the others by id.
 */
public class ActivityDeviceSettingsBindingImpl extends ActivityDeviceSettingsBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 4 to 6 hold the views found by id, and slots 0 to 3 hold the root and the three
        // tagged views, which gives the 7 slots passed to mapBindings.
        sViewsWithIds.put(R.id.connectMode, 4);
        sViewsWithIds.put(R.id.modeNet, 5);
        sViewsWithIds.put(R.id.modeUSB, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * -1 sets every bit, and the constructor's invalidateAll then narrows it to the all bit 0x8.
     */
    private long mDirtyFlags = -1;

    public ActivityDeviceSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ActivityDeviceSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RadioGroup) bindings[4]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tags were needed only by mapBindings to find these views, so each one is cleared.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bits: 0x1 about, 0x2 backup, 0x4 settings, 0x8 rebind everything.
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
        // Each id is the one its setter passes to notifyPropertyChanged; any other id returns
        // false, telling the caller that the variable does not belong to this layout.
        if (1 == variableId) {
            setAbout((android.view.View.OnClickListener) variable);
        }
        else if (2 == variableId) {
            setBackup((android.view.View.OnClickListener) variable);
        }
        else if (18 == variableId) {
            setSettings((android.view.View.OnClickListener) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public void setAbout(@Nullable android.view.View.OnClickListener About) {
        this.mAbout = About;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setBackup(@Nullable android.view.View.OnClickListener Backup) {
        this.mBackup = Backup;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setSettings(@Nullable android.view.View.OnClickListener Settings) {
        this.mSettings = Settings;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing in one locked step means a setter that runs after this point
            // sets its bit again and is handled by the next pass rather than lost.
            mDirtyFlags = 0;
        }
        // Each mask is one listener's bit plus 0x8. After setBackup alone the flags are 0x2, and
        // both 0x2 & 0x9 and 0x2 & 0xc are 0, so only view 1 gets a new listener; after
        // invalidateAll all three views do.
        if ((dirtyFlags & 0x9L) != 0) {
            this.mboundView3.setOnClickListener(mAbout);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.mboundView1.setOnClickListener(mBackup);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.mboundView2.setOnClickListener(mSettings);
        }
    }
}
