/*
 * Binds the web-view screen layout to code. The static inflate and bind methods hand the layout id
 * to ViewDataBinding and cast the object it returns to this type. The public webView field gives
 * direct access to the page view. Three bindable variables are held here: a back click listener, a
 * close click listener and a title. Their setters are abstract, so the concrete class tracks what
 * changed and schedules a rebind; the getters only read the protected fields those setters write.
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
 * Binding of layout/activity_webview.xml (written in the data-binding compiler's form).
 */
public abstract class ActivityWebviewBinding extends ViewDataBinding {
  @NonNull
  public final android.webkit.WebView webView;

  @Bindable
  protected android.view.View.OnClickListener mOnClickBack;

  @Bindable
  protected android.view.View.OnClickListener mOnClickClose;

  @Bindable
  protected java.lang.String mTitle;

  protected ActivityWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount, android.webkit.WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    // The WebView arrives already found in the inflated tree, so it is final and never looked up
    // again.
    this.webView = webView;
  }

  public abstract void setOnClickBack(@Nullable android.view.View.OnClickListener onClickBack);

  @Nullable
  public android.view.View.OnClickListener getOnClickBack() {
    return mOnClickBack;
  }

  public abstract void setOnClickClose(@Nullable android.view.View.OnClickListener onClickClose);

  @Nullable
  public android.view.View.OnClickListener getOnClickClose() {
    return mOnClickClose;
  }

  public abstract void setTitle(@Nullable java.lang.String title);

  @Nullable
  public java.lang.String getTitle() {
    return mTitle;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The cast holds because the layout id passed in selects this binding type; every factory here
    // relies on that.
    return (ActivityWebviewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_webview, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent inflates the view detached, so no parent's layout params are applied
    // to the root.
    return (ActivityWebviewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_webview, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityWebviewBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (ActivityWebviewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_webview);
  }
}
