/*
 * Exposes typed handles to the model list layout's back and delete buttons, its cancel and select
 * texts and its list view. It also holds one string variable for the selected count, and offers
 * static factories that inflate or bind the layout. The variable lives in a protected field that
 * only the subclass's setter writes, and the getter reads it back.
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
 * Binding of layout/activity_modellist.xml (written in the data-binding compiler's form).
 */
public abstract class ActivityModellistBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button back;

  @NonNull
  public final android.widget.Button btnDelete;

  @NonNull
  public final android.widget.TextView cancel;

  @NonNull
  public final android.widget.ListView listview;

  @NonNull
  public final android.widget.TextView select;

  @Bindable
  protected java.lang.String mSelectedNum;

  /**
   * The subclass supplies the five views it finds by id, in this parameter order.
   */
  protected ActivityModellistBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button back, android.widget.Button btnDelete, android.widget.TextView cancel, android.widget.ListView listview, android.widget.TextView select) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.btnDelete = btnDelete;
    this.cancel = cancel;
    this.listview = listview;
    this.select = select;
  }

  /**
   * Implementations store the text and schedule a rebind that puts it into a text view of the
   * layout; null is accepted.
   */
  public abstract void setSelectedNum(@Nullable java.lang.String selectedNum);

  @Nullable
  public java.lang.String getSelectedNum() {
    return mSelectedNum;
  }

  @NonNull
  public static ActivityModellistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return (ActivityModellistBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_modellist, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses no parent and does not attach, so the caller adds getRoot() to the view tree.
   */
  @NonNull
  public static ActivityModellistBinding inflate(@NonNull LayoutInflater inflater) {
    return (ActivityModellistBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_modellist, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityModellistBinding bind(@NonNull View view) {
    return (ActivityModellistBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_modellist);
  }
}
