/*
 * Binds R.layout.dialog_wifi_connect_tips, which has a CheckBox and six TextViews under a
 * LinearLayout root. inflate builds the tree, and bind resolves each ID in the order the fields
 * are declared. bind returns a binding whose fields are all set, or throws a NullPointerException
 * naming the first missing ID. The binding only holds references; it sets no text and registers no
 * listeners.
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

public final class DialogWifiConnectTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Shares R.id.no_show with the other tip bindings; the lookup stays within this binding's root,
   * so only this layout's CheckBox is found.
   */
  @NonNull
  public final CheckBox noShow;

  @NonNull
  public final TextView wifiConnectNameTv;

  @NonNull
  public final TextView wifiConnectPassTv;

  @NonNull
  public final TextView wifiConnectTipsTv;

  @NonNull
  public final TextView wifiConnectWifiTv;

  @NonNull
  public final TextView wifiJumpTv;

  @NonNull
  public final TextView wifiSeeTv;

  /**
   * Private, so instances come only from bind once all seven views have been found.
   */
  private DialogWifiConnectTipsBinding(@NonNull LinearLayout rootView, @NonNull CheckBox noShow,
      @NonNull TextView wifiConnectNameTv, @NonNull TextView wifiConnectPassTv,
      @NonNull TextView wifiConnectTipsTv, @NonNull TextView wifiConnectWifiTv,
      @NonNull TextView wifiJumpTv, @NonNull TextView wifiSeeTv) {
    this.rootView = rootView;
    this.noShow = noShow;
    this.wifiConnectNameTv = wifiConnectNameTv;
    this.wifiConnectPassTv = wifiConnectPassTv;
    this.wifiConnectTipsTv = wifiConnectTipsTv;
    this.wifiConnectWifiTv = wifiConnectWifiTv;
    this.wifiJumpTv = wifiJumpTv;
    this.wifiSeeTv = wifiSeeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWifiConnectTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWifiConnectTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; with attachToParent true, the
    // parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_wifi_connect_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWifiConnectTipsBinding bind(@NonNull View rootView) {
    int id;
    // id follows each lookup so the break leaves the failed ID for the message. no_show is checked
    // first, so a layout missing both it and wifi_see_tv reports no_show.
    missingId: {
      id = R.id.no_show;
      CheckBox noShow = rootView.findViewById(id);
      if (noShow == null) {
        break missingId;
      }

      id = R.id.wifi_connect_name_tv;
      TextView wifiConnectNameTv = rootView.findViewById(id);
      if (wifiConnectNameTv == null) {
        break missingId;
      }

      id = R.id.wifi_connect_pass_tv;
      TextView wifiConnectPassTv = rootView.findViewById(id);
      if (wifiConnectPassTv == null) {
        break missingId;
      }

      id = R.id.wifi_connect_tips_tv;
      TextView wifiConnectTipsTv = rootView.findViewById(id);
      if (wifiConnectTipsTv == null) {
        break missingId;
      }

      id = R.id.wifi_connect_wifi_tv;
      TextView wifiConnectWifiTv = rootView.findViewById(id);
      if (wifiConnectWifiTv == null) {
        break missingId;
      }

      id = R.id.wifi_jump_tv;
      TextView wifiJumpTv = rootView.findViewById(id);
      if (wifiJumpTv == null) {
        break missingId;
      }

      id = R.id.wifi_see_tv;
      TextView wifiSeeTv = rootView.findViewById(id);
      if (wifiSeeTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new DialogWifiConnectTipsBinding((LinearLayout) rootView, noShow, wifiConnectNameTv,
          wifiConnectPassTv, wifiConnectTipsTv, wifiConnectWifiTv, wifiJumpTv, wifiSeeTv);
    }
    // A missing wifi_jump_tv, for example, gives a message ending in id/wifi_jump_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
