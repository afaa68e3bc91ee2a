/*
 * Declares the abstract data-binding type for the activity_setting_time layout. It exposes the
 * back ImageView, the languageView, and one bindable click listener named backup. A subclass
 * supplies setBackup and the work of applying it. Each static inflate or bind overload has the
 * data-binding library build the binding for this layout id and casts the result to this type,
 * using the default component unless a component is passed.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garvevo.handyscan.R;
import com.garvevo.view.LanguageView;

/**
 * 当使用数据绑定时默认情况下，layout.xml 文件包括数据和变量集合，也用于渲染小部件，并将数据绑定到函数的表达式。给定 layout.xml 的名称为
 * “activity_setting_time.xml”, 绑定类名默认为  convert snake case in layout name to
 * Capitalized Camel Case plus “Binding”, in this case ActivitySettingTimeBinding。
 */
@SuppressWarnings("unchecked")
public abstract class ActivitySettingTimeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView back;

  @NonNull
  public final LanguageView languageView;

  /**
   * Holds the listener last passed to setBackup, and is null until then. It is protected so the
   * subclass can read it while binding.
   */
  @Bindable
  protected View.OnClickListener mBackup;

  protected ActivitySettingTimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView back, LanguageView languageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.languageView = languageView;
  }

  /**
   * The implementation must store the listener and schedule the rebind that applies it to back.
   */
  public abstract void setBackup(@Nullable View.OnClickListener backup);

  /**
   * Returns the stored value without starting a binding pass.
   */
  @Nullable
  public View.OnClickListener getBackup() {
    return mBackup;
  }

  @NonNull
  public static ActivitySettingTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects which binding the library builds for the inflated view. The cast
    // assumes it is an ActivitySettingTimeBinding.
    return (ActivitySettingTimeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_setting_time, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivitySettingTimeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_setting_time, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_setting_time, using the default component.
   */
  public static ActivitySettingTimeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingTimeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySettingTimeBinding)bind(component, view, R.layout.activity_setting_time);
  }
}
