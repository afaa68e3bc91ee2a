/*
 * Abstract data binding base for activity_creat_project. It holds the layout's radio groups and
 * buttons, plus three bindable click listener variables: settings, about and gotoScan. The
 * listener setters are abstract, and the generated subclass decides what each setter stores and
 * whether it triggers a rebind. The static inflate and bind methods route to ViewDataBinding's
 * internal inflate and bind with layout R.layout.activity_creat_project. The overloads without a
 * component pass DataBindingUtil's default component.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garvevo.handyscan.R;

public abstract class ActivityCreatProjectBinding extends ViewDataBinding {
  /**
   * The view fields are final and set once in the constructor, in the order the subclass passes
   * them from its bindings array.
   */
  @NonNull
  public final RadioButton baseLevel;

  @NonNull
  public final RadioGroup featureWayGroup;

  @NonNull
  public final RadioGroup format;

  @NonNull
  public final RadioButton formatObj;

  @NonNull
  public final RadioButton formatPly;

  @NonNull
  public final RadioButton formatStl;

  @NonNull
  public final RadioButton highLevel;

  @NonNull
  public final RadioButton modeFeature;

  @NonNull
  public final RadioButton modeMarket;

  @NonNull
  public final RadioButton modeTexture;

  @NonNull
  public final RadioButton scanBody;

  @NonNull
  public final RadioButton scanDark;

  @NonNull
  public final RadioButton scanFace;

  @NonNull
  public final RadioGroup scanLevelGroup;

  @NonNull
  public final RadioButton scanMarker;

  @NonNull
  public final RadioGroup scanModelGroup;

  @NonNull
  public final RadioButton textureColors;

  @NonNull
  public final RadioGroup textureModelColor;

  @NonNull
  public final RadioButton textureNoColor;

  /**
   * These listener fields hold the current variable values; they are written by the subclass
   * setters and read by the getters below.
   */
  @Bindable
  protected View.OnClickListener mSettings;

  @Bindable
  protected View.OnClickListener mAbout;

  @Bindable
  protected View.OnClickListener mGotoScan;

  /**
   * _localFieldCount gives the number of observable local fields the binding tracks; the subclass
   * passes 0.
   */
  protected ActivityCreatProjectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton baseLevel, RadioGroup featureWayGroup, RadioGroup format, RadioButton formatObj,
      RadioButton formatPly, RadioButton formatStl, RadioButton highLevel, RadioButton modeFeature,
      RadioButton modeMarket, RadioButton modeTexture, RadioButton scanBody, RadioButton scanDark,
      RadioButton scanFace, RadioGroup scanLevelGroup, RadioButton scanMarker,
      RadioGroup scanModelGroup, RadioButton textureColors, RadioGroup textureModelColor,
      RadioButton textureNoColor) {
    // The ViewDataBinding base must be built first, so that rebinding and tag handling are ready
    // before the view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.baseLevel = baseLevel;
    this.featureWayGroup = featureWayGroup;
    this.format = format;
    this.formatObj = formatObj;
    this.formatPly = formatPly;
    this.formatStl = formatStl;
    this.highLevel = highLevel;
    this.modeFeature = modeFeature;
    this.modeMarket = modeMarket;
    this.modeTexture = modeTexture;
    this.scanBody = scanBody;
    this.scanDark = scanDark;
    this.scanFace = scanFace;
    this.scanLevelGroup = scanLevelGroup;
    this.scanMarker = scanMarker;
    this.scanModelGroup = scanModelGroup;
    this.textureColors = textureColors;
    this.textureModelColor = textureModelColor;
    this.textureNoColor = textureNoColor;
  }

  /**
   * Abstract: the subclass decides whether a new value is stored only or also marks the views for
   * rebinding.
   */
  public abstract void setSettings(@Nullable View.OnClickListener settings);

  /**
   * Returns whatever was last stored, which may be null.
   */
  @Nullable
  public View.OnClickListener getSettings() {
    return mSettings;
  }

  public abstract void setAbout(@Nullable View.OnClickListener about);

  @Nullable
  public View.OnClickListener getAbout() {
    return mAbout;
  }

  public abstract void setGotoScan(@Nullable View.OnClickListener gotoScan);

  @Nullable
  public View.OnClickListener getGotoScan() {
    return mGotoScan;
  }

  @NonNull
  public static ActivityCreatProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default binding component; the deprecated overload below takes an explicit one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCreatProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and creates the binding for it, attaching to root only
    // when attachToRoot is true.
    return ViewDataBinding.<ActivityCreatProjectBinding>inflateInternal(inflater, R.layout.activity_creat_project, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCreatProjectBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the overload with a parent, but with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCreatProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, using the given component.
    return ViewDataBinding.<ActivityCreatProjectBinding>inflateInternal(inflater, R.layout.activity_creat_project, null, false, component);
  }

  public static ActivityCreatProjectBinding bind(@NonNull View view) {
    // Binds an already inflated view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCreatProjectBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is looked up by layout id, so the view must come from activity_creat_project
    // or the cast fails.
    return (ActivityCreatProjectBinding)bind(component, view, R.layout.activity_creat_project);
  }
}
