/*
 * Wraps the vflipper_show5 layout: one WebView with ID R.id.webview_5 under a ConstraintLayout
 * root, exposed as webview5. inflate turns the resource into a tree and hands it to bind, which
 * finds the WebView and builds the holder.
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

public final class VflipperShow5Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webview5;

  private VflipperShow5Binding(@NonNull ConstraintLayout rootView, @NonNull WebView webview5) {
    this.rootView = rootView;
    this.webview5 = webview5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VflipperShow5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VflipperShow5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets a non-null parent supply layout parameters.
    // attachToParent true then needs that parent to be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.vflipper_show5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VflipperShow5Binding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the ID of the missing view.
    int id;
    missingId: {
      id = R.id.webview_5;
      WebView webview5 = rootView.findViewById(id);
      if (webview5 == null) {
        break missingId;
      }

      return new VflipperShow5Binding((ConstraintLayout) rootView, webview5);
    }
    // Reached only when webview_5 is absent, so id is R.id.webview_5 and its resource name is
    // appended to the message. A root that is not a ConstraintLayout fails the cast at the return
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
