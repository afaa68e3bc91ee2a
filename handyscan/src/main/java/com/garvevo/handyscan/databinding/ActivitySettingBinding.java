/*
 * Holds typed references to the settings screen's root RelativeLayout and to its controls: three
 * radio groups with eleven radio buttons, two switches, the startCountDown text field, the
 * currentLang label, the back button and the title bar. Each inflate overload creates the layout
 * and hands it to bind. bind looks each control up by ID in a fixed order and builds the holder
 * only when every lookup succeeds. Nothing in this type listens to or changes the views; callers
 * read and write them through the public final fields.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garvevo.handyscan.R;

public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot. It is the same view that bind received, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field is assigned once in the constructor. Each one is non-null because bind will
   * not build the object if any lookup returns null.
   */
  @NonNull
  public final Button back;

  @NonNull
  public final RadioGroup connectMode;

  @NonNull
  public final TextView currentLang;

  @NonNull
  public final RadioGroup format;

  @NonNull
  public final RadioButton formatObj;

  @NonNull
  public final RadioButton formatPly;

  @NonNull
  public final RadioButton formatStl;

  @NonNull
  public final RadioButton modeNet;

  @NonNull
  public final RadioButton modeUSB;

  @NonNull
  public final RadioButton scanBody;

  @NonNull
  public final RadioButton scanDark;

  @NonNull
  public final RadioButton scanFace;

  @NonNull
  public final RadioButton scanFecture;

  @NonNull
  public final RadioButton scanHighAccuracy;

  @NonNull
  public final RadioButton scanMarker;

  @NonNull
  public final RadioGroup scanMode;

  @NonNull
  public final EditText startCountDown;

  @NonNull
  public final Switch texureBgSwitch;

  @NonNull
  public final Switch texureSwitch;

  @NonNull
  public final RelativeLayout title;

  /**
   * Private, so instances come only from bind, which keeps the non-null guarantee on every field.
   */
  private ActivitySettingBinding(@NonNull RelativeLayout rootView, @NonNull Button back,
      @NonNull RadioGroup connectMode, @NonNull TextView currentLang, @NonNull RadioGroup format,
      @NonNull RadioButton formatObj, @NonNull RadioButton formatPly, @NonNull RadioButton formatStl,
      @NonNull RadioButton modeNet, @NonNull RadioButton modeUSB, @NonNull RadioButton scanBody,
      @NonNull RadioButton scanDark, @NonNull RadioButton scanFace, @NonNull RadioButton scanFecture,
      @NonNull RadioButton scanHighAccuracy, @NonNull RadioButton scanMarker,
      @NonNull RadioGroup scanMode, @NonNull EditText startCountDown,
      @NonNull Switch texureBgSwitch, @NonNull Switch texureSwitch,
      @NonNull RelativeLayout title) {
    this.rootView = rootView;
    this.back = back;
    this.connectMode = connectMode;
    this.currentLang = currentLang;
    this.format = format;
    this.formatObj = formatObj;
    this.formatPly = formatPly;
    this.formatStl = formatStl;
    this.modeNet = modeNet;
    this.modeUSB = modeUSB;
    this.scanBody = scanBody;
    this.scanDark = scanDark;
    this.scanFace = scanFace;
    this.scanFecture = scanFecture;
    this.scanHighAccuracy = scanHighAccuracy;
    this.scanMarker = scanMarker;
    this.scanMode = scanMode;
    this.startCountDown = startCountDown;
    this.texureBgSwitch = texureBgSwitch;
    this.texureSwitch = texureSwitch;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no layout parameters from a
   * parent.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater so the root's layout parameters are built for it, but it
   * is attached separately. If attachToParent is true and parent is null, parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores its ID in id before searching, so a failed lookup breaks out of the labeled
   * block with id naming the missing view. Example: if formatPly is absent, the lookups from back
   * through formatObj succeed, the break leaves id set to R.id.formatPly, and the exception
   * message carries that resource's name. Lookups after the first missing view are never made.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      Button back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.connectMode;
      RadioGroup connectMode = rootView.findViewById(id);
      if (connectMode == null) {
        break missingId;
      }

      id = R.id.currentLang;
      TextView currentLang = rootView.findViewById(id);
      if (currentLang == null) {
        break missingId;
      }

      id = R.id.format;
      RadioGroup format = rootView.findViewById(id);
      if (format == null) {
        break missingId;
      }

      id = R.id.formatObj;
      RadioButton formatObj = rootView.findViewById(id);
      if (formatObj == null) {
        break missingId;
      }

      id = R.id.formatPly;
      RadioButton formatPly = rootView.findViewById(id);
      if (formatPly == null) {
        break missingId;
      }

      id = R.id.formatStl;
      RadioButton formatStl = rootView.findViewById(id);
      if (formatStl == null) {
        break missingId;
      }

      id = R.id.modeNet;
      RadioButton modeNet = rootView.findViewById(id);
      if (modeNet == null) {
        break missingId;
      }

      id = R.id.modeUSB;
      RadioButton modeUSB = rootView.findViewById(id);
      if (modeUSB == null) {
        break missingId;
      }

      id = R.id.scanBody;
      RadioButton scanBody = rootView.findViewById(id);
      if (scanBody == null) {
        break missingId;
      }

      id = R.id.scanDark;
      RadioButton scanDark = rootView.findViewById(id);
      if (scanDark == null) {
        break missingId;
      }

      id = R.id.scanFace;
      RadioButton scanFace = rootView.findViewById(id);
      if (scanFace == null) {
        break missingId;
      }

      id = R.id.scanFecture;
      RadioButton scanFecture = rootView.findViewById(id);
      if (scanFecture == null) {
        break missingId;
      }

      id = R.id.scanHighAccuracy;
      RadioButton scanHighAccuracy = rootView.findViewById(id);
      if (scanHighAccuracy == null) {
        break missingId;
      }

      id = R.id.scanMarker;
      RadioButton scanMarker = rootView.findViewById(id);
      if (scanMarker == null) {
        break missingId;
      }

      id = R.id.scanMode;
      RadioGroup scanMode = rootView.findViewById(id);
      if (scanMode == null) {
        break missingId;
      }

      id = R.id.startCountDown;
      EditText startCountDown = rootView.findViewById(id);
      if (startCountDown == null) {
        break missingId;
      }

      id = R.id.texureBgSwitch;
      Switch texureBgSwitch = rootView.findViewById(id);
      if (texureBgSwitch == null) {
        break missingId;
      }

      id = R.id.texureSwitch;
      Switch texureSwitch = rootView.findViewById(id);
      if (texureSwitch == null) {
        break missingId;
      }

      id = R.id.title;
      RelativeLayout title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed. A root that is not a RelativeLayout
      // throws ClassCastException here.
      return new ActivitySettingBinding((RelativeLayout) rootView, back, connectMode, currentLang,
          format, formatObj, formatPly, formatStl, modeNet, modeUSB, scanBody, scanDark, scanFace,
          scanFecture, scanHighAccuracy, scanMarker, scanMode, startCountDown, texureBgSwitch,
          texureSwitch, title);
    }
    // Reached only through a break. The numeric ID is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
