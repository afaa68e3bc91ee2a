/*
 * Wraps the toast layout. bind finds the TextView with R.id.text and returns a holder whose
 * toastview field is the root LinearLayout itself. inflate creates the tree from the resource and
 * passes it to bind.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garvevo.handyscan.R;

public final class ToastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView text;

  /**
   * Holds the same object as rootView, so toastview and getRoot() refer to one view. This field is
   * never looked up by ID.
   */
  @NonNull
  public final LinearLayout toastview;

  private ToastBinding(@NonNull LinearLayout rootView, @NonNull TextView text,
      @NonNull LinearLayout toastview) {
    this.rootView = rootView;
    this.text = text;
    this.toastview = toastview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false lets a non-null parent supply layout parameters.
    // attachToParent true then requires that parent to be non-null for addView.
    View root = inflater.inflate(R.layout.toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the ID of the missing view.
    int id;
    missingId: {
      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // Only the text lookup can reach the missingId branch. A root that is not a LinearLayout
      // raises ClassCastException here instead.
      LinearLayout toastview = (LinearLayout) rootView;

      return new ToastBinding((LinearLayout) rootView, text, toastview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
