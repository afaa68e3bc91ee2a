/*
 * Binds the centred dialog layout. Four text views (two content lines, a content prefix and a
 * title) are public fields for the caller to fill, and the only bindable variable is a close click
 * listener. inflate and bind pass this layout id to ViewDataBinding and cast the result to this
 * type. setClose is abstract, so the concrete class marks the change and rebinds; getClose returns
 * the field it stores.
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
 * Binding of layout/dialog_center_full.xml (written in the data-binding compiler's form).
 */
public abstract class DialogCenterFullBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView content;

  @NonNull
  public final android.widget.TextView contentPreTv;

  @NonNull
  public final android.widget.TextView contentTwo;

  @NonNull
  public final android.widget.TextView titleTv;

  @Bindable
  protected android.view.View.OnClickListener mClose;

  protected DialogCenterFullBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView content, android.widget.TextView contentPreTv, android.widget.TextView contentTwo, android.widget.TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.contentPreTv = contentPreTv;
    this.contentTwo = contentTwo;
    // The text views are found once and kept final; their text is set directly by callers, since
    // the binding only handles the close listener.
    this.titleTv = titleTv;
  }

  public abstract void setClose(@Nullable android.view.View.OnClickListener close);

  @Nullable
  public android.view.View.OnClickListener getClose() {
    return mClose;
  }

  @NonNull
  public static DialogCenterFullBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated dialog is added to root or only sized by it.
    return (DialogCenterFullBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_center_full, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogCenterFullBinding inflate(@NonNull LayoutInflater inflater) {
    return (DialogCenterFullBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_center_full, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static DialogCenterFullBinding bind(@NonNull View view) {
    // Wraps an existing view of this layout instead of inflating one.
    return (DialogCenterFullBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_center_full);
  }
}
