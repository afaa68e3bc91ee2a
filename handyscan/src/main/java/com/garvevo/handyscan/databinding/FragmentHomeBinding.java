/*
 * Holds the views of the fragment_home layout as public fields, along with four click-listener
 * variables, and offers static entry points that inflate that layout or bind a view that is
 * already inflated. The overloads without a component pass DataBindingUtil's default component to
 * the deprecated overloads, which hand the fragment_home layout id to ViewDataBinding. The
 * listener setters are abstract: a subclass stores each listener in its protected field, and the
 * getters here read those same fields back.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garvevo.handyscan.R;
import com.garvevo.view.RoundRelativeLayout;
import com.yh.banner.MZBannerView;

public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final MZBannerView banner;

  @NonNull
  public final RoundRelativeLayout bestOperateRayout;

  @NonNull
  public final TextView guideTv;

  @NonNull
  public final RoundRelativeLayout layScan;

  @NonNull
  public final TextView newScanTv;

  @NonNull
  public final TextView scanTipsDsTv;

  @NonNull
  public final TextView scanTipsTv;

  @NonNull
  public final TextView startGuideDsTv;

  @NonNull
  public final TextView startGuideTv;

  @NonNull
  public final TextView supportTv;

  /**
   * Protected so that subclass setters can write it, and read by getServices and by the subclass's
   * binding pass.
   */
  @Bindable
  protected View.OnClickListener mServices;

  @Bindable
  protected View.OnClickListener mSupport;

  @Bindable
  protected View.OnClickListener mOnClickGuide;

  @Bindable
  protected View.OnClickListener mOnClickBestOperate;

  /**
   * Subclasses pass the views in exactly this parameter order, taken out of their mapped binding
   * array. Seven of the ten are TextViews, so swapping two of them would still compile and run,
   * but would wire the wrong view to each field.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MZBannerView banner, RoundRelativeLayout bestOperateRayout, TextView guideTv,
      RoundRelativeLayout layScan, TextView newScanTv, TextView scanTipsDsTv, TextView scanTipsTv,
      TextView startGuideDsTv, TextView startGuideTv, TextView supportTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.bestOperateRayout = bestOperateRayout;
    this.guideTv = guideTv;
    this.layScan = layScan;
    this.newScanTv = newScanTv;
    this.scanTipsDsTv = scanTipsDsTv;
    this.scanTipsTv = scanTipsTv;
    this.startGuideDsTv = startGuideDsTv;
    this.startGuideTv = startGuideTv;
    this.supportTv = supportTv;
  }

  /**
   * Implementations store the listener in mServices and request a rebind. The listener therefore
   * reaches its view only when the pending bindings execute, not during this call.
   */
  public abstract void setServices(@Nullable View.OnClickListener services);

  @Nullable
  public View.OnClickListener getServices() {
    // Returns whatever was last passed to setServices, or null if it was never called.
    return mServices;
  }

  public abstract void setSupport(@Nullable View.OnClickListener support);

  @Nullable
  public View.OnClickListener getSupport() {
    return mSupport;
  }

  public abstract void setOnClickGuide(@Nullable View.OnClickListener onClickGuide);

  @Nullable
  public View.OnClickListener getOnClickGuide() {
    return mOnClickGuide;
  }

  public abstract void setOnClickBestOperate(@Nullable View.OnClickListener onClickBestOperate);

  @Nullable
  public View.OnClickListener getOnClickBestOperate() {
    return mOnClickBestOperate;
  }

  /**
   * Passes the parent and the attach flag to the inflater unchanged. With attachToRoot false, the
   * parent only supplies layout parameters.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the new root view gets no layout parameters
   * from a container.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  /**
   * Expects a view that was inflated from fragment_home, because the cast in the overload that
   * takes a component assumes the returned binding has this type.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
