/*
 * Wraps the vflipper_show6 layout: a ConstraintLayout root holding one WebView with ID
 * R.id.webview_6, exposed as webview6. inflate creates the tree and passes it to bind, which looks
 * up the WebView and casts the root.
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

public final class VflipperShow6Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webview6;

  private VflipperShow6Binding(@NonNull ConstraintLayout rootView, @NonNull WebView webview6) {
    this.rootView = rootView;
    this.webview6 = webview6;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VflipperShow6Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VflipperShow6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters here. The root is attached in a separate
    // step, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.vflipper_show6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VflipperShow6Binding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the ID of the missing view.
    int id;
    missingId: {
      id = R.id.webview_6;
      WebView webview6 = rootView.findViewById(id);
      if (webview6 == null) {
        break missingId;
      }

      return new VflipperShow6Binding((ConstraintLayout) rootView, webview6);
    }
    // When the lookup fails, id still holds R.id.webview_6, and the message ends with that ID's
    // resource name. A root of another type raises ClassCastException at the return instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
