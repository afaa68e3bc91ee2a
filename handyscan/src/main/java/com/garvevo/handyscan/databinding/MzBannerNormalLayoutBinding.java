/*
 * Wraps the view tree of the mz_banner_normal_layout resource, with the same two children as the
 * effect layout: a LinearLayout indicator container and a CustomViewPager. inflate creates the
 * tree and passes it to bind. bind finds each child by ID, casts the root to RelativeLayout and
 * returns the holder.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garvevo.handyscan.R;
import com.yh.banner.CustomViewPager;

public final class MzBannerNormalLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bannerIndicatorContainer;

  @NonNull
  public final CustomViewPager mzbannerVp;

  private MzBannerNormalLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bannerIndicatorContainer, @NonNull CustomViewPager mzbannerVp) {
    this.rootView = rootView;
    this.bannerIndicatorContainer = bannerIndicatorContainer;
    this.mzbannerVp = mzbannerVp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MzBannerNormalLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MzBannerNormalLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the layout parameters here. Adding to it happens in the
    // next step, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.mz_banner_normal_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MzBannerNormalLayoutBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the ID of the missing view.
    int id;
    missingId: {
      id = R.id.banner_indicator_container;
      LinearLayout bannerIndicatorContainer = rootView.findViewById(id);
      if (bannerIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.mzbanner_vp;
      CustomViewPager mzbannerVp = rootView.findViewById(id);
      if (mzbannerVp == null) {
        break missingId;
      }

      return new MzBannerNormalLayoutBinding((RelativeLayout) rootView, bannerIndicatorContainer,
          mzbannerVp);
    }
    // Example: if banner_indicator_container is present but mzbanner_vp is not, id still holds
    // R.id.mzbanner_vp when the break happens. The exception message then carries that ID's full
    // resource name rather than the earlier one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
