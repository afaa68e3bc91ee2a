/*
 * Declares the view references and click-listener variables of the settings screen layout, plus
 * static factories that inflate that layout or wrap a tree already inflated. A subclass supplies
 * the abstract setters and decides which listeners reach which views. The getters here return
 * whatever a setter last stored. Views are handed in once through the constructor and, being
 * final, never change afterwards.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garvevo.handyscan.R;
import com.garvevo.view.DrawableTextView;
import com.garvevo.view.LanguageView;
import com.garvevo.view.RoundRelativeLayout;

public abstract class FragmentSettingsBinding extends ViewDataBinding {
  /**
   * Receives the about listener when the subclass runs its bindings.
   */
  @NonNull
  public final DrawableTextView aboutTv;

  @NonNull
  public final TextView accuracyTv;

  @NonNull
  public final RadioGroup connectMode;

  @NonNull
  public final DrawableTextView connectModeDsTv;

  @NonNull
  public final TextView connectModeTv;

  @NonNull
  public final TextView currentConnection;

  @NonNull
  public final TextView currentLang;

  @NonNull
  public final RadioGroup format;

  @NonNull
  public final TextView formatModelTv;

  @NonNull
  public final RadioButton formatObj;

  @NonNull
  public final RadioButton formatPly;

  @NonNull
  public final RadioButton formatStl;

  @NonNull
  public final TextView generalSetTv;

  @NonNull
  public final DrawableTextView lanChooseTv;

  @NonNull
  public final LanguageView languageViewC;

  @NonNull
  public final RoundRelativeLayout layConnection;

  @NonNull
  public final RadioButton modeNet;

  @NonNull
  public final RadioButton modeUSB;

  @NonNull
  public final DrawableTextView newGuideTv;

  @NonNull
  public final DrawableTextView personGuideTV;

  @NonNull
  public final RadioGroup radioAccuracy;

  @NonNull
  public final RadioButton radioAccuracyFast;

  @NonNull
  public final RadioButton radioAccuracyHigh;

  /**
   * In the subclass this view gets the mSettings listener, not a listener of its own.
   */
  @NonNull
  public final DrawableTextView reportBugsTV;

  @NonNull
  public final RadioButton saveFile;

  @NonNull
  public final RadioButton saveNoFile;

  @NonNull
  public final RadioButton scanBody;

  @NonNull
  public final RadioButton scanDark;

  @NonNull
  public final RadioButton scanFace;

  @NonNull
  public final RadioButton scanFecture;

  @NonNull
  public final RadioButton scanHead;

  @NonNull
  public final RadioButton scanMarker;

  @NonNull
  public final TextView scanModeTv;

  @NonNull
  public final RadioGroup scanModelGroup;

  @NonNull
  public final RadioGroup scanSave;

  @NonNull
  public final TextView scanSettingTv;

  @NonNull
  public final AppCompatTextView startCountDown;

  @NonNull
  public final RadioButton textureColors;

  @NonNull
  public final RadioGroup textureModelColor;

  @NonNull
  public final RadioButton textureNoColor;

  @NonNull
  public final TextView textureTv;

  @NonNull
  public final DrawableTextView timerTv;

  @Bindable
  protected View.OnClickListener mPersonGuideShow;

  /**
   * Applied by the subclass to newGuideTv.
   */
  @Bindable
  protected View.OnClickListener mGuideShow;

  /**
   * Applied by the subclass to reportBugsTV.
   */
  @Bindable
  protected View.OnClickListener mSettings;

  /**
   * Applied by the subclass to aboutTv.
   */
  @Bindable
  protected View.OnClickListener mAbout;

  /**
   * Applied to a language row layout held privately by the subclass, not to any view field
   * declared here.
   */
  @Bindable
  protected View.OnClickListener mShowLanguage;

  /**
   * Applied to a count-down row layout held privately by the subclass.
   */
  @Bindable
  protected View.OnClickListener mShowCountDown;

  @Bindable
  protected View.OnClickListener mShowConnection;

  @Bindable
  protected View.OnClickListener mShowExport;

  @Bindable
  protected View.OnClickListener mShowObject;

  @Bindable
  protected View.OnClickListener mShowAccuracy;

  @Bindable
  protected View.OnClickListener mShowTexture;

  /**
   * Parameters follow the field names in sorted order, and the subclass passes its views in that
   * same order; two slots of the same type swapped by mistake still compile but bind the wrong
   * views.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawableTextView aboutTv, TextView accuracyTv, RadioGroup connectMode,
      DrawableTextView connectModeDsTv, TextView connectModeTv, TextView currentConnection,
      TextView currentLang, RadioGroup format, TextView formatModelTv, RadioButton formatObj,
      RadioButton formatPly, RadioButton formatStl, TextView generalSetTv,
      DrawableTextView lanChooseTv, LanguageView languageViewC, RoundRelativeLayout layConnection,
      RadioButton modeNet, RadioButton modeUSB, DrawableTextView newGuideTv,
      DrawableTextView personGuideTV, RadioGroup radioAccuracy, RadioButton radioAccuracyFast,
      RadioButton radioAccuracyHigh, DrawableTextView reportBugsTV, RadioButton saveFile,
      RadioButton saveNoFile, RadioButton scanBody, RadioButton scanDark, RadioButton scanFace,
      RadioButton scanFecture, RadioButton scanHead, RadioButton scanMarker, TextView scanModeTv,
      RadioGroup scanModelGroup, RadioGroup scanSave, TextView scanSettingTv,
      AppCompatTextView startCountDown, RadioButton textureColors, RadioGroup textureModelColor,
      RadioButton textureNoColor, TextView textureTv, DrawableTextView timerTv) {
    // _localFieldCount sizes the base class's table of observed objects; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutTv = aboutTv;
    this.accuracyTv = accuracyTv;
    this.connectMode = connectMode;
    this.connectModeDsTv = connectModeDsTv;
    this.connectModeTv = connectModeTv;
    this.currentConnection = currentConnection;
    this.currentLang = currentLang;
    this.format = format;
    this.formatModelTv = formatModelTv;
    this.formatObj = formatObj;
    this.formatPly = formatPly;
    this.formatStl = formatStl;
    this.generalSetTv = generalSetTv;
    this.lanChooseTv = lanChooseTv;
    this.languageViewC = languageViewC;
    this.layConnection = layConnection;
    this.modeNet = modeNet;
    this.modeUSB = modeUSB;
    this.newGuideTv = newGuideTv;
    this.personGuideTV = personGuideTV;
    this.radioAccuracy = radioAccuracy;
    this.radioAccuracyFast = radioAccuracyFast;
    this.radioAccuracyHigh = radioAccuracyHigh;
    this.reportBugsTV = reportBugsTV;
    this.saveFile = saveFile;
    this.saveNoFile = saveNoFile;
    this.scanBody = scanBody;
    this.scanDark = scanDark;
    this.scanFace = scanFace;
    this.scanFecture = scanFecture;
    this.scanHead = scanHead;
    this.scanMarker = scanMarker;
    this.scanModeTv = scanModeTv;
    this.scanModelGroup = scanModelGroup;
    this.scanSave = scanSave;
    this.scanSettingTv = scanSettingTv;
    this.startCountDown = startCountDown;
    this.textureColors = textureColors;
    this.textureModelColor = textureModelColor;
    this.textureNoColor = textureNoColor;
    this.textureTv = textureTv;
    this.timerTv = timerTv;
  }

  /**
   * Implementations decide whether storing a listener also marks it dirty and schedules a rebind;
   * without that, the view keeps its old listener.
   */
  public abstract void setPersonGuideShow(@Nullable View.OnClickListener personGuideShow);

  /**
   * Returns the last stored listener, or null if none was set; it reflects the field at once,
   * before any rebind has reached the view.
   */
  @Nullable
  public View.OnClickListener getPersonGuideShow() {
    return mPersonGuideShow;
  }

  public abstract void setGuideShow(@Nullable View.OnClickListener guideShow);

  @Nullable
  public View.OnClickListener getGuideShow() {
    return mGuideShow;
  }

  public abstract void setSettings(@Nullable View.OnClickListener settings);

  @Nullable
  public View.OnClickListener getSettings() {
    return mSettings;
  }

  public abstract void setAbout(@Nullable View.OnClickListener about);

  @Nullable
  public View.OnClickListener getAbout() {
    return mAbout;
  }

  public abstract void setShowLanguage(@Nullable View.OnClickListener showLanguage);

  @Nullable
  public View.OnClickListener getShowLanguage() {
    return mShowLanguage;
  }

  public abstract void setShowCountDown(@Nullable View.OnClickListener showCountDown);

  @Nullable
  public View.OnClickListener getShowCountDown() {
    return mShowCountDown;
  }

  public abstract void setShowConnection(@Nullable View.OnClickListener showConnection);

  @Nullable
  public View.OnClickListener getShowConnection() {
    return mShowConnection;
  }

  public abstract void setShowExport(@Nullable View.OnClickListener showExport);

  @Nullable
  public View.OnClickListener getShowExport() {
    return mShowExport;
  }

  public abstract void setShowObject(@Nullable View.OnClickListener showObject);

  @Nullable
  public View.OnClickListener getShowObject() {
    return mShowObject;
  }

  public abstract void setShowAccuracy(@Nullable View.OnClickListener showAccuracy);

  @Nullable
  public View.OnClickListener getShowAccuracy() {
    return mShowAccuracy;
  }

  public abstract void setShowTexture(@Nullable View.OnClickListener showTexture);

  @Nullable
  public View.OnClickListener getShowTexture() {
    return mShowTexture;
  }

  /**
   * Uses the default binding component; with attachToRoot false, root only supplies layout params
   * and the caller must add the view itself.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_settings and returns its binding, typed by the explicit generic
    // argument.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so root layout attributes that need a container are not applied.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  /**
   * Wraps a tree that is already inflated; the view must be the root of the fragment_settings
   * layout.
   */
  public static FragmentSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so the binding for that layout is looked up; the cast assumes the view
    // came from this layout.
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
