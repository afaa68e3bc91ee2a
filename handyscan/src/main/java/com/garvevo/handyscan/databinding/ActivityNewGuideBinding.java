/*
 * Holds typed references to the views of the new-guide layout: a LinearLayoutCompat root, a back
 * image, two text views, a ViewFlipper and two image views placed beside it. Callers either call
 * inflate, which builds the tree and hands it to bind, or pass an existing root to bind directly.
 * The private constructor runs only after bind has found every child, so a returned instance never
 * has a null field.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.garvevo.handyscan.R;

public final class ActivityNewGuideBinding implements ViewBinding {
  /**
   * This is the view that bind received, and it is exposed only through getRoot.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView txtGuide;

  @NonNull
  public final TextView txtPage;

  @NonNull
  public final ViewFlipper vfView;

  @NonNull
  public final ImageView vflipperLeftIv;

  @NonNull
  public final ImageView vflipperRightIv;

  private ActivityNewGuideBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView back,
      @NonNull TextView txtGuide, @NonNull TextView txtPage, @NonNull ViewFlipper vfView,
      @NonNull ImageView vflipperLeftIv, @NonNull ImageView vflipperRightIv) {
    this.rootView = rootView;
    this.back = back;
    this.txtGuide = txtGuide;
    this.txtPage = txtPage;
    this.vfView = vfView;
    this.vflipperLeftIv = vflipperLeftIv;
    this.vflipperRightIv = vflipperRightIv;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes a null parent, so the root gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given false so that it returns the new root rather than parent. A given
    // parent still supplies layout params, and attaching happens explicitly below.
    View root = inflater.inflate(R.layout.activity_new_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewGuideBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by resource name.
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the view that was
    // not found. For example, if txtPage is absent, the first two lookups succeed and id ends as
    // R.id.txtPage.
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

      id = R.id.txtPage;
      TextView txtPage = rootView.findViewById(id);
      if (txtPage == null) {
        break missingId;
      }

      id = R.id.vf_view;
      ViewFlipper vfView = rootView.findViewById(id);
      if (vfView == null) {
        break missingId;
      }

      id = R.id.vflipper_left_iv;
      ImageView vflipperLeftIv = rootView.findViewById(id);
      if (vflipperLeftIv == null) {
        break missingId;
      }

      id = R.id.vflipper_right_iv;
      ImageView vflipperRightIv = rootView.findViewById(id);
      if (vflipperRightIv == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayoutCompat; any other root type throws
      // ClassCastException.
      return new ActivityNewGuideBinding((LinearLayoutCompat) rootView, back, txtGuide, txtPage,
          vfView, vflipperLeftIv, vflipperRightIv);
    }
    // This is reached only through a break. getResourceName gives the full name in the form
    // package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
