/*
 * Binds the landscape settings screen's views to eleven click-listener variables and attaches each
 * listener to its row or text view. The constructor collects the inflated view tree into a 47-slot
 * array through mapBindings, passes most slots to the FragmentSettingsBinding superclass, keeps
 * eight container views in local fields, then marks everything dirty. Each setter stores its
 * listener, sets one bit in mDirtyFlags, notifies observers and requests a rebind. executeBindings
 * later takes and clears those bits under the lock and reapplies only the listeners whose own bit,
 * or the invalidate-all bit, is set. setVariable routes numeric variable ids to the matching
 * setter.
 */
package com.garvevo.handyscan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garvevo.handyscan.R;

/**
 * Landscape implementation of FragmentSettingsBinding, with its own slot table and listener wiring
 * for this orientation.
 */
public class FragmentSettingsBindingLandImpl extends FragmentSettingsBinding  {

    /**
     * Null because this layout maps no included sub-layouts into the bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps a view's resource id to its slot in the bindings array, using slots 12 to 46. Slots
        // 0 to 11 are not in this table; mapBindings fills them from the views' binding tags,
        // which the constructor clears afterwards.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.connectMode_tv, 12);
        sViewsWithIds.put(R.id.connectModeDs_tv, 13);
        sViewsWithIds.put(R.id.currentConnection, 14);
        sViewsWithIds.put(R.id.general_set_tv, 15);
        sViewsWithIds.put(R.id.lan_choose_tv, 16);
        sViewsWithIds.put(R.id.currentLang, 17);
        sViewsWithIds.put(R.id.timer_tv, 18);
        sViewsWithIds.put(R.id.startCountDown, 19);
        sViewsWithIds.put(R.id.scan_setting_tv, 20);
        sViewsWithIds.put(R.id.accuracy_tv, 21);
        sViewsWithIds.put(R.id.scanModeTv, 22);
        sViewsWithIds.put(R.id.textureTv, 23);
        sViewsWithIds.put(R.id.formatModelTv, 24);
        sViewsWithIds.put(R.id.layConnection, 25);
        sViewsWithIds.put(R.id.connectMode, 26);
        sViewsWithIds.put(R.id.modeUSB, 27);
        sViewsWithIds.put(R.id.modeNet, 28);
        sViewsWithIds.put(R.id.languageViewC, 29);
        sViewsWithIds.put(R.id.radioAccuracy, 30);
        sViewsWithIds.put(R.id.radioAccuracyFast, 31);
        sViewsWithIds.put(R.id.radioAccuracyHigh, 32);
        sViewsWithIds.put(R.id.scanModelGroup, 33);
        sViewsWithIds.put(R.id.scanFecture, 34);
        sViewsWithIds.put(R.id.scanMarker, 35);
        sViewsWithIds.put(R.id.scanFace, 36);
        sViewsWithIds.put(R.id.scanHead, 37);
        sViewsWithIds.put(R.id.scanBody, 38);
        sViewsWithIds.put(R.id.scanDark, 39);
        sViewsWithIds.put(R.id.textureModelColor, 40);
        sViewsWithIds.put(R.id.texture_no_color, 41);
        sViewsWithIds.put(R.id.texture_colors, 42);
        sViewsWithIds.put(R.id.format, 43);
        sViewsWithIds.put(R.id.formatPly, 44);
        sViewsWithIds.put(R.id.formatObj, 45);
        sViewsWithIds.put(R.id.formatStl, 46);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.RelativeLayout mboundView2;
    @NonNull
    private final android.widget.RelativeLayout mboundView3;
    @NonNull
    private final com.garvevo.view.RoundRelativeLayout mboundView4;
    @NonNull
    private final com.garvevo.view.RoundRelativeLayout mboundView5;
    @NonNull
    private final com.garvevo.view.RoundRelativeLayout mboundView6;
    @NonNull
    private final com.garvevo.view.RoundRelativeLayout mboundView7;

    public FragmentSettingsBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 47 is the highest slot (46) plus one. mapBindings walks the root view once and fills
        // every slot it can match, so each index cast below must agree with this table and the
        // tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 47, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means this binding observes no observable fields. Argument order must match the
        // superclass constructor exactly, because each slot is cast to a specific view type. A
        // mismatch fails with ClassCastException at construction. Three positions receive null
        // instead of a view, so those superclass fields are null in this orientation.
        super(bindingComponent, root, 0
            , (com.garvevo.view.DrawableTextView) bindings[11]
            , (android.widget.TextView) bindings[21]
            , (android.widget.RadioGroup) bindings[26]
            , (com.garvevo.view.DrawableTextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (android.widget.RadioGroup) bindings[43]
            , (android.widget.TextView) bindings[24]
            , (android.widget.RadioButton) bindings[45]
            , (android.widget.RadioButton) bindings[44]
            , (android.widget.RadioButton) bindings[46]
            , (android.widget.TextView) bindings[15]
            , (com.garvevo.view.DrawableTextView) bindings[16]
            , (com.garvevo.view.LanguageView) bindings[29]
            , (com.garvevo.view.RoundRelativeLayout) bindings[25]
            , (android.widget.RadioButton) bindings[28]
            , (android.widget.RadioButton) bindings[27]
            , (com.garvevo.view.DrawableTextView) bindings[10]
            , (com.garvevo.view.DrawableTextView) bindings[9]
            , (android.widget.RadioGroup) bindings[30]
            , (android.widget.RadioButton) bindings[31]
            , (android.widget.RadioButton) bindings[32]
            , (com.garvevo.view.DrawableTextView) bindings[8]
            , null
            , null
            , (android.widget.RadioButton) bindings[38]
            , (android.widget.RadioButton) bindings[39]
            , (android.widget.RadioButton) bindings[36]
            , (android.widget.RadioButton) bindings[34]
            , (android.widget.RadioButton) bindings[37]
            , (android.widget.RadioButton) bindings[35]
            , (android.widget.TextView) bindings[22]
            , (android.widget.RadioGroup) bindings[33]
            , null
            , (android.widget.TextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (android.widget.RadioButton) bindings[42]
            , (android.widget.RadioGroup) bindings[40]
            , (android.widget.RadioButton) bindings[41]
            , (android.widget.TextView) bindings[23]
            , (com.garvevo.view.DrawableTextView) bindings[18]
            );
        // The tags on these views served only to locate them during mapBindings; clearing them
        // after the lookup leaves the views untagged.
        this.aboutTv.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.garvevo.view.RoundRelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.garvevo.view.RoundRelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.garvevo.view.RoundRelativeLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (com.garvevo.view.RoundRelativeLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.newGuideTv.setTag(null);
        this.personGuideTV.setTag(null);
        this.reportBugsTV.setTag(null);
        // Stores this binding on the root view, so looking up the binding from the root later
        // returns this instance.
        setRootTag(root);
        // Sets the invalidate-all bit so the first executeBindings pass applies every listener,
        // including null ones.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x800 is bit 11, the invalidate-all bit. Every mask in executeBindings includes
                // it, so all eleven listeners are reapplied. Assigning instead of OR-ing is enough
                // because that bit already covers any individual bits.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock the setters use, since a setter on another thread may be
        // setting a bit at the same moment.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false so the caller can tell the variable does not belong to this
        // binding. For example, id 7 goes to setGuideShow. A value that is not an OnClickListener
        // throws ClassCastException at the cast.
        boolean variableSet = true;
        if (7 == variableId) {
            setGuideShow((android.view.View.OnClickListener) variable);
        }
        else if (18 == variableId) {
            setSettings((android.view.View.OnClickListener) variable);
        }
        else if (22 == variableId) {
            setShowCountDown((android.view.View.OnClickListener) variable);
        }
        else if (21 == variableId) {
            setShowConnection((android.view.View.OnClickListener) variable);
        }
        else if (24 == variableId) {
            setShowLanguage((android.view.View.OnClickListener) variable);
        }
        else if (14 == variableId) {
            setPersonGuideShow((android.view.View.OnClickListener) variable);
        }
        else if (20 == variableId) {
            setShowAccuracy((android.view.View.OnClickListener) variable);
        }
        else if (1 == variableId) {
            setAbout((android.view.View.OnClickListener) variable);
        }
        else if (25 == variableId) {
            setShowObject((android.view.View.OnClickListener) variable);
        }
        else if (26 == variableId) {
            setShowTexture((android.view.View.OnClickListener) variable);
        }
        else if (23 == variableId) {
            setShowExport((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGuideShow(@Nullable android.view.View.OnClickListener GuideShow) {
        // Every setter follows the same pattern: store the field, set its own bit under the lock,
        // notify observers with the id setVariable uses for it (7 here), then schedule
        // executeBindings. The listener itself is written outside the lock; only the flag update
        // is guarded.
        this.mGuideShow = GuideShow;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setSettings(@Nullable android.view.View.OnClickListener Settings) {
        // Bit 0x2 and id 18. executeBindings attaches this listener to reportBugsTV.
        this.mSettings = Settings;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setShowCountDown(@Nullable android.view.View.OnClickListener ShowCountDown) {
        // Bit 0x4 and id 22; the listener goes to mboundView3.
        this.mShowCountDown = ShowCountDown;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setShowConnection(@Nullable android.view.View.OnClickListener ShowConnection) {
        // Bit 0x8 and id 21; the listener goes to mboundView1.
        this.mShowConnection = ShowConnection;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setShowLanguage(@Nullable android.view.View.OnClickListener ShowLanguage) {
        // Bit 0x10 and id 24; the listener goes to mboundView2.
        this.mShowLanguage = ShowLanguage;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setPersonGuideShow(@Nullable android.view.View.OnClickListener PersonGuideShow) {
        // Bit 0x20 and id 14; the listener goes to personGuideTV.
        this.mPersonGuideShow = PersonGuideShow;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setShowAccuracy(@Nullable android.view.View.OnClickListener ShowAccuracy) {
        // Bit 0x40 and id 20; the listener goes to mboundView4.
        this.mShowAccuracy = ShowAccuracy;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setAbout(@Nullable android.view.View.OnClickListener About) {
        // Bit 0x80 and id 1; the listener goes to aboutTv.
        this.mAbout = About;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setShowObject(@Nullable android.view.View.OnClickListener ShowObject) {
        // Bit 0x100 and id 25; the listener goes to mboundView5.
        this.mShowObject = ShowObject;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setShowTexture(@Nullable android.view.View.OnClickListener ShowTexture) {
        // Bit 0x200 and id 26; the listener goes to mboundView6.
        this.mShowTexture = ShowTexture;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setShowExport(@Nullable android.view.View.OnClickListener ShowExport) {
        // Bit 0x400 and id 23; the listener goes to mboundView7.
        this.mShowExport = ShowExport;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared together under the lock. A setter that runs while
            // views are being updated then sets a fresh bit for the next pass instead of having it
            // wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each listener is read once into a local, so a setter running concurrently cannot change
        // a value halfway through this pass.
        android.view.View.OnClickListener guideShow = mGuideShow;
        android.view.View.OnClickListener settings = mSettings;
        android.view.View.OnClickListener showCountDown = mShowCountDown;
        android.view.View.OnClickListener showConnection = mShowConnection;
        android.view.View.OnClickListener showLanguage = mShowLanguage;
        android.view.View.OnClickListener personGuideShow = mPersonGuideShow;
        android.view.View.OnClickListener showAccuracy = mShowAccuracy;
        android.view.View.OnClickListener about = mAbout;
        android.view.View.OnClickListener showObject = mShowObject;
        android.view.View.OnClickListener showTexture = mShowTexture;
        android.view.View.OnClickListener showExport = mShowExport;

        // Each mask is the variable's own bit OR 0x800. For example, after setAbout the flags are
        // 0x80, and 0x80 & 0x880 is nonzero, so aboutTv is updated. After only setShowExport the
        // flags are 0x400, and 0x400 & 0x880 is 0, so aboutTv is left alone.
        if ((dirtyFlags & 0x880L) != 0) {
            this.aboutTv.setOnClickListener(about);
        }
        if ((dirtyFlags & 0x808L) != 0) {
            // Rows mboundView1 to mboundView7 take the connection, language, countdown, accuracy,
            // object, texture and export listeners in that order. mboundView0, the root, gets
            // none.
            this.mboundView1.setOnClickListener(showConnection);
        }
        if ((dirtyFlags & 0x810L) != 0) {
            this.mboundView2.setOnClickListener(showLanguage);
        }
        if ((dirtyFlags & 0x804L) != 0) {
            this.mboundView3.setOnClickListener(showCountDown);
        }
        if ((dirtyFlags & 0x840L) != 0) {
            this.mboundView4.setOnClickListener(showAccuracy);
        }
        if ((dirtyFlags & 0x900L) != 0) {
            this.mboundView5.setOnClickListener(showObject);
        }
        if ((dirtyFlags & 0xa00L) != 0) {
            this.mboundView6.setOnClickListener(showTexture);
        }
        if ((dirtyFlags & 0xc00L) != 0) {
            // 0xc00 is 0x400 (showExport) plus 0x800 (invalidate-all).
            this.mboundView7.setOnClickListener(showExport);
        }
        if ((dirtyFlags & 0x801L) != 0) {
            this.newGuideTv.setOnClickListener(guideShow);
        }
        if ((dirtyFlags & 0x820L) != 0) {
            this.personGuideTV.setOnClickListener(personGuideShow);
        }
        if ((dirtyFlags & 0x802L) != 0) {
            // reportBugsTV is wired to the settings variable (bit 0x2), not to a listener of its
            // own.
            this.reportBugsTV.setOnClickListener(settings);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): guideShow
        flag 1 (0x2L): settings
        flag 2 (0x4L): showCountDown
        flag 3 (0x8L): showConnection
        flag 4 (0x10L): showLanguage
        flag 5 (0x20L): personGuideShow
        flag 6 (0x40L): showAccuracy
        flag 7 (0x80L): about
        flag 8 (0x100L): showObject
        flag 9 (0x200L): showTexture
        flag 10 (0x400L): showExport
        flag 11 (0x800L): invalidateAll
    flag mapping end*/
}
