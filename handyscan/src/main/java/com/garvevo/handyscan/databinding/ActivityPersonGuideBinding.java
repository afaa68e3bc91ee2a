/*
 * Binds the person-guide layout: a LinearLayoutCompat root holding a back image, a text view and a
 * WebView. inflate builds the view tree and passes it to bind, which finds all three children
 * before it builds the holder. A missing child aborts the call with a NullPointerException that
 * names its id.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.garvevo.handyscan.R;

public final class ActivityPersonGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView txtGuide;

  @NonNull
  public final WebView webviewPersonGuide;

  private ActivityPersonGuideBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView back, @NonNull TextView txtGuide, @NonNull WebView webviewPersonGuide) {
    this.rootView = rootView;
    this.back = back;
    this.txtGuide = txtGuide;
    this.webviewPersonGuide = webviewPersonGuide;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes a null parent, so the root stays detached and attachToParent is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given false so that it returns the layout's own root, not parent. A given
    // parent only supplies layout params, and it is attached by the explicit addView.
    View root = inflater.inflate(R.layout.activity_person_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonGuideBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by resource name.
    int id;
    // The lookup order decides which id is reported when several children are absent. If both
    // txtGuide and the WebView are missing, only txtGuide is named.
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.txtGuide;
      TextView txtGuide = rootView.findViewById(id);
      if (txtGuide == null) {
        break missingId;
      }

      id = R.id.webview_person_guide;
      WebView webviewPersonGuide = rootView.findViewById(id);
      if (webviewPersonGuide == null) {
        break missingId;
      }

      // A root that is not a LinearLayoutCompat fails this cast with ClassCastException.
      return new ActivityPersonGuideBinding((LinearLayoutCompat) rootView, back, txtGuide,
          webviewPersonGuide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
