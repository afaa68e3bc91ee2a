/*
 * Wraps the scan_finish_dialog layout, which exposes no child views. The holder only carries its
 * root LinearLayout, returned by getRoot.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garvevo.handyscan.R;

import java.util.Objects;

public final class ScanFinishDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ScanFinishDialogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanFinishDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanFinishDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes layout parameters. attachToParent true then needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.scan_finish_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanFinishDialogBinding bind(@NonNull View rootView) {
    // bind does no ID lookups. A null root fails here with the message "rootView", and a root that
    // is not a LinearLayout fails the cast below.
    Objects.requireNonNull(rootView, "rootView");
    return new ScanFinishDialogBinding((LinearLayout) rootView);
  }
}
