/*
 * Binds the popwindow_setting layout: a root LinearLayout, two LinearLayout panels, two
 * RadioGroups, four RadioButtons, two CheckBoxes and four nested UserProgressBinding holders for
 * slider rows. inflate creates the tree and calls bind. bind looks up every child by ID in the
 * order the fields are declared and stops at the first absent one. The nested holders are built by
 * passing each found row view to UserProgressBinding.bind, so this binding depends on that class
 * and on each row having its six widgets.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garvevo.handyscan.R;

public final class PopwindowSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holder for the row found under R.id.aePan. It and the other three UserProgressBinding fields
   * are separate instances, and each one reaches only the widgets inside its own row.
   */
  @NonNull
  public final UserProgressBinding aePan;

  @NonNull
  public final RadioButton auto;

  @NonNull
  public final CheckBox clipLine;

  @NonNull
  public final CheckBox clipPlane;

  @NonNull
  public final RadioGroup depthExposeMode;

  @NonNull
  public final UserProgressBinding depthExposePan;

  @NonNull
  public final UserProgressBinding depthGainPan;

  @NonNull
  public final UserProgressBinding gainPan;

  @NonNull
  public final RadioButton manual;

  @NonNull
  public final RadioButton rgbAuto;

  @NonNull
  public final RadioGroup rgbExposeMode;

  @NonNull
  public final RadioButton rgbManual;

  @NonNull
  public final LinearLayout settingColorPan;

  @NonNull
  public final LinearLayout settingDepthPan;

  private PopwindowSettingBinding(@NonNull LinearLayout rootView, @NonNull UserProgressBinding aePan,
      @NonNull RadioButton auto, @NonNull CheckBox clipLine, @NonNull CheckBox clipPlane,
      @NonNull RadioGroup depthExposeMode, @NonNull UserProgressBinding depthExposePan,
      @NonNull UserProgressBinding depthGainPan, @NonNull UserProgressBinding gainPan,
      @NonNull RadioButton manual, @NonNull RadioButton rgbAuto, @NonNull RadioGroup rgbExposeMode,
      @NonNull RadioButton rgbManual, @NonNull LinearLayout settingColorPan,
      @NonNull LinearLayout settingDepthPan) {
    this.rootView = rootView;
    this.aePan = aePan;
    this.auto = auto;
    this.clipLine = clipLine;
    this.clipPlane = clipPlane;
    this.depthExposeMode = depthExposeMode;
    this.depthExposePan = depthExposePan;
    this.depthGainPan = depthGainPan;
    this.gainPan = gainPan;
    this.manual = manual;
    this.rgbAuto = rgbAuto;
    this.rgbExposeMode = rgbExposeMode;
    this.rgbManual = rgbManual;
    this.settingColorPan = settingColorPan;
    this.settingDepthPan = settingDepthPan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopwindowSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopwindowSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters during inflation. attachToParent true then
    // adds the root to it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.popwindow_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopwindowSettingBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the ID of the missing view.
    int id;
    missingId: {
      id = R.id.aePan;
      View aePan = rootView.findViewById(id);
      if (aePan == null) {
        break missingId;
      }
      // UserProgressBinding.bind searches only inside aePan and casts it to LinearLayout. If one
      // of that row's own children is absent, it throws its own NullPointerException naming that
      // child's ID, and this method's missingId handler is never reached.
      UserProgressBinding binding_aePan = UserProgressBinding.bind(aePan);

      // Lookups like this one search the whole popup tree from rootView, not just one panel. These
      // IDs must therefore each resolve to a view of the declared type, or the assignment fails
      // with ClassCastException.
      id = R.id.auto;
      RadioButton auto = rootView.findViewById(id);
      if (auto == null) {
        break missingId;
      }

      id = R.id.clipLine;
      CheckBox clipLine = rootView.findViewById(id);
      if (clipLine == null) {
        break missingId;
      }

      id = R.id.clipPlane;
      CheckBox clipPlane = rootView.findViewById(id);
      if (clipPlane == null) {
        break missingId;
      }

      id = R.id.depthExposeMode;
      RadioGroup depthExposeMode = rootView.findViewById(id);
      if (depthExposeMode == null) {
        break missingId;
      }

      id = R.id.depthExposePan;
      View depthExposePan = rootView.findViewById(id);
      if (depthExposePan == null) {
        break missingId;
      }
      // All four rows contain R.id.title, R.id.value and the rest, since one bind method serves
      // them all. Each call is scoped to a single row, so the rows' identical IDs never mix up
      // their widgets.
      UserProgressBinding binding_depthExposePan = UserProgressBinding.bind(depthExposePan);

      id = R.id.depthGainPan;
      View depthGainPan = rootView.findViewById(id);
      if (depthGainPan == null) {
        break missingId;
      }
      UserProgressBinding binding_depthGainPan = UserProgressBinding.bind(depthGainPan);

      id = R.id.gainPan;
      View gainPan = rootView.findViewById(id);
      if (gainPan == null) {
        break missingId;
      }
      UserProgressBinding binding_gainPan = UserProgressBinding.bind(gainPan);

      id = R.id.manual;
      RadioButton manual = rootView.findViewById(id);
      if (manual == null) {
        break missingId;
      }

      id = R.id.rgbAuto;
      RadioButton rgbAuto = rootView.findViewById(id);
      if (rgbAuto == null) {
        break missingId;
      }

      id = R.id.rgbExposeMode;
      RadioGroup rgbExposeMode = rootView.findViewById(id);
      if (rgbExposeMode == null) {
        break missingId;
      }

      id = R.id.rgbManual;
      RadioButton rgbManual = rootView.findViewById(id);
      if (rgbManual == null) {
        break missingId;
      }

      id = R.id.settingColorPan;
      LinearLayout settingColorPan = rootView.findViewById(id);
      if (settingColorPan == null) {
        break missingId;
      }

      id = R.id.settingDepthPan;
      LinearLayout settingDepthPan = rootView.findViewById(id);
      if (settingDepthPan == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all fourteen lookups have succeeded, so a
      // partly filled holder is never returned.
      return new PopwindowSettingBinding((LinearLayout) rootView, binding_aePan, auto, clipLine,
          clipPlane, depthExposeMode, binding_depthExposePan, binding_depthGainPan,
          binding_gainPan, manual, rgbAuto, rgbExposeMode, rgbManual, settingColorPan,
          settingDepthPan);
    }
    // Example: if every view exists except settingDepthPan, id holds R.id.settingDepthPan at the
    // break, and that ID's resource name is put into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
