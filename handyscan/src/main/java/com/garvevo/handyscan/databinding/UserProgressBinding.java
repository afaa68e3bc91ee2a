/*
 * Wraps one user_progress row: an ImageView, two Buttons, a SeekBar and two TextViews under a
 * LinearLayout root. A holder is built either through inflate or by calling bind on an existing
 * row view. PopwindowSettingBinding calls bind four times, once per row found in its popup, so one
 * layout shape serves all four rows.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garvevo.handyscan.R;

public final class UserProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final Button plus;

  @NonNull
  public final Button reduce;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView value;

  private UserProgressBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull Button plus, @NonNull Button reduce, @NonNull SeekBar seekbar,
      @NonNull TextView title, @NonNull TextView value) {
    this.rootView = rootView;
    this.icon = icon;
    this.plus = plus;
    this.reduce = reduce;
    this.seekbar = seekbar;
    this.title = title;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout parameters during inflation. Adding the root to
    // it happens next and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.user_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup below starts from rootView, so a call on one row of a larger tree finds only that
   * row's views, even when other rows reuse the same IDs.
   */
  @NonNull
  public static UserProgressBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the ID of the missing view.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.plus;
      Button plus = rootView.findViewById(id);
      if (plus == null) {
        break missingId;
      }

      id = R.id.reduce;
      Button reduce = rootView.findViewById(id);
      if (reduce == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekbar = rootView.findViewById(id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Example: a row holding every view except R.id.value gets through five lookups. id is then
      // R.id.value when the break happens, so the exception names that ID.
      id = R.id.value;
      TextView value = rootView.findViewById(id);
      if (value == null) {
        break missingId;
      }

      // Reached only when all six views were found. The row root must be a LinearLayout, or the
      // cast raises ClassCastException.
      return new UserProgressBinding((LinearLayout) rootView, icon, plus, reduce, seekbar, title,
          value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
