/*
 * Wraps the vflipper_show1 layout: a ConstraintLayout root holding one WebView with ID
 * R.id.webview_1, exposed as webview1. inflate builds the tree from the resource and calls bind,
 * which looks up the WebView and casts the root.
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

public final class VflipperShow1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webview1;

  private VflipperShow1Binding(@NonNull ConstraintLayout rootView, @NonNull WebView webview1) {
    this.rootView = rootView;
    this.webview1 = webview1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VflipperShow1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VflipperShow1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets a given parent supply layout parameters. attachToParent
    // true with a null parent then fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.vflipper_show1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VflipperShow1Binding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the ID of the missing view.
    int id;
    missingId: {
      id = R.id.webview_1;
      WebView webview1 = rootView.findViewById(id);
      if (webview1 == null) {
        break missingId;
      }

      return new VflipperShow1Binding((ConstraintLayout) rootView, webview1);
    }
    // If the WebView is absent, id still holds R.id.webview_1, so the message ends with that ID's
    // resource name. A root that is not a ConstraintLayout fails the cast at the return instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
