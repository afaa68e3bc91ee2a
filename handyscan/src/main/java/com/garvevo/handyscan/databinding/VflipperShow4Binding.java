/*
 * Wraps the vflipper_show4 layout: a ConstraintLayout root with one WebView, found by
 * R.id.webview_4 and exposed as webview4. inflate builds the tree from the resource, then bind
 * looks up the WebView and returns the holder.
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

public final class VflipperShow4Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webview4;

  private VflipperShow4Binding(@NonNull ConstraintLayout rootView, @NonNull WebView webview4) {
    this.rootView = rootView;
    this.webview4 = webview4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VflipperShow4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VflipperShow4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters during inflation. Adding the root to it
    // happens below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.vflipper_show4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VflipperShow4Binding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the ID of the missing view.
    int id;
    missingId: {
      id = R.id.webview_4;
      WebView webview4 = rootView.findViewById(id);
      if (webview4 == null) {
        break missingId;
      }

      return new VflipperShow4Binding((ConstraintLayout) rootView, webview4);
    }
    // The single lookup means id is R.id.webview_4 whenever this line runs, and its resource name
    // ends the message. A root of another type fails the ConstraintLayout cast at the return
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
