/*
 * Holds typed references to a device list item's root RelativeLayout and its RadioButton. It is
 * built either by inflating item_device or by binding an existing view. Both inflate overloads end
 * in bind, which looks up the required child by id and throws when it is absent.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garvevo.handyscan.R;

public final class ItemDeviceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout createNewScene;

  @NonNull
  public final RadioButton text;

  private ItemDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout createNewScene, @NonNull RadioButton text) {
    this.rootView = rootView;
    this.createNewScene = createNewScene;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view afterwards. This means a null parent with
    // attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text;
      RadioButton text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // createNewScene is the root view itself cast, so it and getRoot() refer to the same object.
      RelativeLayout createNewScene = (RelativeLayout) rootView;

      return new ItemDeviceBinding((RelativeLayout) rootView, createNewScene, text);
    }
    // id still holds the lookup that failed, so the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
