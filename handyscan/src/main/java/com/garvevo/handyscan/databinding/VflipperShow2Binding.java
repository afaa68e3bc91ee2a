/*
 * Wraps the vflipper_show2 layout: a ConstraintLayout root holding one WebView with ID
 * R.id.webview_2, exposed as webview2. inflate creates the tree and hands it to bind, which finds
 * the WebView and casts the root.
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

public final class VflipperShow2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webview2;

  private VflipperShow2Binding(@NonNull ConstraintLayout rootView, @NonNull WebView webview2) {
    this.rootView = rootView;
    this.webview2 = webview2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VflipperShow2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VflipperShow2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout parameters here. Attaching is a separate step, so
    // attachToParent true requires a parent, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.vflipper_show2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VflipperShow2Binding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the ID of the missing view.
    int id;
    missingId: {
      id = R.id.webview_2;
      WebView webview2 = rootView.findViewById(id);
      if (webview2 == null) {
        break missingId;
      }

      return new VflipperShow2Binding((ConstraintLayout) rootView, webview2);
    }
    // Reached only when webview_2 is not found under rootView. id still holds R.id.webview_2, and
    // its full resource name is appended to the exception message. A wrongly typed root fails the
    // cast at the return instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
