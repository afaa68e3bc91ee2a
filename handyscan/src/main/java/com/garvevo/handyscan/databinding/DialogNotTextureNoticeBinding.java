/*
 * Binds R.layout.dialog_not_texture_notice, whose two required TextViews sit under a LinearLayout
 * root. inflate feeds the new tree to bind, which either returns the binding or throws naming the
 * missing ID.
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

public final class DialogNotTextureNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses the same guide_see_tv and guide_tips_tv IDs as the guide tips bindings, but bind here
   * requires only these two views and no CheckBox.
   */
  @NonNull
  public final TextView guideSeeTv;

  @NonNull
  public final TextView guideTipsTv;

  private DialogNotTextureNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView guideSeeTv, @NonNull TextView guideTipsTv) {
    this.rootView = rootView;
    this.guideSeeTv = guideSeeTv;
    this.guideTipsTv = guideTipsTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNotTextureNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNotTextureNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the layout root as the return value, which bind then casts;
    // attaching by hand needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_not_texture_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNotTextureNoticeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.guide_see_tv;
      TextView guideSeeTv = rootView.findViewById(id);
      if (guideSeeTv == null) {
        break missingId;
      }

      id = R.id.guide_tips_tv;
      TextView guideTipsTv = rootView.findViewById(id);
      if (guideTipsTv == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; any other root type gives a ClassCastException.
      return new DialogNotTextureNoticeBinding((LinearLayout) rootView, guideSeeTv, guideTipsTv);
    }
    // A missing guide_tips_tv, for example, yields a message ending in id/guide_tips_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
