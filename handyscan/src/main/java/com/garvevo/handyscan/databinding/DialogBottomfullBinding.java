/*
 * Binds the bottom dialog layout. Its delete, rename and share text views are public final fields,
 * and it holds four click-listener variables: close, delete, rename and share. inflate and bind
 * pass this layout id to ViewDataBinding and cast the result. The abstract setters leave dirty
 * tracking and rebinding to the concrete class; the getters read back the protected fields those
 * setters fill. Listeners set after inflating reach the views on the next binding pass.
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
 * Binding of layout/dialog_bottomfull.xml (written in the data-binding compiler's form).
 */
public abstract class DialogBottomfullBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView deleteTv;

  @NonNull
  public final android.widget.TextView reNameTv;

  @NonNull
  public final android.widget.TextView shareTv;

  @Bindable
  protected android.view.View.OnClickListener mClose;

  @Bindable
  protected android.view.View.OnClickListener mDelete;

  @Bindable
  protected android.view.View.OnClickListener mRename;

  @Bindable
  protected android.view.View.OnClickListener mShare;

  protected DialogBottomfullBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView deleteTv, android.widget.TextView reNameTv, android.widget.TextView shareTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteTv = deleteTv;
    this.reNameTv = reNameTv;
    // The three text views are found once when the binding is built. Callers can use them
    // directly, for example to change their text, while the binding sets their listeners.
    this.shareTv = shareTv;
  }

  public abstract void setClose(@Nullable android.view.View.OnClickListener close);

  @Nullable
  public android.view.View.OnClickListener getClose() {
    return mClose;
  }

  public abstract void setDelete(@Nullable android.view.View.OnClickListener delete);

  @Nullable
  public android.view.View.OnClickListener getDelete() {
    return mDelete;
  }

  public abstract void setRename(@Nullable android.view.View.OnClickListener rename);

  @Nullable
  public android.view.View.OnClickListener getRename() {
    return mRename;
  }

  public abstract void setShare(@Nullable android.view.View.OnClickListener share);

  @Nullable
  public android.view.View.OnClickListener getShare() {
    return mShare;
  }

  @NonNull
  public static DialogBottomfullBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the dialog view is added to root; with false, root only supplies
    // layout params.
    return (DialogBottomfullBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_bottomfull, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogBottomfullBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return (DialogBottomfullBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_bottomfull, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static DialogBottomfullBinding bind(@NonNull View view) {
    // Binds an already inflated view of this layout rather than creating a new one.
    return (DialogBottomfullBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_bottomfull);
  }
}
