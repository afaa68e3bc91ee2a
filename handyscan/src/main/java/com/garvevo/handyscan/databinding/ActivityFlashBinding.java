/*
 * Gives typed handles to the bottom navigation bar, the fragment container and the device settings
 * icon of the flash layout, along with static factories that inflate or bind it. The layout
 * declares no variables, so there are no setters, and the three handles are fixed when the binding
 * is built.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garvevo.handyscan.R;

/**
 * Binding of layout/activity_flash.xml (written in the data-binding compiler's form).
 */
public abstract class ActivityFlashBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigationView;

  @NonNull
  public final android.widget.FrameLayout containerFragment;

  @NonNull
  public final android.widget.ImageView deviceSettings;

  /**
   * Stores the three views the subclass finds by id; _localFieldCount is the number of watched
   * observable fields.
   */
  protected ActivityFlashBinding(Object _bindingComponent, View _root, int _localFieldCount, com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigationView, android.widget.FrameLayout containerFragment, android.widget.ImageView deviceSettings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavigationView = bottomNavigationView;
    this.containerFragment = containerFragment;
    this.deviceSettings = deviceSettings;
  }

  @NonNull
  public static ActivityFlashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return (ActivityFlashBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_flash, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the caller adds getRoot() to the view tree
   * itself.
   */
  @NonNull
  public static ActivityFlashBinding inflate(@NonNull LayoutInflater inflater) {
    return (ActivityFlashBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_flash, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from this layout.
   */
  public static ActivityFlashBinding bind(@NonNull View view) {
    return (ActivityFlashBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_flash);
  }
}
