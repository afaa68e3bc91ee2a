/*
 * Binds the scan screen's layout to a single variable, isShowLeftVideo, and switches four
 * containers between shown and hidden from it. The static table gives ID-found views their slots
 * in the array that mapBindings fills. The constructor passes 43 of those views to the superclass
 * and keeps three as private fields. setIsShowLeftVideo and invalidateAll set bits in mDirtyFlags
 * under this object's lock and request a rebind. executeBindings later takes and clears those bits
 * before it applies the visibility.
 */
package com.garvevo.handyscan.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garvevo.handyscan.R;

/**
 * The views in slots 1, 3 and 4 stay private here, because only executeBindings touches them.
 */
public class ActivityScanBindingImpl extends ActivityScanBinding  {

    /**
     * No included layouts are mapped, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view ID to its index in the bindings array. The entries run from 5 to 45, so slots
     * 0 to 4 are filled from binding tags rather than from IDs.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_fuse, 5);
        sViewsWithIds.put(R.id.btn_mesh, 6);
        sViewsWithIds.put(R.id.btn_texture, 7);
        sViewsWithIds.put(R.id.h2v_two, 8);
        sViewsWithIds.put(R.id.rgbLayout, 9);
        sViewsWithIds.put(R.id.rgbCamera, 10);
        sViewsWithIds.put(R.id.rgbCameraSurfaceTwo, 11);
        sViewsWithIds.put(R.id.lineLayout, 12);
        sViewsWithIds.put(R.id.rgbSetting, 13);
        sViewsWithIds.put(R.id.rgbLayout_no_rgb, 14);
        sViewsWithIds.put(R.id.back, 15);
        sViewsWithIds.put(R.id.depthCameraSurface, 16);
        sViewsWithIds.put(R.id.depthCameraSurfaceTwo, 17);
        sViewsWithIds.put(R.id.irSetting, 18);
        sViewsWithIds.put(R.id.depthCamera, 19);
        sViewsWithIds.put(R.id.textureCheck, 20);
        sViewsWithIds.put(R.id.progress, 21);
        sViewsWithIds.put(R.id.h2v_three, 22);
        sViewsWithIds.put(R.id.distanceGroup, 23);
        sViewsWithIds.put(R.id.distance1, 24);
        sViewsWithIds.put(R.id.distance2, 25);
        sViewsWithIds.put(R.id.distance3, 26);
        sViewsWithIds.put(R.id.distance4, 27);
        sViewsWithIds.put(R.id.voice, 28);
        sViewsWithIds.put(R.id.homepan, 29);
        sViewsWithIds.put(R.id.frames, 30);
        sViewsWithIds.put(R.id.connectFlag, 31);
        sViewsWithIds.put(R.id.SN, 32);
        sViewsWithIds.put(R.id.viewBtn, 33);
        sViewsWithIds.put(R.id.btnRGB, 34);
        sViewsWithIds.put(R.id.home, 35);
        sViewsWithIds.put(R.id.info, 36);
        sViewsWithIds.put(R.id.countDownView, 37);
        sViewsWithIds.put(R.id.v2h_two_ww_hm, 38);
        sViewsWithIds.put(R.id.btn_restart, 39);
        sViewsWithIds.put(R.id.btn_start, 40);
        sViewsWithIds.put(R.id.btn_pause, 41);
        sViewsWithIds.put(R.id.btn_stop, 42);
        sViewsWithIds.put(R.id.btn_undo, 43);
        sViewsWithIds.put(R.id.btn_redo, 44);
        sViewsWithIds.put(R.id.btn_delete, 45);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * mboundView3 and mboundView4 both receive the inverse visibility, so they are always shown or
     * hidden together with v2hOne.
     */
    @NonNull
    private final android.view.View mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    /**
     * Bit 0x1 marks a new isShowLeftVideo and 0x2 marks a full invalidate. The initial -1 sets
     * every bit until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1;

    public ActivityScanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 46 is the array size, slots 0 through 45, which covers the highest index (45) in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }
    private ActivityScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing here is observed. Each cast must match the
        // view type in the layout, or a ClassCastException is thrown.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[32]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[45]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[41]
            , (android.widget.Button) bindings[34]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[44]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[39]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[40]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[42]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[43]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.TextView) bindings[37]
            , (com.syvavel.algo.OSGEGLView) bindings[19]
            , (com.garvevo.view.VideoSurfaceView) bindings[16]
            , (com.garvevo.view.VideoTextureView) bindings[17]
            , (android.widget.RadioButton) bindings[24]
            , (android.widget.RadioButton) bindings[25]
            , (android.widget.RadioButton) bindings[26]
            , (android.widget.RadioButton) bindings[27]
            , (android.widget.RadioGroup) bindings[23]
            , (android.widget.TextView) bindings[30]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.Button) bindings[35]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.TextView) bindings[36]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.ProgressBar) bindings[21]
            , (com.garvevo.view.VideoSurfaceView) bindings[10]
            , (com.garvevo.view.VideoTextureView) bindings[11]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (android.widget.CheckBox) bindings[20]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.Button) bindings[33]
            , (android.widget.ImageView) bindings[28]
            );
        // The views found through binding tags have those tags cleared once they are mapped.
        this.h2vOne.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.v2hOne.setTag(null);
        // Stores this binding on the root view, so a later lookup from the root returns it.
        setRootTag(root);
        // Schedules the first pass, so the visibility is applied even if setIsShowLeftVideo is
        // never called.
        invalidateAll();
    }

    /**
     * Assigns 0x2 rather than OR-ing it, so a pending 0x1 is dropped. This is harmless because 0x2
     * alone passes the 0x3 test in executeBindings, and mIsShowLeftVideo is reread there.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is set. It reports false right after executeBindings has
     * cleared them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a generic set with id 8 to setIsShowLeftVideo. Any other id returns false and changes
     * nothing. A non-Boolean value for id 8 throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setIsShowLeftVideo((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value, marks bit 0x1, notifies listeners of property 8 and requests a rebind. The
     * views change only when executeBindings later runs, not during this call.
     */
    @Override
    public void setIsShowLeftVideo(@Nullable java.lang.Boolean IsShowLeftVideo) {
        this.mIsShowLeftVideo = IsShowLeftVideo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    /**
     * The local field count is 0, so no observable is ever registered and there is nothing to
     * react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags inside the lock means a setter call made while the views
        // are being updated sets a fresh bit and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isShowLeftVideo = mIsShowLeftVideo;
        int isShowLeftVideoMboundView1AndroidViewViewVISIBLEMboundView3AndroidViewViewGONE = 0;
        int isShowLeftVideoMboundView1AndroidViewViewGONEMboundView3AndroidViewViewVISIBLE = 0;

        // The 0x3 mask passes for either the variable bit or the invalidate bit. safeUnbox turns a
        // null value into false.
        if ((dirtyFlags & 0x3L) != 0) {

                // read isShowLeftVideo
                boolean isShowLeftVideoJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(isShowLeftVideo);
                if((dirtyFlags & 0x3L) != 0) {
                    if(isShowLeftVideoJavaLangBooleanFalse) {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                            dirtyFlags |= 0x10L;
                    }
                }


                // read isShowLeftVideo ? View.VISIBLE : View.GONE
                isShowLeftVideoMboundView1AndroidViewViewVISIBLEMboundView3AndroidViewViewGONE = ((isShowLeftVideoJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read (isShowLeftVideo) ? (View.GONE) : (View.VISIBLE)
                isShowLeftVideoMboundView1AndroidViewViewGONEMboundView3AndroidViewViewVISIBLE = ((isShowLeftVideoJavaLangBooleanFalse) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Example: true gives mboundView1 VISIBLE and the other three GONE. false or null gives
        // mboundView1 GONE and mboundView3, mboundView4 and v2hOne VISIBLE. GONE also frees the
        // hidden view's layout space.
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView1.setVisibility(isShowLeftVideoMboundView1AndroidViewViewVISIBLEMboundView3AndroidViewViewGONE);
            this.mboundView3.setVisibility(isShowLeftVideoMboundView1AndroidViewViewGONEMboundView3AndroidViewViewVISIBLE);
            this.mboundView4.setVisibility(isShowLeftVideoMboundView1AndroidViewViewGONEMboundView3AndroidViewViewVISIBLE);
            this.v2hOne.setVisibility(isShowLeftVideoMboundView1AndroidViewViewGONEMboundView3AndroidViewViewVISIBLE);
        }
    }
}
