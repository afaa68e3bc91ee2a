/*
 * Resolves the three TextViews and the CheckBox of R.layout.dialog_new_guide_tips under a
 * LinearLayout root and keeps them as final fields. inflate builds the tree and hands it to bind.
 * bind checks each ID in turn and constructs the binding, or throws a NullPointerException that
 * names the first missing ID.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garvevo.handyscan.R;

public final class DialogNewGuideTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView guideJumpTv;

  @NonNull
  public final TextView guideSeeTv;

  @NonNull
  public final TextView guideTipsTv;

  /**
   * Uses the same R.id.no_show as the other dialog bindings here; findViewById searches only this
   * binding's root, so the shared ID finds only the CheckBox inside this layout.
   */
  @NonNull
  public final CheckBox noShow;

  private DialogNewGuideTipsBinding(@NonNull LinearLayout rootView, @NonNull TextView guideJumpTv,
      @NonNull TextView guideSeeTv, @NonNull TextView guideTipsTv, @NonNull CheckBox noShow) {
    this.rootView = rootView;
    this.guideJumpTv = guideJumpTv;
    this.guideSeeTv = guideSeeTv;
    this.guideTipsTv = guideTipsTv;
    this.noShow = noShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewGuideTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewGuideTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root, not the parent; attaching
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_new_guide_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewGuideTipsBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so the break can report exactly which one failed. The order
    // guide_jump_tv, guide_see_tv, guide_tips_tv, no_show decides which ID is named when several
    // are absent.
    missingId: {
      id = R.id.guide_jump_tv;
      TextView guideJumpTv = rootView.findViewById(id);
      if (guideJumpTv == null) {
        break missingId;
      }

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

      id = R.id.no_show;
      CheckBox noShow = rootView.findViewById(id);
      if (noShow == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new DialogNewGuideTipsBinding((LinearLayout) rootView, guideJumpTv, guideSeeTv,
          guideTipsTv, noShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
