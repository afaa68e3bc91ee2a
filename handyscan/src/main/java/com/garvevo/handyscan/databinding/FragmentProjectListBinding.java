/*
 * Holds the views of the fragment_project_list layout and two click-listener variables,
 * onClickCreateNew and gotoEdit, and provides static inflate and bind entry points for that
 * layout. The overloads without a component use DataBindingUtil's default component, while the
 * deprecated ones pass the layout id to ViewDataBinding. Subclasses implement the setters and
 * store into the protected fields that the getters return.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.garvevo.handyscan.R;
import com.garvevo.view.RoundRelativeLayout;

public abstract class FragmentProjectListBinding extends ViewDataBinding {
  @NonNull
  public final ListView listview;

  /**
   * A view from the layout itself, filled from slot 0 in the implementation. It is separate from
   * the inflate parameter that is also named root.
   */
  @NonNull
  public final View root;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final RoundRelativeLayout title;

  @NonNull
  public final TextView titleCreateNew;

  @Bindable
  protected View.OnClickListener mOnClickCreateNew;

  @Bindable
  protected View.OnClickListener mGotoEdit;

  /**
   * The implementation supplies these views by array position in exactly this order, so reordering
   * the parameters would mismatch the views and the casts.
   */
  protected FragmentProjectListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView listview, View root, LinearLayout tabContainer, TabLayout tabs,
      RoundRelativeLayout title, TextView titleCreateNew) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listview = listview;
    this.root = root;
    this.tabContainer = tabContainer;
    this.tabs = tabs;
    this.title = title;
    this.titleCreateNew = titleCreateNew;
  }

  /**
   * The implementation stores the listener and schedules a rebind, and the title layout receives
   * it on the next binding pass.
   */
  public abstract void setOnClickCreateNew(@Nullable View.OnClickListener onClickCreateNew);

  @Nullable
  public View.OnClickListener getOnClickCreateNew() {
    return mOnClickCreateNew;
  }

  public abstract void setGotoEdit(@Nullable View.OnClickListener gotoEdit);

  @Nullable
  public View.OnClickListener getGotoEdit() {
    return mGotoEdit;
  }

  /**
   * Passes the parent and the attach flag straight to the inflater, using the default component.
   */
  @NonNull
  public static FragmentProjectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentProjectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentProjectListBinding>inflateInternal(inflater, R.layout.fragment_project_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProjectListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentProjectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentProjectListBinding>inflateInternal(inflater, R.layout.fragment_project_list, null, false, component);
  }

  /**
   * Binds a view already inflated from fragment_project_list; the cast in the component overload
   * assumes the result has this type.
   */
  @NonNull
  public static FragmentProjectListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentProjectListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentProjectListBinding)bind(component, view, R.layout.fragment_project_list);
  }
}
