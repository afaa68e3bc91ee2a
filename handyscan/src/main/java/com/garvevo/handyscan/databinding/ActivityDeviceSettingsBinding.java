/*
 * Declares typed handles to the connection-mode radio group and its two buttons, three
 * click-listener slots, and static factories that inflate or bind the device settings layout. The
 * views are exposed as final fields set once in the constructor. The listeners sit in protected
 * fields that only the subclass's setters write, and the getters simply read those fields back.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garvevo.handyscan.R;

/**
 * Binding of layout/activity_device_settings.xml (written in the data-binding compiler's form).
 */
public abstract class ActivityDeviceSettingsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.RadioGroup connectMode;

  @NonNull
  public final android.widget.RadioButton modeNet;

  @NonNull
  public final android.widget.RadioButton modeUSB;

  @Bindable
  protected android.view.View.OnClickListener mAbout;

  @Bindable
  protected android.view.View.OnClickListener mBackup;

  @Bindable
  protected android.view.View.OnClickListener mSettings;

  /**
   * The subclass passes the three views it found by id in this parameter order; _localFieldCount
   * is the number of observable fields the binding watches.
   */
  protected ActivityDeviceSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.RadioGroup connectMode, android.widget.RadioButton modeNet, android.widget.RadioButton modeUSB) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connectMode = connectMode;
    this.modeNet = modeNet;
    this.modeUSB = modeUSB;
  }

  /**
   * Implementations store the listener and schedule a rebind that attaches it to its view; null is
   * accepted and clears that view's listener.
   */
  public abstract void setAbout(@Nullable android.view.View.OnClickListener about);

  @Nullable
  public android.view.View.OnClickListener getAbout() {
    return mAbout;
  }

  public abstract void setBackup(@Nullable android.view.View.OnClickListener backup);

  @Nullable
  public android.view.View.OnClickListener getBackup() {
    return mBackup;
  }

  public abstract void setSettings(@Nullable android.view.View.OnClickListener settings);

  @Nullable
  public android.view.View.OnClickListener getSettings() {
    return mSettings;
  }

  /**
   * Both inflate overloads hand this layout to inflateInternal with the default component and cast
   * the binding it returns; the one-argument form has no parent and does not attach, so the caller
   * must place getRoot() itself, for example with setContentView.
   */
  @NonNull
  public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return (ActivityDeviceSettingsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_device_settings, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return (ActivityDeviceSettingsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_device_settings, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static ActivityDeviceSettingsBinding bind(@NonNull View view) {
    return (ActivityDeviceSettingsBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_device_settings);
  }
}
