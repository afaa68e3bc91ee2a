/*
 * Holds typed references to the views of a model list item: two buttons, a checkbox, layouts, icon
 * and name views, and four state image views. Both inflate overloads delegate to bind, which looks
 * up each required child by id in a fixed order. If any child is missing, bind stops at the first
 * one and throws an exception naming it. The root is cast to RelativeLayout and also exposed as
 * createNewScene.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.garvevo.handyscan.R;

public final class ItemModelmasterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRename;

  @NonNull
  public final Button btnView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final RelativeLayout createNewScene;

  @NonNull
  public final LinearLayout layModeContent;

  @NonNull
  public final LinearLayout mLinearLayout;

  @NonNull
  public final ImageView modelItemIcon;

  @NonNull
  public final TextView modelItemName;

  @NonNull
  public final ImageView moreInfo;

  @NonNull
  public final TextView tid;

  @NonNull
  public final AppCompatImageView txtStateCreate;

  @NonNull
  public final AppCompatImageView txtStateFuse;

  @NonNull
  public final AppCompatImageView txtStateMesh;

  @NonNull
  public final AppCompatImageView txtStateTexture;

  /**
   * Only bind calls this private constructor, after every view has been found non-null.
   */
  private ItemModelmasterBinding(@NonNull RelativeLayout rootView, @NonNull Button btnRename,
      @NonNull Button btnView, @NonNull CheckBox checkbox,
      @NonNull RelativeLayout createNewScene, @NonNull LinearLayout layModeContent,
      @NonNull LinearLayout mLinearLayout, @NonNull ImageView modelItemIcon,
      @NonNull TextView modelItemName, @NonNull ImageView moreInfo, @NonNull TextView tid,
      @NonNull AppCompatImageView txtStateCreate, @NonNull AppCompatImageView txtStateFuse,
      @NonNull AppCompatImageView txtStateMesh, @NonNull AppCompatImageView txtStateTexture) {
    this.rootView = rootView;
    this.btnRename = btnRename;
    this.btnView = btnView;
    this.checkbox = checkbox;
    this.createNewScene = createNewScene;
    this.layModeContent = layModeContent;
    this.mLinearLayout = mLinearLayout;
    this.modelItemIcon = modelItemIcon;
    this.modelItemName = modelItemName;
    this.moreInfo = moreInfo;
    this.tid = tid;
    this.txtStateCreate = txtStateCreate;
    this.txtStateFuse = txtStateFuse;
    this.txtStateMesh = txtStateMesh;
    this.txtStateTexture = txtStateTexture;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemModelmasterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemModelmasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind runs on a detached view; a parent is needed only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_modelmaster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemModelmasterBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so after a break it identifies exactly which view was
    // missing.
    int id;
    missingId: {
      // Checks run in declaration order. For example, if both btnView and tid were absent, only
      // btnView would be reported, because the break happens at the first failure.
      id = R.id.btnRename;
      Button btnRename = rootView.findViewById(id);
      if (btnRename == null) {
        break missingId;
      }

      id = R.id.btnView;
      Button btnView = rootView.findViewById(id);
      if (btnView == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      // Not looked up by id: the root itself serves as createNewScene, so this step cannot fail. A
      // root that is not a RelativeLayout would throw ClassCastException here.
      RelativeLayout createNewScene = (RelativeLayout) rootView;

      id = R.id.layModeContent;
      LinearLayout layModeContent = rootView.findViewById(id);
      if (layModeContent == null) {
        break missingId;
      }

      id = R.id.mLinearLayout;
      LinearLayout mLinearLayout = rootView.findViewById(id);
      if (mLinearLayout == null) {
        break missingId;
      }

      id = R.id.modelItemIcon;
      ImageView modelItemIcon = rootView.findViewById(id);
      if (modelItemIcon == null) {
        break missingId;
      }

      id = R.id.modelItemName;
      TextView modelItemName = rootView.findViewById(id);
      if (modelItemName == null) {
        break missingId;
      }

      // The resource id is more_info, while the field is moreInfo; the error message would show
      // the resource name.
      id = R.id.more_info;
      ImageView moreInfo = rootView.findViewById(id);
      if (moreInfo == null) {
        break missingId;
      }

      id = R.id.tid;
      TextView tid = rootView.findViewById(id);
      if (tid == null) {
        break missingId;
      }

      // The four txtState views are typed AppCompatImageView, so the layout must supply that class
      // or a subclass.
      id = R.id.txtStateCreate;
      AppCompatImageView txtStateCreate = rootView.findViewById(id);
      if (txtStateCreate == null) {
        break missingId;
      }

      id = R.id.txtStateFuse;
      AppCompatImageView txtStateFuse = rootView.findViewById(id);
      if (txtStateFuse == null) {
        break missingId;
      }

      id = R.id.txtStateMesh;
      AppCompatImageView txtStateMesh = rootView.findViewById(id);
      if (txtStateMesh == null) {
        break missingId;
      }

      id = R.id.txtStateTexture;
      AppCompatImageView txtStateTexture = rootView.findViewById(id);
      if (txtStateTexture == null) {
        break missingId;
      }

      // rootView and createNewScene are the same view, passed twice under two names.
      return new ItemModelmasterBinding((RelativeLayout) rootView, btnRename, btnView, checkbox,
          createNewScene, layModeContent, mLinearLayout, modelItemIcon, modelItemName, moreInfo,
          tid, txtStateCreate, txtStateFuse, txtStateMesh, txtStateTexture);
    }
    // Reached only through a break; getResourceName turns the failing id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
