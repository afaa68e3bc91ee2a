/*
 * Connects six click listeners to views of the settings screen. setVariable or a typed setter
 * stores a listener, and the setters that track changes also set a dirty bit and schedule a
 * rebind. executeBindings then applies each listener whose own bit or the invalidate-all bit is
 * set. The constructor maps the inflated tree into a 43-slot array, hands most views to the base
 * class and keeps three containers as private fields. It ends with invalidateAll so the first pass
 * assigns every listener. mDirtyFlags, guarded by the object's lock, tells executeBindings which
 * listeners changed.
 */
package com.garvevo.handyscan.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garvevo.handyscan.R;

public class FragmentSettingsBindingImpl extends FragmentSettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 7–42 are views found by id; slots 0–6 are the tagged views the constructor clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.connectMode_tv, 7);
        sViewsWithIds.put(R.id.connectModeDs_tv, 8);
        sViewsWithIds.put(R.id.layConnection, 9);
        sViewsWithIds.put(R.id.connectMode, 10);
        sViewsWithIds.put(R.id.modeUSB, 11);
        sViewsWithIds.put(R.id.modeNet, 12);
        sViewsWithIds.put(R.id.general_set_tv, 13);
        sViewsWithIds.put(R.id.lan_choose_tv, 14);
        sViewsWithIds.put(R.id.currentLang, 15);
        sViewsWithIds.put(R.id.timer_tv, 16);
        sViewsWithIds.put(R.id.startCountDown, 17);
        sViewsWithIds.put(R.id.scan_setting_tv, 18);
        sViewsWithIds.put(R.id.accuracy_tv, 19);
        sViewsWithIds.put(R.id.radioAccuracy, 20);
        sViewsWithIds.put(R.id.radioAccuracyFast, 21);
        sViewsWithIds.put(R.id.radioAccuracyHigh, 22);
        sViewsWithIds.put(R.id.scanModeTv, 23);
        sViewsWithIds.put(R.id.scanModelGroup, 24);
        sViewsWithIds.put(R.id.scanFecture, 25);
        sViewsWithIds.put(R.id.scanMarker, 26);
        sViewsWithIds.put(R.id.scanFace, 27);
        sViewsWithIds.put(R.id.scanHead, 28);
        sViewsWithIds.put(R.id.scanBody, 29);
        sViewsWithIds.put(R.id.scanDark, 30);
        sViewsWithIds.put(R.id.textureTv, 31);
        sViewsWithIds.put(R.id.textureModelColor, 32);
        sViewsWithIds.put(R.id.texture_no_color, 33);
        sViewsWithIds.put(R.id.texture_colors, 34);
        sViewsWithIds.put(R.id.formatModelTv, 35);
        sViewsWithIds.put(R.id.format, 36);
        sViewsWithIds.put(R.id.formatPly, 37);
        sViewsWithIds.put(R.id.formatObj, 38);
        sViewsWithIds.put(R.id.formatStl, 39);
        sViewsWithIds.put(R.id.scanSave, 40);
        sViewsWithIds.put(R.id.save_no_file, 41);
        sViewsWithIds.put(R.id.save_file, 42);
    }
    // views
    @NonNull
    private final android.widget.ScrollView scrollView;
    /**
     * Kept only in this class; executeBindings gives it the language listener.
     */
    @NonNull
    private final android.widget.RelativeLayout languageLayout;
    /**
     * Kept only in this class; executeBindings gives it the count-down listener.
     */
    @NonNull
    private final android.widget.RelativeLayout countDownLayout;

    public FragmentSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 43 slots, one more than the highest index used (42).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument's slot index must line up with the base constructor's parameter order; for
        // example, bindings[3] becomes reportBugsTV and bindings[6] becomes aboutTv.
        super(bindingComponent, root, 0
            , (com.garvevo.view.DrawableTextView) bindings[6]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RadioGroup) bindings[10]
            , (com.garvevo.view.DrawableTextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , null
            , (android.widget.TextView) bindings[15]
            , (android.widget.RadioGroup) bindings[36]
            , (android.widget.TextView) bindings[35]
            , (android.widget.RadioButton) bindings[38]
            , (android.widget.RadioButton) bindings[37]
            , (android.widget.RadioButton) bindings[39]
            , (android.widget.TextView) bindings[13]
            , (com.garvevo.view.DrawableTextView) bindings[14]
            , null
            , (com.garvevo.view.RoundRelativeLayout) bindings[9]
            , (android.widget.RadioButton) bindings[12]
            , (android.widget.RadioButton) bindings[11]
            , (com.garvevo.view.DrawableTextView) bindings[5]
            , (com.garvevo.view.DrawableTextView) bindings[4]
            , (android.widget.RadioGroup) bindings[20]
            , (android.widget.RadioButton) bindings[21]
            , (android.widget.RadioButton) bindings[22]
            , (com.garvevo.view.DrawableTextView) bindings[3]
            , (android.widget.RadioButton) bindings[42]
            , (android.widget.RadioButton) bindings[41]
            , (android.widget.RadioButton) bindings[29]
            , (android.widget.RadioButton) bindings[30]
            , (android.widget.RadioButton) bindings[27]
            , (android.widget.RadioButton) bindings[25]
            , (android.widget.RadioButton) bindings[28]
            , (android.widget.RadioButton) bindings[26]
            , (android.widget.TextView) bindings[23]
            , (android.widget.RadioGroup) bindings[24]
            , (android.widget.RadioGroup) bindings[40]
            , (android.widget.TextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (android.widget.RadioButton) bindings[34]
            , (android.widget.RadioGroup) bindings[32]
            , (android.widget.RadioButton) bindings[33]
            , (android.widget.TextView) bindings[31]
            , (com.garvevo.view.DrawableTextView) bindings[16]
            );
        // Clears the binding tags on the seven tagged views (slots 0–6) now that they are mapped.
        this.aboutTv.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.languageLayout = (android.widget.RelativeLayout) bindings[1];
        this.languageLayout.setTag(null);
        this.countDownLayout = (android.widget.RelativeLayout) bindings[2];
        this.countDownLayout.setTag(null);
        this.newGuideTv.setTag(null);
        this.personGuideTV.setTag(null);
        this.reportBugsTV.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to assign all six listeners, null ones included.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x800 is bit 11, and every mask in executeBindings includes it, so this one bit
                // updates all six views.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means a pass is still owed; there are no nested bindings to consult.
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
        // Each branch routes a binding variable id to its setter; an id with no branch returns
        // false, meaning this layout has no such variable.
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
        else if (23 == variableId) {
            setShowExport((android.view.View.OnClickListener) variable);
        }
        else if (26 == variableId) {
            setShowTexture((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Order matters: store the field, set bit 0, notify observers of variable 7, then schedule the
     * rebind that reads the field.
     */
    public void setGuideShow(@Nullable android.view.View.OnClickListener GuideShow) {
        this.mGuideShow = GuideShow;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    /**
     * Bit 1 (0x2) pairs with mask 0x802, which sends this listener to reportBugsTV.
     */
    public void setSettings(@Nullable android.view.View.OnClickListener Settings) {
        this.mSettings = Settings;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    /**
     * Bit 2 (0x4) pairs with mask 0x804 for countDownLayout.
     */
    public void setShowCountDown(@Nullable android.view.View.OnClickListener ShowCountDown) {
        this.mShowCountDown = ShowCountDown;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    public void setShowConnection(@Nullable android.view.View.OnClickListener ShowConnection) {
        this.mShowConnection = ShowConnection;
    }
    /**
     * Bit 4 (0x10) pairs with mask 0x810 for languageLayout.
     */
    public void setShowLanguage(@Nullable android.view.View.OnClickListener ShowLanguage) {
        this.mShowLanguage = ShowLanguage;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    /**
     * Bit 5 (0x20) pairs with mask 0x820 for personGuideTV.
     */
    public void setPersonGuideShow(@Nullable android.view.View.OnClickListener PersonGuideShow) {
        this.mPersonGuideShow = PersonGuideShow;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setShowAccuracy(@Nullable android.view.View.OnClickListener ShowAccuracy) {
        this.mShowAccuracy = ShowAccuracy;
    }
    /**
     * Bit 7 (0x80) pairs with mask 0x880 in executeBindings; setVariable routes variable id 1
     * here.
     */
    public void setAbout(@Nullable android.view.View.OnClickListener About) {
        this.mAbout = About;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setShowObject(@Nullable android.view.View.OnClickListener ShowObject) {
        this.mShowObject = ShowObject;
    }
    public void setShowTexture(@Nullable android.view.View.OnClickListener ShowTexture) {
        this.mShowTexture = ShowTexture;
    }
    public void setShowExport(@Nullable android.view.View.OnClickListener ShowExport) {
        this.mShowExport = ShowExport;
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
            // Reading and clearing happen under one lock, so a setter that runs afterwards leaves
            // a new bit for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        android.view.View.OnClickListener GuideShow = mGuideShow;
        android.view.View.OnClickListener Settings = mSettings;
        android.view.View.OnClickListener ShowCountDown = mShowCountDown;
        android.view.View.OnClickListener ShowLanguage = mShowLanguage;
        android.view.View.OnClickListener PersonGuideShow = mPersonGuideShow;
        android.view.View.OnClickListener About = mAbout;

        // Example: after only setAbout, dirtyFlags is 0x80; 0x80 & 0x880 is 0x80, so aboutTv
        // updates, while 0x80 & 0x810 is 0 and languageLayout keeps its listener.
        if ((dirtyFlags & 0x880L) != 0) {
            this.aboutTv.setOnClickListener(About);
        }
        if ((dirtyFlags & 0x810L) != 0) {
            this.languageLayout.setOnClickListener(ShowLanguage);
        }
        if ((dirtyFlags & 0x804L) != 0) {
            this.countDownLayout.setOnClickListener(ShowCountDown);
        }
        if ((dirtyFlags & 0x801L) != 0) {
            this.newGuideTv.setOnClickListener(GuideShow);
        }
        if ((dirtyFlags & 0x820L) != 0) {
            this.personGuideTV.setOnClickListener(PersonGuideShow);
        }
        if ((dirtyFlags & 0x802L) != 0) {
            // The report-bugs view takes the settings listener, variable 18.
            this.reportBugsTV.setOnClickListener(Settings);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): guideShow
        flag 1 (0x2L): settings
        flag 2 (0x4L): showCountDown
        flag 4 (0x10L): showLanguage
        flag 5 (0x20L): personGuideShow
        flag 7 (0x80L): about
        flag 11 (0x800L): invalidate all
    flag mapping end*/
}
