/*
 * Binds R.layout.dialog_person_new_guide_tips, which has five TextViews and a CheckBox under a
 * LinearLayout root. Its first four IDs match those of DialogNewGuideTipsBinding. The extra
 * no_show_read_tv and no_show_tv are also required, so a layout lacking them fails in bind rather
 * than yielding null fields. inflate creates the tree, and bind resolves and checks every view
 * before constructing the binding.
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

public final class DialogPersonNewGuideTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView guideJumpTv;

  @NonNull
  public final TextView guideSeeTv;

  @NonNull
  public final TextView guideTipsTv;

  @NonNull
  public final CheckBox noShow;

  @NonNull
  public final TextView noShowReadTv;

  @NonNull
  public final TextView noShowTv;

  /**
   * Private; only bind calls it, after each argument has passed its null check.
   */
  private DialogPersonNewGuideTipsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView guideJumpTv, @NonNull TextView guideSeeTv, @NonNull TextView guideTipsTv,
      @NonNull CheckBox noShow, @NonNull TextView noShowReadTv, @NonNull TextView noShowTv) {
    this.rootView = rootView;
    this.guideJumpTv = guideJumpTv;
    this.guideSeeTv = guideSeeTv;
    this.guideTipsTv = guideTipsTv;
    this.noShow = noShow;
    this.noShowReadTv = noShowReadTv;
    this.noShowTv = noShowTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPersonNewGuideTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPersonNewGuideTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind casts; when
    // attachToParent is true, the parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_person_new_guide_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPersonNewGuideTipsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so the throw after the block reports the exact ID that failed.
    // With six lookups in order, only the first missing one is reported; for example, a layout
    // lacking both no_show and no_show_tv names no_show.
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

      id = R.id.no_show_read_tv;
      TextView noShowReadTv = rootView.findViewById(id);
      if (noShowReadTv == null) {
        break missingId;
      }

      id = R.id.no_show_tv;
      TextView noShowTv = rootView.findViewById(id);
      if (noShowTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new DialogPersonNewGuideTipsBinding((LinearLayout) rootView, guideJumpTv, guideSeeTv,
          guideTipsTv, noShow, noShowReadTv, noShowTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
