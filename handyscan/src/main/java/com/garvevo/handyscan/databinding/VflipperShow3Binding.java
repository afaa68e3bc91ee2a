/*
 * Wraps the vflipper_show3 layout: one WebView found by R.id.webview_3 inside a ConstraintLayout
 * root, exposed as webview3. Both inflate overloads end in bind, which does the lookup and builds
 * the holder.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garvevo.handyscan.R;

public final class VflipperShow3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webview3;

  private VflipperShow3Binding(@NonNull ConstraintLayout rootView, @NonNull WebView webview3) {
    this.rootView = rootView;
    this.webview3 = webview3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VflipperShow3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VflipperShow3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. A given parent only shapes layout parameters, and
    // attachToParent true then needs that parent to be non-null for addView.
    View root = inflater.inflate(R.layout.vflipper_show3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VflipperShow3Binding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the ID of the missing view.
    int id;
    missingId: {
      id = R.id.webview_3;
      WebView webview3 = rootView.findViewById(id);
      if (webview3 == null) {
        break missingId;
      }

      return new VflipperShow3Binding((ConstraintLayout) rootView, webview3);
    }
    // With only one lookup, id here is always R.id.webview_3, so the message names that ID's
    // resource. A root that is not a ConstraintLayout raises ClassCastException at the return
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
